/*
 * When a stack broken with the alchemy_spark special (or a forced alchemy branch) carries enough
 * enchantment, a chance roll lets it raise one enchantment level on another enchanted item the
 * player wears or carries. The broken stack is checked first, then armor, both hands and every
 * inventory slot are gathered. One enchanted stack is picked at random, then one of its
 * enchantments, and it gains a level up to a cap. The stack is updated in place through its
 * enchantments component, and the player gets an overlay message and a visual pop.
 */
package com.telsalor.nexus.points.alchemy;

import com.telsalor.nexus.config.Config;
import com.telsalor.nexus.points.BonusFx;
import com.telsalor.nexus.points.ProcForce;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/** alchemy_spark: when an item with at least 3 enchantments (or 3 summed levels) is broken,
 *  a random enchanted equipped/carried item gains +1 level on one random enchant (capped). */
public final class SparkProc {
    private SparkProc() {}

    public static void apply(ServerPlayer player, ItemStack broken) {
        AlchemyState bonus = AlchemyState.of(player);
        if (!bonus.has("alchemy_spark") && !ProcForce.isForcingBranch("alchemy")) return;

        if (broken.isEmpty()) return;
        ItemEnchantments enchants = broken.get(DataComponents.ENCHANTMENTS);
        if (enchants == null || enchants.isEmpty()) return;

        // requires at least 3 enchants or at least 3 summed levels
        int count = 0; int sum = 0;
        for (Holder<Enchantment> h : enchants.keySet()) { count++; sum += enchants.getLevel(h); }
        // Either test passes on its own: one enchantment at level 3 qualifies (count 1, sum 3),
        // while two level-1 enchantments do not (count 2, sum 2).
        if (count < 3 && sum < 3) return;

        // The magnitude is read as a 0..1 chance, so 0.25 fires when the float is below 0.25.
        if (player.getRandom().nextFloat() >= bonus.specialPct("alchemy_spark")) return;

        // gather gear + carried items
        List<ItemStack> gear = new ArrayList<>();
        gear.add(player.getItemBySlot(EquipmentSlot.HEAD));
        gear.add(player.getItemBySlot(EquipmentSlot.CHEST));
        gear.add(player.getItemBySlot(EquipmentSlot.LEGS));
        gear.add(player.getItemBySlot(EquipmentSlot.FEET));
        gear.add(player.getMainHandItem());
        gear.add(player.getOffhandItem());
        // If reading the inventory throws, only the six equipped stacks are candidates.
        try {
            Inventory inv = player.getInventory();
            for (int i = 0; i < inv.getContainerSize(); i++) gear.add(inv.getItem(i));
        } catch (Exception ignored) {}

        List<ItemStack> enchanted = new ArrayList<>();
        for (ItemStack s : gear) {
            if (s.isEmpty()) continue;
            ItemEnchantments e = s.get(DataComponents.ENCHANTMENTS);
            if (e != null && !e.isEmpty()) enchanted.add(s);
        }
        if (enchanted.isEmpty()) return;

        ItemStack target = enchanted.get(player.getRandom().nextInt(enchanted.size()));
        // Never null here, because only stacks with a non-empty enchantments component were kept.
        ItemEnchantments cur = target.get(DataComponents.ENCHANTMENTS);
        List<Holder<Enchantment>> holders = new ArrayList<>(cur.keySet());
        Holder<Enchantment> pick = holders.get(player.getRandom().nextInt(holders.size()));

        int cfgCap = 10;
        // Example: a configured 30 clamps to 20, and an enchantment whose max level is 5 then caps
        // at 5.
        try { cfgCap = Math.max(1, Math.min(20, Config.ALCHEMY_ENCHANT_CAP.get())); } catch (Exception ignored) {}
        int cap = cfgCap;
        try { cap = Math.min(pick.value().getMaxLevel(), cfgCap); } catch (Exception ignored) {}
        int next = Math.min(cap, cur.getLevel(pick) + 1);
        // With the level already at or above the cap (5 with cap 5 gives next 5), nothing changes
        // and no message is sent.
        if (next <= cur.getLevel(pick)) return;

        // The component is immutable, so a mutable copy is edited and set back on the same stack.
        ItemEnchantments.Mutable mut = new ItemEnchantments.Mutable(cur);
        mut.set(pick, next);
        target.set(DataComponents.ENCHANTMENTS, mut.toImmutable());

        player.sendOverlayMessage(Component.translatable("skill.msg.enchant_up", next));
        BonusFx.pop(player);
    }
}
