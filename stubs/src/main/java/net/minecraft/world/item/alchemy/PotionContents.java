// Stand-in for Minecraft's PotionContents: the potion of a bottle plus any custom effects.
package net.minecraft.world.item.alchemy;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * The game's custom color and custom name fields are absent, so only the potion and its custom
 * effects are kept.
 */
public record PotionContents(Optional<Holder<Potion>> potion, List<MobEffectInstance> customEffects) {
    public static final PotionContents EMPTY = new PotionContents(Optional.empty(), List.of());

    public PotionContents(Holder<Potion> potion) {
        this(Optional.of(potion), List.of());
    }

    public static ItemStack createItemStack(Item item, Holder<Potion> potion) {
        ItemStack stack = new ItemStack(item);
        stack.set(DataComponents.POTION_CONTENTS, new PotionContents(potion));
        return stack;
    }

    public Iterable<MobEffectInstance> getAllEffects() {
        List<MobEffectInstance> out = new ArrayList<>();
        potion.ifPresent(p -> out.addAll(p.value().getEffects()));
        out.addAll(customEffects);
        return out;
    }

}
