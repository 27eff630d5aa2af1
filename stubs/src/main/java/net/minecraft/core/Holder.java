// Stand-in for Minecraft's Holder: only what this project calls.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    T value();

    Optional<ResourceKey<T>> unwrapKey();

    /** The registry key of a registered value (a reference holder); an unregistered one has none. */
    default ResourceKey<T> key() {
        return unwrapKey().orElseThrow(() -> new IllegalStateException("Holder has no key: " + this));
    }

    default boolean isBound() {
        return true;
    }

    default boolean is(Identifier id) {
        return unwrapKey().map(k -> k.identifier().equals(id)).orElse(false);
    }

    default boolean is(ResourceKey<T> key) {
        return unwrapKey().map(key::equals).orElse(false);
    }

    /** Whether the value is in the tag of its registry. */
    @SuppressWarnings("unchecked")
    default boolean is(net.minecraft.tags.TagKey<T> tag) {
        // Minecraft keeps a direct holder in no tag. Here, any holder whose value is identical to
        // a tag entry's value counts as a member, and the tag is found through the built-in
        // registry of registries. A registry missing there gives false.
        Registry<T> registry = (Registry<T>) net.minecraft.core.registries.BuiltInRegistries.REGISTRY.getValue(tag.registry().identifier());
        if (registry == null) return false;
        for (Holder<T> h : registry.getTagOrEmpty(tag)) if (h.value() == value()) return true;
        return false;
    }

    default String getRegisteredName() {
        return unwrapKey().map(k -> k.identifier().toString()).orElse("[unregistered]");
    }

    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }

    record Direct<T>(T value) implements Holder<T> {
        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.empty();
        }
    }

    final class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;

        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() {
            return key;
        }

        @Override
        public T value() {
            return value;
        }

        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.of(key);
        }

        @Override
        public String toString() {
            return "Reference{" + key + "=" + value + "}";
        }
    }
}
