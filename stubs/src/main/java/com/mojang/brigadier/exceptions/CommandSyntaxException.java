// Stand-in for Brigadier's CommandSyntaxException: not the real CommandSyntaxException.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

/** A command failure; when it knows the input and position, its message says where. */
public class CommandSyntaxException extends Exception {
    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(Message message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(Message message, String input, int cursor) {
        super(message.getString());
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    /** Position in the input where it failed, or -1 when unknown. */
    public int getCursor() {
        return cursor;
    }

    /** The text, plus e.g. " at position 6: story <--[HERE]" when the position is known. */
    @Override
    public String getMessage() {
        String text = message.getString();
        if (input == null || cursor < 0) {
            return text;
        }
        int from = Math.max(0, cursor - 10);
        String before = (from > 0 ? "..." : "") + input.substring(from, Math.min(cursor, input.length()));
        return text + " at position " + cursor + ": " + before + "<--[HERE]";
    }
}
