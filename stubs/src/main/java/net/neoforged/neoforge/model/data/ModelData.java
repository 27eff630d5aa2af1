// Stand-in for NeoForge's ModelData: values a block entity hands to its block's model.
package net.neoforged.neoforge.model.data;

import java.util.Map;

public final class ModelData {
    public static final ModelData EMPTY = new ModelData(Map.of());
    private final Map<ModelProperty<?>, Object> values;

    private ModelData(Map<ModelProperty<?>, Object> values) {
        this.values = values;
    }

    public static <T> ModelData of(ModelProperty<T> property, T value) {
        return new ModelData(Map.of(property, value));
    }

    @SuppressWarnings("unchecked")
    public <T> T get(ModelProperty<T> property) {
        return (T) values.get(property);
    }
}
