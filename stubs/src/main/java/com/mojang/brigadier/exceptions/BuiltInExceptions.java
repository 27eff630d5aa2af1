// Stand-in for the errors Mojang's brigadier raises itself (reader, number bounds, dispatcher): only what this stand-in uses.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;

/**
 * The error kinds raised by this stand-in's own StringReader, argument types and dispatcher.
 * The real library reaches these through CommandSyntaxException.BUILT_IN_EXCEPTIONS; nothing in
 * the project does, so here they are plain constants.
 */
public final class BuiltInExceptions {
    /**
     * Only the integer bounds are here; brigadier also has "too low" and "too high" errors for
     * long, float and double values, which this stub lacks.
     */
    public static final Dynamic2CommandExceptionType INTEGER_TOO_LOW = new Dynamic2CommandExceptionType(
            (found, min) -> new LiteralMessage("Integer must not be less than " + min + ", found " + found));
    public static final Dynamic2CommandExceptionType INTEGER_TOO_HIGH = new Dynamic2CommandExceptionType(
            (found, max) -> new LiteralMessage("Integer must not be more than " + max + ", found " + found));

    public static final DynamicCommandExceptionType LITERAL_INCORRECT = new DynamicCommandExceptionType(
            expected -> new LiteralMessage("Expected literal " + expected));

    public static final SimpleCommandExceptionType READER_EXPECTED_START_OF_QUOTE =
            simple("Expected quote to start a string");
    public static final SimpleCommandExceptionType READER_EXPECTED_END_OF_QUOTE = simple("Unclosed quoted string");
    public static final DynamicCommandExceptionType READER_INVALID_ESCAPE = new DynamicCommandExceptionType(
            c -> new LiteralMessage("Invalid escape sequence '" + c + "' in quoted string"));
    public static final DynamicCommandExceptionType READER_INVALID_BOOL = new DynamicCommandExceptionType(
            value -> new LiteralMessage("Invalid bool, expected true or false but found '" + value + "'"));
    public static final SimpleCommandExceptionType READER_EXPECTED_BOOL = simple("Expected bool");
    public static final DynamicCommandExceptionType READER_INVALID_INT = invalid("integer");
    public static final SimpleCommandExceptionType READER_EXPECTED_INT = simple("Expected integer");
    public static final DynamicCommandExceptionType READER_INVALID_LONG = invalid("long");
    public static final SimpleCommandExceptionType READER_EXPECTED_LONG = simple("Expected long");
    public static final DynamicCommandExceptionType READER_INVALID_DOUBLE = invalid("double");
    public static final SimpleCommandExceptionType READER_EXPECTED_DOUBLE = simple("Expected double");
    public static final DynamicCommandExceptionType READER_INVALID_FLOAT = invalid("float");
    public static final SimpleCommandExceptionType READER_EXPECTED_FLOAT = simple("Expected float");
    public static final DynamicCommandExceptionType READER_EXPECTED_SYMBOL = new DynamicCommandExceptionType(
            symbol -> new LiteralMessage("Expected '" + symbol + "'"));

    /**
     * Brigadier's dispatcher also has an error for a command that could not be parsed, which this
     * stub does not define.
     */
    public static final SimpleCommandExceptionType DISPATCHER_UNKNOWN_COMMAND = simple("Unknown command");
    public static final SimpleCommandExceptionType DISPATCHER_UNKNOWN_ARGUMENT =
            simple("Incorrect argument for command");
    public static final SimpleCommandExceptionType DISPATCHER_EXPECTED_ARGUMENT_SEPARATOR =
            simple("Expected whitespace to end one argument, but found trailing data");

    private BuiltInExceptions() {
    }

    private static SimpleCommandExceptionType simple(String text) {
        return new SimpleCommandExceptionType(new LiteralMessage(text));
    }

    private static DynamicCommandExceptionType invalid(String kind) {
        return new DynamicCommandExceptionType(value -> new LiteralMessage("Invalid " + kind + " '" + value + "'"));
    }
}
