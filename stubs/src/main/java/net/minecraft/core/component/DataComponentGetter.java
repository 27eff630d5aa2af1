// Stand-in for Minecraft's DataComponentGetter: reads typed data components (an item stack's, or those a block entity collects).
package net.minecraft.core.component;

public interface DataComponentGetter {
    <T> T get(DataComponentType<? extends T> type);

    default <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }
}
