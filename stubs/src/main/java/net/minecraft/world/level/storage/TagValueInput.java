// Stand-in for Minecraft's TagValueInput: reads values from a CompoundTag through NbtOps.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.util.ProblemReporter;

public class TagValueInput implements ValueInput {
    private final ProblemReporter reporter;
    private final CompoundTag input;

    private TagValueInput(ProblemReporter reporter, CompoundTag input) {
        this.reporter = reporter;
        this.input = input;
    }

    public static ValueInput create(ProblemReporter reporter, HolderLookup.Provider registries, CompoundTag tag) {
        // The registries argument is ignored: codecs parse with plain NbtOps, so values that need
        // registry lookups cannot decode, unlike in Minecraft.
        return new TagValueInput(reporter, tag);
    }

    @Override
    public <T> Optional<T> read(String key, Codec<T> codec) {
        Tag tag = input.get(key);
        if (tag == null) return Optional.empty();
        Optional<T> value = codec.parse(NbtOps.INSTANCE, tag).result();
        if (value.isEmpty()) reporter.report("Failed to decode value of " + key);
        return value;
    }

    @Override
    public <T> Optional<T> read(com.mojang.serialization.MapCodec<T> codec) {
        Optional<T> value = codec.codec().parse(NbtOps.INSTANCE, input).result();
        if (value.isEmpty()) reporter.report("Failed to decode value");
        return value;
    }

    @Override
    public Optional<ValueInput> child(String key) {
        return input.getCompound(key).map(t -> new TagValueInput(reporter, t));
    }

    @Override
    public ValueInput childOrEmpty(String key) {
        return new TagValueInput(reporter, input.getCompoundOrEmpty(key));
    }

    @Override
    public boolean getBooleanOr(String key, boolean def) {
        return input.getBooleanOr(key, def);
    }

    @Override
    public int getIntOr(String key, int def) {
        return input.getIntOr(key, def);
    }

    @Override
    public long getLongOr(String key, long def) {
        return input.getLongOr(key, def);
    }

    @Override
    public float getFloatOr(String key, float def) {
        return input.getFloatOr(key, def);
    }

    @Override
    public double getDoubleOr(String key, double def) {
        return input.getDoubleOr(key, def);
    }

    @Override
    public String getStringOr(String key, String def) {
        return input.getStringOr(key, def);
    }

    @Override
    public Optional<Integer> getInt(String key) {
        return input.getInt(key);
    }

    @Override
    public Optional<String> getString(String key) {
        return input.getString(key);
    }
}
