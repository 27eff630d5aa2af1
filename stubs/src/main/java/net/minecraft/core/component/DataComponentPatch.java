// Stand-in for Minecraft's DataComponentPatch: components set ("id": value) or removed ("!id": {}) against an item's defaults.
package net.minecraft.core.component;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class DataComponentPatch {
    public static final DataComponentPatch EMPTY = new DataComponentPatch(Map.of());
    public static final Codec<DataComponentPatch> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<Pair<DataComponentPatch, T>> decode(DynamicOps<T> ops, T input) {
            return ops.getMapValues(input).flatMap(entries -> {
                Map<DataComponentType<?>, Optional<?>> map = new LinkedHashMap<>();
                StringBuilder errors = new StringBuilder();
                entries.forEach(e -> ops.getStringValue(e.getFirst()).result().ifPresent(key -> {
                    boolean removed = key.startsWith("!");
                    DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(Identifier.parse(removed ? key.substring(1) : key));
                    // A registered type with no codec counts as unknown here, even in a !id
                    // removal. Minecraft decodes and encodes persistent components such as
                    // custom_name and lore.
                    if (type == null || type.codec() == null) {
                        errors.append("Unknown component ").append(key).append("; ");
                    } else if (removed) {
                        map.put(type, Optional.empty());
                    } else {
                        type.codec().parse(ops, e.getSecond()).result().ifPresentOrElse(v -> map.put(type, Optional.of(v)),
                                () -> errors.append("Bad value for ").append(key).append("; "));
                    }
                }));
                return errors.isEmpty()
                        ? DataResult.success(Pair.of(new DataComponentPatch(map), input))
                        : DataResult.error(errors::toString);
            });
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public <T> DataResult<T> encode(DataComponentPatch patch, DynamicOps<T> ops, T prefix) {
            Map<T, T> out = new LinkedHashMap<>();
            for (Map.Entry<DataComponentType<?>, Optional<?>> e : patch.changes.entrySet()) {
                String id = String.valueOf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(e.getKey()));
                if (e.getValue().isEmpty()) {
                    out.put(ops.createString("!" + id), ops.createMap(new LinkedHashMap<>()));
                } else {
                    DataResult<T> value = ((Codec) e.getKey().codec()).encodeStart(ops, e.getValue().get());
                    if (value.result().isEmpty()) return DataResult.error(() -> "Cannot encode component " + id);
                    out.put(ops.createString(id), value.result().get());
                }
            }
            return DataResult.success(ops.createMap(out));
        }
    };

    private final Map<DataComponentType<?>, Optional<?>> changes;

    private DataComponentPatch(Map<DataComponentType<?>, Optional<?>> changes) {
        this.changes = changes;
    }

    /** Each changed component: a value to set, or empty to remove it. */
    public Set<Map.Entry<DataComponentType<?>, Optional<?>>> entrySet() {
        return changes.entrySet();
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private final Map<DataComponentType<?>, Optional<?>> changes = new LinkedHashMap<>();

        public <T> Builder set(DataComponentType<T> type, T value) {
            changes.put(type, Optional.of(value));
            return this;
        }

        public Builder remove(DataComponentType<?> type) {
            changes.put(type, Optional.empty());
            return this;
        }

        public DataComponentPatch build() {
            return changes.isEmpty() ? EMPTY : new DataComponentPatch(new LinkedHashMap<>(changes));
        }
    }
}
