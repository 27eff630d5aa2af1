// Stand-in for Minecraft's ShortTag: one short value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record ShortTag(short value) implements NumericTag {
    /**
     * Always builds a new tag, whereas Minecraft's ShortTag returns cached instances for small
     * values.
     */
    public static ShortTag valueOf(short value) {
        return new ShortTag(value);
    }

    public byte getId() {
        return TAG_SHORT;
    }

    public ShortTag copy() {
        return this;
    }

    public void write(DataOutput output) throws IOException {
        output.writeShort(value);
    }

    public Number box() {
        return value;
    }

    @Override
    public String toString() {
        return value + "s";
    }
}
