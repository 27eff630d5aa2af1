package com.telsalor.nexus.points;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * Per-player charge pool: a record of element → count. Immutable; changes go
 * through {@link #withAdd}, which returns a new instance.
 */
public record ChargeData(Map<String, Integer> charges) {

    /**
     * A missing "charges" field decodes to an immutable empty map. That holds because withAdd
     * always copies.
     */
    public static final MapCodec<ChargeData> CODEC = RecordCodecBuilder.mapCodec(instance ->
            instance.group(
                    Codec.unboundedMap(Codec.STRING, Codec.INT)
                            .optionalFieldOf("charges", Map.of()).forGetter(ChargeData::charges)
            ).apply(instance, ChargeData::new));

    /**
     * Network decoding builds a mutable HashMap.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ChargeData> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.map(HashMap::new, ByteBufCodecs.STRING_UTF8, ByteBufCodecs.VAR_INT),
                    ChargeData::charges,
                    ChargeData::new
            );

    public static ChargeData empty() { return new ChargeData(new HashMap<>()); }

    /** Total charges across all elements — rainbow included. */
    public int total() {
        int t = 0;
        for (int v : charges.values()) t += v;
        return t;
    }

    /** Charges counted against the cap — rainbow aside. */
    public int totalNormal() {
        int t = 0;
        for (Map.Entry<String, Integer> e : charges.entrySet()) {
            // Example: {fire:3, rainbow:2} gives total 5 but totalNormal 3.
            if (!Charges.RAINBOW.equals(e.getKey())) t += e.getValue();
        }
        return t;
    }

    public int count(String element) { return charges.getOrDefault(element, 0); }

    /** Adds {@code n} (may be negative) to an element, clamping at zero and dropping empty entries. */
    public ChargeData withAdd(String element, int n) {
        Map<String, Integer> next = new HashMap<>(charges);
        // Negative results clamp to 0, and zero entries are removed so count() falls back to its
        // default.
        next.put(element, Math.max(0, next.getOrDefault(element, 0) + n));
        if (next.get(element) <= 0) next.remove(element);
        return new ChargeData(next);
    }
}
