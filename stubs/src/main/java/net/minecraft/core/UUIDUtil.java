// Stand-in for Minecraft's UUIDUtil: only what this project calls.
package net.minecraft.core;

import com.mojang.serialization.Codec;

import java.util.List;
import java.util.UUID;

public final class UUIDUtil {
    /** A UUID as four ints, most significant first. */
    public static final Codec<UUID> CODEC = Codec.list(Codec.INT).xmap(
            a -> new UUID((long) a.get(0) << 32 | a.get(1) & 0xFFFFFFFFL, (long) a.get(2) << 32 | a.get(3) & 0xFFFFFFFFL),
            u -> List.of((int) (u.getMostSignificantBits() >> 32), (int) u.getMostSignificantBits(),
                    (int) (u.getLeastSignificantBits() >> 32), (int) u.getLeastSignificantBits()));

    private UUIDUtil() {
    }
}
