// Stand-in for Mojang's brigadier CommandSyntaxException: only what this project calls.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

/** A parse or command error, with the input line and the cursor where it happened (if known). */
public class CommandSyntaxException extends Exception {
    /** How many characters before the cursor getMessage() quotes. */
    private static final int CONTEXT_LENGTH = 10;

    private final CommandExceptionType type;
    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(CommandExceptionType type, Message message) {
        this(type, message, null, -1);
    }

    public CommandSyntaxException(CommandExceptionType type, Message message, String input, int cursor) {
        super(message.getString());
        this.type = type;
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    /** The message, followed by the position and the input up to the cursor when those are known. */
    @Override
    public String getMessage() {
        String text = message.getString();
        if (input == null || cursor < 0) {
            return text;
        }
        int shown = Math.min(cursor, input.length());
        int from = Math.max(0, shown - CONTEXT_LENGTH);
        String before = (from > 0 ? "..." : "") + input.substring(from, shown);
        return text + " at position " + cursor + ": " + before + "<--[HERE]";
    }

    public Message getRawMessage() {
        return message;
    }

    public CommandExceptionType getType() {
        return type;
    }

    /** The whole input line, or null when the error has no position. */
    public String getInput() {
        return input;
    }

    /** The cursor in the input, or -1 when the error has no position. */
    public int getCursor() {
        return cursor;
    }
}
