// Stand-in for Minecraft's DataComponentType: a typed key of an item's data, with its codec.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

import net.minecraft.core.registries.BuiltInRegistries;

public final class DataComponentType<T> {
    private final Codec<T> codec;

    private DataComponentType(Codec<T> codec) {
        this.codec = codec;
    }

    public static <T> Builder<T> builder() {
        return new Builder<>();
    }

    public Codec<T> codec() {
        return codec;
    }

    @Override
    public String toString() {
        // When the registry gives no key this prints "null", where Minecraft prints
        // "[unregistered]".
        return String.valueOf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(this));
    }

    public static class Builder<T> {
        private Codec<T> codec;

        public Builder<T> persistent(Codec<T> codec) {
            this.codec = codec;
            return this;
        }

        public DataComponentType<T> build() {
            return new DataComponentType<>(codec);
        }
    }
}
