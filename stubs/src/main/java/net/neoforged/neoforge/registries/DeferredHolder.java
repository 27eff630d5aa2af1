// Stand-in for NeoForge's DeferredHolder: a registry entry looked up once the registry is filled.
package net.neoforged.neoforge.registries;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * There is no equals or hashCode here, so holders compare by identity; NeoForge's DeferredHolder
 * counts holders with the same key as equal.
 */
public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceKey<R> key;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<R> key) {
        return new DeferredHolder<>(key);
    }

    @SuppressWarnings("unchecked")
    private Registry<R> registry() {
        return (Registry<R>) BuiltInRegistries.REGISTRY.getValue(key.registry());
    }

    /** The registered value; throws before registration has run. */
    @Override
    @SuppressWarnings("unchecked")
    public T value() {
        Registry<R> registry = registry();
        if (registry == null || !registry.containsKey(key.identifier())) throw new IllegalStateException("Registry Object not present: " + key.identifier());
        return (T) registry.getValue(key.identifier());
    }

    @Override
    public T get() {
        return value();
    }

    @Override
    public boolean isBound() {
        Registry<R> registry = registry();
        return registry != null && registry.containsKey(key.identifier());
    }

    @Override
    public Optional<ResourceKey<R>> unwrapKey() {
        return Optional.of(key);
    }

    public Identifier getId() {
        return key.identifier();
    }

    public ResourceKey<R> getKey() {
        return key;
    }

    @Override
    public String toString() {
        return "DeferredHolder{" + key + "}";
    }
}
