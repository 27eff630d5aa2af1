// Stand-in for NeoForge's ModConfigSpec: typed config values with defaults and validators, kept in a TOML file.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /** Reads the file (if any), replaces missing or invalid entries with their defaults, and writes it back with comments. */
    public void load(Path file) {
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        try (CommentedFileConfig config = CommentedFileConfig.builder(file).sync().build()) {
            if (Files.exists(file)) config.load();
            for (ConfigValue<?> value : values) {
                Object raw = config.get(value.path);
                // A number outside its range is replaced by the default here, while NeoForge
                // clamps it to the nearest bound: with range 1 to 10 and default 5, a stored 15
                // becomes 5 here but 10 in NeoForge.
                if (raw == null || !value.test(raw)) config.set(value.path, value.defaultSupplier.get());
                if (!value.comment.isEmpty()) config.setComment(value.path, " " + String.join("\n ", value.comment));
                value.loaded = config.get(value.path);
            }
            config.save();
        }
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<String> pathPrefix = new ArrayList<>();
        private List<String> comment = new ArrayList<>();

        public Builder comment(String... lines) {
            comment.addAll(List.of(lines));
            return this;
        }

        /**
         * The key is ignored here, unlike NeoForge, which stores it on the next value as the
         * translation key a config screen shows.
         */
        public Builder translation(String key) {
            return this;
        }

        public Builder push(String path) {
            pathPrefix.add(path);
            return this;
        }

        public Builder pop() {
            pathPrefix.removeLast();
            return this;
        }

        private <V, C extends ConfigValue<V>> C add(C value) {
            values.add(value);
            comment = new ArrayList<>();
            return value;
        }

        private String path(String key) {
            return pathPrefix.isEmpty() ? key : String.join(".", pathPrefix) + "." + key;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return define(path, defaultValue, o -> o != null && defaultValue.getClass().isAssignableFrom(o.getClass()));
        }

        public <T> ConfigValue<T> define(String path, T defaultValue, Predicate<Object> validator) {
            return add(new ConfigValue<>(path(path), () -> defaultValue, validator, comment));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path(path), defaultValue, comment));
        }

        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return defineList(path, () -> defaultValue, elementValidator);
        }

        public <T> ConfigValue<List<? extends T>> defineList(String path, Supplier<List<? extends T>> defaultSupplier, Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(path(path), defaultSupplier,
                    o -> o instanceof List<?> list && list.stream().allMatch(elementValidator), comment));
        }

        /** A list whose entries must each pass the validator; an empty list is valid. */
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return defineList(path, () -> defaultValue, elementValidator);
        }

        /** A list whose entries must each pass the validator; an empty list is valid. */
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue, Supplier<T> newElementSupplier, Predicate<Object> elementValidator) {
            // newElementSupplier is ignored here; in NeoForge it supplies the entry a config
            // screen adds to the list.
            return defineList(path, () -> defaultValue, elementValidator);
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path(path), defaultValue, min, max, comment));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(path), defaultValue, min, max, comment));
        }

        public LongValue defineInRange(String path, long defaultValue, long min, long max) {
            return add(new LongValue(path(path), defaultValue, min, max, comment));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(List.copyOf(values));
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final String path;
        final Supplier<T> defaultSupplier;
        private final Predicate<Object> validator;
        final List<String> comment;
        Object loaded;

        ConfigValue(String path, Supplier<T> defaultSupplier, Predicate<Object> validator, List<String> comment) {
            this.path = path;
            this.defaultSupplier = defaultSupplier;
            this.validator = validator;
            this.comment = comment;
        }

        boolean test(Object raw) {
            return validator.test(raw);
        }

        /** The loaded value; before the config is loaded this throws, as NeoForge does. */
        @Override
        @SuppressWarnings("unchecked")
        public T get() {
            if (loaded == null) throw new IllegalStateException("Cannot get config value before config is loaded.");
            return (T) loaded;
        }

        public T getDefault() {
            return defaultSupplier.get();
        }

        public String getPath() {
            return path;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean def, List<String> comment) {
            super(path, () -> def, o -> o instanceof Boolean, comment);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, int def, int min, int max, List<String> comment) {
            super(path, () -> def, o -> o instanceof Number n && n.intValue() >= min && n.intValue() <= max, comment);
        }

        @Override
        public Integer get() {
            return ((Number) super.get()).intValue();
        }
    }

    public static class LongValue extends ConfigValue<Long> {
        LongValue(String path, long def, long min, long max, List<String> comment) {
            super(path, () -> def, o -> o instanceof Number n && n.longValue() >= min && n.longValue() <= max, comment);
        }

        @Override
        public Long get() {
            return ((Number) super.get()).longValue();
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String path, double def, double min, double max, List<String> comment) {
            super(path, () -> def, o -> o instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max, comment);
        }

        @Override
        public Double get() {
            return ((Number) super.get()).doubleValue();
        }
    }
}
