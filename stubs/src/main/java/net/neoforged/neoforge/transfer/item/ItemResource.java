// Stand-in for NeoForge's ItemResource: an item with its data components, without a count.
package net.neoforged.neoforge.transfer.item;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.transfer.resource.Resource;

public final class ItemResource implements Resource {
    public static final ItemResource EMPTY = new ItemResource(ItemStack.EMPTY);
    private final ItemStack prototype;

    private ItemResource(ItemStack prototype) {
        this.prototype = prototype;
    }

    public static ItemResource of(ItemStack stack) {
        return stack.isEmpty() ? EMPTY : new ItemResource(stack.copyWithCount(1));
    }

    public static ItemResource of(ItemLike item) {
        return of(new ItemStack(item));
    }

    public static ItemResource of(ItemStackTemplate template) {
        return of(template.create());
    }

    public Item getItem() {
        return prototype.getItem();
    }

    public boolean is(Item item) {
        return prototype.is(item);
    }

    public Holder<Item> typeHolder() {
        return getItem().builtInRegistryHolder();
    }

    /** Same item and same components as the template (its count aside). */
    public boolean matches(ItemStackTemplate template) {
        return equals(of(template));
    }

    /** This resource with the given component removed. */
    public ItemResource without(DataComponentType<?> type) {
        ItemStack copy = prototype.copy();
        copy.remove(type);
        return of(copy);
    }

    public ItemStack toStack() {
        return toStack(1);
    }

    public ItemStack toStack(int count) {
        return prototype.copyWithCount(count);
    }

    @Override
    public boolean isEmpty() {
        return prototype.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemResource other && ItemStack.isSameItemSameComponents(prototype, other.prototype);
    }

    @Override
    public int hashCode() {
        // Hashes only the item, so resources that differ only in their components share a hash
        // code; NeoForge's ItemResource also hashes the components.
        return prototype.getItem().hashCode();
    }
}
