// Stand-in for NeoForge's DataComponentIngredient: items that must carry the given components (strict: exactly them).
package net.neoforged.neoforge.common.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.Ingredient;

public class DataComponentIngredient {
    public static final MapCodec<DataComponentIngredient> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Item.CODEC.listOf().fieldOf("items").forGetter(i -> i.itemList()),
            DataComponentPatch.CODEC.fieldOf("components").forGetter(i -> i.components),
            Codec.BOOL.optionalFieldOf("strict", false).forGetter(i -> i.strict)
    ).apply(instance, (items, components, strict) -> new DataComponentIngredient(new HolderSet.Direct<>(List.copyOf(items)), components, strict)));

    private final HolderSet<Item> items;
    private final DataComponentPatch components;
    private final boolean strict;

    public DataComponentIngredient(HolderSet<Item> items, DataComponentPatch components, boolean strict) {
        this.items = items;
        this.components = components;
        this.strict = strict;
    }

    private List<Holder<Item>> itemList() {
        List<Holder<Item>> list = new ArrayList<>();
        items.forEach(list::add);
        return list;
    }

    /**
     * Unlike NeoForge's ingredient, this stub has no stack test of its own, so it never checks a
     * stack's item or components.
     */
    public Ingredient toVanilla() {
        return Ingredient.of(this);
    }
}
