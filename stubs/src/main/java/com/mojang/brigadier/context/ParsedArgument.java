// Stand-in for Mojang's brigadier ParsedArgument: only what this project calls.
package com.mojang.brigadier.context;

/** A value read for an argument node, with where in the input it was read. */
public class ParsedArgument<S, T> {
    private final int start;
    private final int end;
    private final T result;

    public ParsedArgument(int start, int end, T result) {
        this.start = start;
        this.end = end;
        this.result = result;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public T getResult() {
        return result;
    }
}
