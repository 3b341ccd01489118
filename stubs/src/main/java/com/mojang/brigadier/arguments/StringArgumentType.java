// Stand-in for Brigadier's StringArgumentType: not the real StringArgumentType.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A bare word, or (for {@link #string()}) a bare word or a "quoted string". */
public final class StringArgumentType implements ArgumentType<String> {
    private final boolean quotable;

    private StringArgumentType(boolean quotable) {
        this.quotable = quotable;
    }

    public static StringArgumentType word() {
        return new StringArgumentType(false);
    }

    public static StringArgumentType string() {
        return new StringArgumentType(true);
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (quotable && reader.canRead() && reader.peek() == '"') {
            return reader.readString();
        }
        String word = reader.readUnquotedString();
        // An empty word throws here, while Brigadier's own parse returns the empty string and
        // leaves the check to the caller.
        if (word.isEmpty()) {
            throw new CommandSyntaxException(() -> "Expected string", reader.getString(), start);
        }
        return word;
    }
}
