// Stand-in for Mojang's brigadier CommandContext: only what this project calls.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;

import java.util.Map;

/** What a command sees when it runs: the source, the input line and the argument values by name. */
public class CommandContext<S> {
    private final S source;
    private final String input;
    private final Map<String, ParsedArgument<S, ?>> arguments;
    private final Command<S> command;

    public CommandContext(S source, String input, Map<String, ParsedArgument<S, ?>> arguments, Command<S> command) {
        this.source = source;
        this.input = input;
        this.arguments = arguments;
        this.command = command;
    }

    public S getSource() {
        return source;
    }

    public String getInput() {
        return input;
    }

    public Command<S> getCommand() {
        return command;
    }

    /**
     * The value of the named argument. A primitive class (int.class) matches its wrapper. Throws
     * IllegalArgumentException if there is no such argument or its value is of another type.
     */
    public <V> V getArgument(String name, Class<V> clazz) {
        ParsedArgument<S, ?> argument = arguments.get(name);
        if (argument == null) {
            throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        }
        Object result = argument.getResult();
        Class<?> wanted = boxed(clazz);
        if (!wanted.isInstance(result)) {
            String found = result == null ? "null" : result.getClass().getName();
            throw new IllegalArgumentException(
                    "Argument '" + name + "' is defined as " + found + ", not " + clazz.getName());
        }
        @SuppressWarnings("unchecked")
        V value = (V) result;
        return value;
    }

    private static Class<?> boxed(Class<?> clazz) {
        if (!clazz.isPrimitive()) {
            return clazz;
        }
        if (clazz == int.class) {
            return Integer.class;
        }
        if (clazz == long.class) {
            return Long.class;
        }
        if (clazz == double.class) {
            return Double.class;
        }
        if (clazz == float.class) {
            return Float.class;
        }
        if (clazz == boolean.class) {
            return Boolean.class;
        }
        if (clazz == char.class) {
            return Character.class;
        }
        if (clazz == byte.class) {
            return Byte.class;
        }
        if (clazz == short.class) {
            return Short.class;
        }
        return Void.class;
    }
}
