// Stand-in for DataFixerUpper's RecordBuilder: collects the fields a MapCodec writes, then builds the map.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class RecordBuilder<T> {
    private final DynamicOps<T> ops;
    private final Map<T, T> entries = new LinkedHashMap<>();
    private final List<String> errors = new ArrayList<>();

    public RecordBuilder(DynamicOps<T> ops) {
        this.ops = ops;
    }

    public DynamicOps<T> ops() {
        return ops;
    }

    public RecordBuilder<T> add(T key, T value) {
        entries.put(key, value);
        return this;
    }

    public RecordBuilder<T> add(String key, T value) {
        return add(ops.createString(key), value);
    }

    public RecordBuilder<T> add(String key, DataResult<T> value) {
        return add(DataResult.success(ops.createString(key)), value);
    }

    public RecordBuilder<T> add(DataResult<T> key, DataResult<T> value) {
        withErrorsFrom(key);
        withErrorsFrom(value);
        if (key.isSuccess() && value.isSuccess()) {
            entries.put(key.getOrThrow(), value.getOrThrow());
        }
        return this;
    }

    public RecordBuilder<T> withErrorsFrom(DataResult<?> result) {
        result.error().ifPresent(e -> errors.add(e.message()));
        return this;
    }

    /**
     * Entries and errors stay after build, so a second call on the same builder repeats them.
     * DataFixerUpper's builders start over with an empty builder after each build.
     */
    public DataResult<T> build(T prefix) {
        DataResult<T> built = ops.mergeToMap(prefix, entries);
        if (errors.isEmpty()) {
            return built;
        }
        String message = String.join("; ", errors);
        return DataResult.error(() -> message, built.resultOrPartial().orElse(null));
    }
}
