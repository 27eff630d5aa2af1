package com.telsalor.nexus.points.alchemy;

import com.telsalor.nexus.points.BonusFx;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.block.Block;

/** alchemy_strong: on brewing, may swap one brewed potion for its stronger tier. */
public final class StrongProc {
    private StrongProc() {}

    /**
     * The caller supplies the bonus state; only the unlocked special and the chance roll gate this
     * proc.
     */
    public static void apply(ServerPlayer player, ItemStack result, AlchemyState bonus) {
        if (!bonus.has("alchemy_strong")) return;
        if (player.getRandom().nextFloat() >= bonus.specialPct("alchemy_strong")) return;

        Holder<Potion> base = AlchemyUtil.potionBaseOf(result);
        if (base == null) return;
        Holder<Potion> stronger = AlchemyUtil.strongerPotion(base);
        if (stronger == null || stronger.equals(base)) return;

        // remove one matching item from the player's inventory before handing out the stronger one
        boolean swapped = false;
        try {
            Inventory inv = player.getInventory();
            for (int i = 0; i < inv.getContainerSize(); i++) {
                ItemStack s = inv.getItem(i);
                // Only a stack of the same potion item holding the same base potion is used.
                if (!s.isEmpty() && ItemStack.isSameItem(s, result)
                        && base.equals(AlchemyUtil.potionBaseOf(s))) {
                    s.shrink(1);
                    // A stack shrunk to zero is replaced with EMPTY in its slot.
                    if (s.isEmpty()) inv.setItem(i, ItemStack.EMPTY);
                    swapped = true;
                    break;
                }
            }
        } catch (Exception e) { return; }
        // With nothing taken, nothing is handed out, so a swap never adds a potion.
        if (!swapped) return;
        ItemStack up = PotionContents.createItemStack(result.getItem(), stronger);
        // With a full inventory the stronger potion drops at the player's position.
        AlchemyUtil.logDrop(player, player.level(), player.blockPosition(), up);
        if (!player.getInventory().add(up)) Block.popResource(player.level(), player.blockPosition(), up);
        BonusFx.dupeBurst(player.level(), player.blockPosition());
    }
}
