// Stand-in for Minecraft's ValueInput: only what this project calls.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import java.util.Optional;

public interface ValueInput {
    <T> Optional<T> read(String key, Codec<T> codec);

    Optional<ValueInput> child(String key);

    /** Reads a value from the fields of this input itself. */
    <T> Optional<T> read(com.mojang.serialization.MapCodec<T> codec);

    ValueInput childOrEmpty(String key);

    boolean getBooleanOr(String key, boolean def);

    int getIntOr(String key, int def);

    long getLongOr(String key, long def);

    float getFloatOr(String key, float def);

    double getDoubleOr(String key, double def);

    String getStringOr(String key, String def);

    Optional<Integer> getInt(String key);

    Optional<String> getString(String key);
}
