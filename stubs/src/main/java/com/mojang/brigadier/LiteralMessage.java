// Stand-in for Mojang's brigadier LiteralMessage: only what this project calls.
package com.mojang.brigadier;

/** A Message that is just a fixed string. */
public class LiteralMessage implements Message {
    private final String string;

    public LiteralMessage(String string) {
        this.string = string;
    }

    @Override
    public String getString() {
        return string;
    }

    @Override
    public String toString() {
        return string;
    }
}
