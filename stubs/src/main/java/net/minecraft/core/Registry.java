// Stand-in for Minecraft's Registry: only what this project calls.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    /** The id of a registered value, or null (the default key for a defaulted registry). */
    Identifier getKey(T value);

    /** The value for an id, or null (the default value for a defaulted registry). */
    T getValue(Identifier id);

    Optional<Holder.Reference<T>> get(Identifier id);

    Optional<ResourceKey<T>> getResourceKey(T value);

    boolean containsKey(Identifier id);

    Set<Identifier> keySet();

    Holder<T> wrapAsHolder(T value);

    Holder.Reference<T> registerEntry(Identifier id, T value);

    default T getValue(ResourceKey<T> key) {
        return getValue(key.identifier());
    }

    default Optional<T> getOptional(Identifier id) {
        return Optional.ofNullable(containsKey(id) ? getValue(id) : null);
    }

    /** A random entry, or empty when the registry is empty. */
    default Optional<Holder.Reference<T>> getRandom(net.minecraft.util.RandomSource random) {
        java.util.List<Identifier> ids = java.util.List.copyOf(keySet());
        return ids.isEmpty() ? Optional.empty() : get(ids.get(random.nextInt(ids.size())));
    }

    default Stream<T> stream() {
        return keySet().stream().map(this::getValue);
    }

    /** The entries of a tag, read from data/<ns>/tags/<registry>/<path>.json (empty when no such tag). */
    Iterable<Holder<T>> getTagOrEmpty(net.minecraft.tags.TagKey<T> tag);

    static <T, V extends T> V register(Registry<T> registry, Identifier id, V value) {
        registry.registerEntry(id, value);
        return value;
    }

    static <T, V extends T> V register(Registry<T> registry, String id, V value) {
        return register(registry, Identifier.parse(id), value);
    }
}
