// Stand-in for Minecraft's ItemStackTemplate: an item, a count and a component patch, as recipes and filters save a stack.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentPatch;

public record ItemStackTemplate(Holder<Item> item, int count, DataComponentPatch components) {
    public static final Codec<ItemStackTemplate> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Item.CODEC.fieldOf("id").forGetter(ItemStackTemplate::item),
            Codec.INT.optionalFieldOf("count", 1).forGetter(ItemStackTemplate::count),
            DataComponentPatch.CODEC.optionalFieldOf("components", DataComponentPatch.EMPTY).forGetter(ItemStackTemplate::components)
    ).apply(instance, ItemStackTemplate::new));

    /** The template of a stack: its item, count and the components that differ from the item's defaults. */
    public static ItemStackTemplate fromNonEmptyStack(ItemStack stack) {
        if (stack.isEmpty()) throw new IllegalArgumentException("Empty stack");
        return new ItemStackTemplate(stack.getItem().builtInRegistryHolder(), stack.getCount(), stack.getComponentsPatch());
    }

    public ItemStack create() {
        ItemStack stack = new ItemStack(item.value(), count);
        stack.applyComponents(components);
        return stack;
    }

    public ItemStackTemplate withCount(int count) {
        return new ItemStackTemplate(item, count, components);
    }
}
