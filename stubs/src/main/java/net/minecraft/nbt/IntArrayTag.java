// Stand-in for Minecraft's IntArrayTag: an array of int values.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/**
 * Only a plain Tag here, while Minecraft's IntArrayTag is a CollectionTag whose elements read as
 * IntTags.
 */
public final class IntArrayTag implements Tag {
    private final int[] data;

    public IntArrayTag(int[] data) {
        this.data = data;
    }

    public int[] getAsIntArray() {
        return data;
    }

    public byte getId() {
        return TAG_INT_ARRAY;
    }

    public IntArrayTag copy() {
        return new IntArrayTag(data.clone());
    }

    public void write(DataOutput output) throws IOException {
        output.writeInt(data.length);
        for (int v : data) {
            output.writeInt(v);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IntArrayTag t && Arrays.equals(data, t.data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("[I;");
        for (int i = 0; i < data.length; i++) {
            out.append(i == 0 ? "" : ",").append(data[i]).append("");
        }
        return out.append(']').toString();
    }
}
