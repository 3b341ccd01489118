// Stand-in for Brigadier's CommandDispatcher: not the real CommandDispatcher.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds a tree of commands and runs input against it. Words are separated by single spaces;
 * a node whose requirement rejects the source is skipped; the first child (literals first)
 * that parses the rest of the input wins.
 */
public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, source -> true);

    /** Adds a top-level command; one with the same name as an existing one is merged into it. */
    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Parses and runs the input, giving the command's result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Match<S> match = parse(input, source);
        return match.command().run(new CommandContext<>(source, match.arguments()));
    }

    /** True when the input reaches a command this source may run. */
    public boolean canParse(String input, S source) {
        try {
            parse(input, source);
            return true;
        } catch (CommandSyntaxException e) {
            return false;
        }
    }

    private record Match<S>(Command<S> command, Map<String, Object> arguments) {}

    private Match<S> parse(String input, S source) throws CommandSyntaxException {
        return parseChildren(root, new StringReader(input), source, new HashMap<>());
    }

    /**
     * Finds the child of {@code node} that parses the rest of the input. When none does, throws the
     * failure that got furthest into the input (the first of equals), or "unknown" at the cursor.
     */
    private Match<S> parseChildren(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        int start = reader.getCursor();
        CommandSyntaxException furthest = null;
        if (reader.canRead()) {
            for (CommandNode<S> child : node.getChildren()) {
                if (!child.canUse(source)) {
                    continue;
                }
                reader.setCursor(start);
                try {
                    Match<S> match = parseChild(child, reader, source, arguments);
                    if (match != null) {
                        return match;
                    }
                } catch (CommandSyntaxException e) {
                    if (furthest == null || e.getCursor() > furthest.getCursor()) {
                        furthest = e;
                    }
                }
            }
        }
        if (furthest != null) {
            throw furthest;
        }
        String text = node == root ? "Unknown command" : "Unknown or incomplete command";
        throw new CommandSyntaxException(() -> text, reader.getString(), start);
    }

    /** Parses one child and what follows it; null when a literal child does not match. */
    private Match<S> parseChild(CommandNode<S> child, StringReader reader, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        Map<String, Object> childArguments = new HashMap<>(arguments);
        if (child.getType() == null) {
            int start = reader.getCursor();
            while (reader.canRead() && reader.peek() != ' ') {
                reader.skip();
            }
            if (!reader.getString().substring(start, reader.getCursor()).equals(child.getName())) {
                return null;
            }
        } else {
            childArguments.put(child.getName(), child.getType().parse(reader));
            if (reader.canRead() && reader.peek() != ' ') {
                throw new CommandSyntaxException(
                        () -> "Expected whitespace to end one argument, but found trailing data",
                        reader.getString(), reader.getCursor());
            }
        }
        if (!reader.canRead()) {
            if (child.getCommand() == null) {
                throw new CommandSyntaxException(() -> "Unknown or incomplete command",
                        reader.getString(), reader.getCursor());
            }
            return new Match<>(child.getCommand(), childArguments);
        }
        reader.skip();
        return parseChildren(child, reader, source, childArguments);
    }
}
