/*
 * Holds the list of tree node keys a player has unlocked, with CODEC for saved data and
 * STREAM_CODEC for network transfer.
 */
package com.telsalor.nexus.points;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * Chaves de nó de árvore desbloqueadas por um jogador.
 */
public record SkillUnlocks(List<String> keys) {

    /**
     * keys uses fieldOf, so saved data without it fails to decode.
     */
    public static final MapCodec<SkillUnlocks> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.STRING.listOf().fieldOf("keys").forGetter(SkillUnlocks::keys)
    ).apply(i, SkillUnlocks::new));

    /**
     * Sends the keys as a count-prefixed list of UTF-8 strings.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SkillUnlocks> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()),
                    SkillUnlocks::keys,
                    SkillUnlocks::new
            );

    /**
     * Starts from a fresh, empty mutable ArrayList.
     */
    public static SkillUnlocks empty() { return new SkillUnlocks(new ArrayList<>()); }
}
