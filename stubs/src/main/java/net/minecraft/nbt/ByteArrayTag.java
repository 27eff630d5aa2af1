// Stand-in for Minecraft's ByteArrayTag: an array of byte values.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/**
 * Only a plain Tag here, while Minecraft's ByteArrayTag is a CollectionTag whose elements read as
 * ByteTags.
 */
public final class ByteArrayTag implements Tag {
    private final byte[] data;

    public ByteArrayTag(byte[] data) {
        this.data = data;
    }

    public byte[] getAsByteArray() {
        return data;
    }

    public byte getId() {
        return TAG_BYTE_ARRAY;
    }

    public ByteArrayTag copy() {
        return new ByteArrayTag(data.clone());
    }

    public void write(DataOutput output) throws IOException {
        output.writeInt(data.length);
        for (byte v : data) {
            output.writeByte(v);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ByteArrayTag t && Arrays.equals(data, t.data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("[B;");
        for (int i = 0; i < data.length; i++) {
            out.append(i == 0 ? "" : ",").append(data[i]).append("b");
        }
        return out.append(']').toString();
    }
}
