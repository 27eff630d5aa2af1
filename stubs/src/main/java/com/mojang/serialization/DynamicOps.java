// Stand-in for DataFixerUpper's DynamicOps: how codecs build and read one data format (JSON, NBT).
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;

public interface DynamicOps<T> {
    T empty();

    T createNumeric(Number value);

    default T createByte(byte value) {
        return createNumeric(value);
    }

    default T createShort(short value) {
        return createNumeric(value);
    }

    default T createInt(int value) {
        return createNumeric(value);
    }

    default T createLong(long value) {
        return createNumeric(value);
    }

    default T createFloat(float value) {
        return createNumeric(value);
    }

    default T createDouble(double value) {
        return createNumeric(value);
    }

    default T createBoolean(boolean value) {
        return createByte((byte) (value ? 1 : 0));
    }

    T createString(String value);

    T createList(Stream<T> values);

    /** Keys must be strings in the formats here. */
    T createMap(Stream<Pair<T, T>> entries);

    default T createMap(Map<T, T> map) {
        return createMap(map.entrySet().stream().map(e -> Pair.of(e.getKey(), e.getValue())));
    }

    DataResult<Number> getNumberValue(T input);

    default Number getNumberValue(T input, Number defaultValue) {
        return getNumberValue(input).result().orElse(defaultValue);
    }

    default DataResult<Boolean> getBooleanValue(T input) {
        return getNumberValue(input).map(n -> n.byteValue() != 0);
    }

    DataResult<String> getStringValue(T input);

    DataResult<Stream<T>> getStream(T input);

    DataResult<Stream<Pair<T, T>>> getMapValues(T input);

    default DataResult<MapLike<T>> getMap(T input) {
        return getMapValues(input).map(entries -> {
            Map<T, T> map = new LinkedHashMap<>();
            entries.forEach(p -> map.put(p.getFirst(), p.getSecond()));
            return MapLike.forMap(map, this);
        });
    }

    default DataResult<T> get(T input, String key) {
        return getMap(input).flatMap(map -> {
            T value = map.get(key);
            return value != null
                    ? DataResult.success(value)
                    : DataResult.error(() -> "No element " + key + " in the map " + input);
        });
    }

    default DataResult<T> mergeToPrimitive(T prefix, T value) {
        if (!Objects.equals(prefix, empty())) {
            return DataResult.error(() -> "Do not know how to append a primitive value " + value + " to " + prefix, value);
        }
        return DataResult.success(value);
    }

    default DataResult<T> mergeToList(T list, List<T> values) {
        if (Objects.equals(list, empty())) {
            return DataResult.success(createList(values.stream()));
        }
        return getStream(list).map(old -> createList(Stream.concat(old, values.stream())));
    }

    default DataResult<T> mergeToMap(T map, Map<T, T> values) {
        // This stub requires string keys for every format and checks them before any merge. In
        // DataFixerUpper this method merges key by key through a per-format method, so each format
        // sets its own key rule.
        for (T key : values.keySet()) {
            if (getStringValue(key).isError()) {
                return DataResult.error(() -> "key is not a string: " + key, map);
            }
        }
        if (Objects.equals(map, empty())) {
            return DataResult.success(createMap(values));
        }
        return getMapValues(map).map(old -> {
            Map<T, T> all = new LinkedHashMap<>();
            old.forEach(p -> all.put(p.getFirst(), p.getSecond()));
            all.putAll(values);
            return createMap(all);
        });
    }

    default RecordBuilder<T> mapBuilder() {
        return new RecordBuilder<>(this);
    }

    /** Rebuilds a value of this format in another format. */
    <U> U convertTo(DynamicOps<U> outOps, T input);
}
