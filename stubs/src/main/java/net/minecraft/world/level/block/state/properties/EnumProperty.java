// Stand-in for Minecraft's EnumProperty: only what this project calls.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Locale;

public class EnumProperty<T extends Enum<T>> extends Property<T> {
    private final List<T> values;

    private EnumProperty(String name, Class<T> clazz, List<T> values) {
        super(name, clazz);
        this.values = values;
    }

    public static <T extends Enum<T>> EnumProperty<T> create(String name, Class<T> clazz) {
        return new EnumProperty<>(name, clazz, List.of(clazz.getEnumConstants()));
    }

    @SafeVarargs
    public static <T extends Enum<T>> EnumProperty<T> create(String name, Class<T> clazz, T... values) {
        return new EnumProperty<>(name, clazz, List.of(values));
    }

    @Override
    public List<T> getPossibleValues() {
        return values;
    }

    @Override
    public String getName(T value) {
        // Minecraft uses the value's serialized name; this stub lower-cases the constant's name.
        return value.name().toLowerCase(Locale.ROOT);
    }
}
