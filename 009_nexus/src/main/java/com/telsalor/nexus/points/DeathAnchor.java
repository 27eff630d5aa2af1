/*
 * Immutable record of a dimension id, block coordinates and a pending-crystal flag, with a map
 * codec for saving and a stream codec for network sync; every change returns a new instance.
 */
package com.telsalor.nexus.points;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/** Last-death location, with a flag for a pending crystal. */
public record DeathAnchor(
    String dim, int x, int y, int z, boolean pendingCrystal
) {
    /**
     * Each missing field takes the value empty() uses, so a save with no anchor decodes to one
     * where has() is false.
     */
    public static final MapCodec<DeathAnchor> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.STRING.optionalFieldOf("dim", "").forGetter(DeathAnchor::dim),
            Codec.INT.optionalFieldOf("x", 0).forGetter(DeathAnchor::x),
            Codec.INT.optionalFieldOf("y", -999).forGetter(DeathAnchor::y),
            Codec.INT.optionalFieldOf("z", 0).forGetter(DeathAnchor::z),
            Codec.BOOL.optionalFieldOf("pendingCrystal", false).forGetter(DeathAnchor::pendingCrystal)
    ).apply(i, DeathAnchor::new));

    /**
     * The codecs must be listed in the constructor's parameter order, since composite passes
     * decoded values to DeathAnchor::new positionally.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, DeathAnchor> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, DeathAnchor::dim,
            ByteBufCodecs.VAR_INT, DeathAnchor::x,
            ByteBufCodecs.VAR_INT, DeathAnchor::y,
            ByteBufCodecs.VAR_INT, DeathAnchor::z,
            ByteBufCodecs.BOOL, DeathAnchor::pendingCrystal,
            DeathAnchor::new);

    /**
     * The y of -999 is the sentinel that has() rejects.
     */
    public static DeathAnchor empty() {
        return new DeathAnchor("", 0, -999, 0, false);
    }

    /** True when a valid anchor (a dimension and a real y) is stored. */
    public boolean has() { return y > -999 && dim != null && !dim.isBlank(); }

    /**
     * Recording a death always sets pendingCrystal to true.
     */
    public DeathAnchor withDeath(String dim, int x, int y, int z) {
        return new DeathAnchor(dim, x, y, z, true);
    }

    /**
     * Keeps the location and clears only the flag.
     */
    public DeathAnchor withoutPending() {
        return new DeathAnchor(dim, x, y, z, false);
    }

    public DeathAnchor cleared() {
        return empty();
    }
}
