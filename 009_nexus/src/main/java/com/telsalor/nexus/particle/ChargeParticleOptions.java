/*
 * Particle options that carry an int color and a float scale. The map codec handles data-driven
 * decoding and the stream codec handles network sync, and both build the same record. getType ties
 * every instance to the registered charge particle type.
 */
package com.telsalor.nexus.particle;

import com.telsalor.nexus.Skill;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public record ChargeParticleOptions(int color, float scale) implements ParticleOptions {
    /**
     * "color" is required, but "scale" may be missing, so an entry with only a color decodes with
     * scale 0.1.
     */
    public static final MapCodec<ChargeParticleOptions> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.INT.fieldOf("color").forGetter(ChargeParticleOptions::color),
            Codec.FLOAT.optionalFieldOf("scale", 0.1F).forGetter(ChargeParticleOptions::scale)
    ).apply(i, ChargeParticleOptions::new));
    /**
     * The network form writes color and then scale, with no default, so both sides must keep this
     * field order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ChargeParticleOptions> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.INT, ChargeParticleOptions::color,
            ByteBufCodecs.FLOAT, ChargeParticleOptions::scale,
            ChargeParticleOptions::new);

    @Override
    public ParticleType<?> getType() {
        return Skill.CHARGE_PARTICLE.get();
    }
}
