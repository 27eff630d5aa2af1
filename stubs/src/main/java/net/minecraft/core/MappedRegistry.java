// Stand-in for Minecraft's MappedRegistry (and its defaulted form): only what this project calls.
package net.minecraft.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Identifier defaultKey;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key, Identifier defaultKey) {
        this.key = key;
        this.defaultKey = defaultKey;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Override
    public Holder.Reference<T> registerEntry(Identifier id, T value) {
        // In this stub, entries may be added at any time. Minecraft's registries refuse writes
        // once they are frozen.
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key.identifier());
        Holder.Reference<T> ref = new Holder.Reference<>(ResourceKey.create(key, id), value);
        byId.put(id, ref);
        byValue.put(value, ref);
        return ref;
    }

    @Override
    public Identifier getKey(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref != null ? ref.key().identifier() : defaultKey;
    }

    @Override
    public T getValue(Identifier id) {
        Holder.Reference<T> ref = id == null ? null : byId.get(id);
        if (ref == null && defaultKey != null) ref = byId.get(defaultKey);
        return ref != null ? ref.value() : null;
    }

    @Override
    public Optional<Holder.Reference<T>> get(Identifier id) {
        return Optional.ofNullable(byId.get(id));
    }

    @Override
    public Optional<ResourceKey<T>> getResourceKey(T value) {
        return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::key);
    }

    @Override
    public boolean containsKey(Identifier id) {
        return byId.containsKey(id);
    }

    @Override
    public Set<Identifier> keySet() {
        return Collections.unmodifiableSet(byId.keySet());
    }

    @Override
    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref != null ? ref : Holder.direct(value);
    }

    private final Map<Identifier, java.util.List<Holder<T>>> tags = new java.util.HashMap<>();

    @Override
    public Iterable<Holder<T>> getTagOrEmpty(net.minecraft.tags.TagKey<T> tag) {
        return tagEntries(tag.location(), new java.util.HashSet<>());
    }

    /**
     * In this stub, tags are read from data files on first request and cached, instead of being
     * bound at data-pack load as in Minecraft. An id with no registered entry is skipped even when
     * it is marked required. A tag reached again inside its own chain yields an empty list rather
     * than an error.
     */
    private java.util.List<Holder<T>> tagEntries(Identifier tagId, Set<Identifier> visiting) {
        java.util.List<Holder<T>> cached = tags.get(tagId);
        if (cached != null) return cached;
        java.util.List<Holder<T>> out = new java.util.ArrayList<>();
        if (!visiting.add(tagId)) return out;
        try {
            java.nio.file.Path file = net.minecraft.server.packs.DataResources.list("tags/" + key.identifier().getPath(), ".json").get(tagId);
            if (file != null) {
                com.google.gson.JsonObject json;
                try (java.io.Reader r = java.nio.file.Files.newBufferedReader(file)) {
                    json = com.google.gson.JsonParser.parseReader(r).getAsJsonObject();
                }
                for (com.google.gson.JsonElement e : json.getAsJsonArray("values")) {
                    String v = e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString();
                    if (v.startsWith("#")) {
                        for (Holder<T> h : tagEntries(Identifier.parse(v.substring(1)), visiting)) if (!out.contains(h)) out.add(h);
                    } else {
                        Holder.Reference<T> ref = byId.get(Identifier.parse(v));
                        if (ref != null && !out.contains(ref)) out.add(ref);
                    }
                }
            }
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        tags.put(tagId, out);
        return out;
    }

    @Override
    public Iterator<T> iterator() {
        return byId.values().stream().map(Holder.Reference::value).iterator();
    }
}
