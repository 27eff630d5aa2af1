// Stand-in for Mojang's brigadier Suggestion: only what this project calls.
package com.mojang.brigadier.suggestion;

/** One completion: the text that would replace the input from {@code start} on. */
public class Suggestion {
    private final int start;
    private final String text;

    public Suggestion(int start, String text) {
        this.start = start;
        this.text = text;
    }

    public int getStart() {
        return start;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
