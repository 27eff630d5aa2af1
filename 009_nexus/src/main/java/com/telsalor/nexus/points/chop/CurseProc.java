package com.telsalor.nexus.points.chop;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** Curse Cleanse — strips a curse from the player's items on a crit roll. */
public final class CurseProc {

    private CurseProc() {}

    /** On a crit-chance roll followed by the bonus chance roll, strip one binding/vanishing
     * curse from a worn, held or inventory item. */
    public static void apply(ServerPlayer player) {
        ChopState bonus = ChopState.of(player);
        if (!bonus.has("chop_curse")) return;
        // Clamped to 0..1. With no crit chance the proc never fires.
        double critChance = Math.max(0.0, Math.min(1.0, bonus.pct("chop:crit_chance")));
        if (critChance <= 0 || player.getRandom().nextFloat() >= critChance) return;
        // Two independent rolls, so the overall chance is crit chance times the special pct, e.g.
        // 0.25 × 0.4 = 0.10.
        if (player.getRandom().nextFloat() >= bonus.specialPct("chop_curse")) return;

        // Find one binding or vanishing curse on any worn, held or inventory item and strip it.
        java.util.List<net.minecraft.world.item.ItemStack> gear = new java.util.ArrayList<>();
        // Worn and held items are listed before the inventory, so equipped gear loses a curse
        // first.
        gear.add(player.getItemBySlot(net.minecraft.world.entity.EquipmentSlot.HEAD));
        gear.add(player.getItemBySlot(net.minecraft.world.entity.EquipmentSlot.CHEST));
        gear.add(player.getItemBySlot(net.minecraft.world.entity.EquipmentSlot.LEGS));
        gear.add(player.getItemBySlot(net.minecraft.world.entity.EquipmentSlot.FEET));
        gear.add(player.getMainHandItem());
        gear.add(player.getOffhandItem());
        try {
            net.minecraft.world.entity.player.Inventory inv = player.getInventory();
            // If reading the inventory fails, the equipment already collected is still checked.
            for (int i = 0; i < inv.getContainerSize(); i++) gear.add(inv.getItem(i));
        } catch (Exception ignored) {}

        for (net.minecraft.world.item.ItemStack stack : gear) {
            // Returns on the first stack changed, so at most one curse is removed per proc.
            if (stripOneCurse(stack)) {
                player.sendSystemMessage(Component.translatable("skill.msg.curse_lifted"), true);
                com.telsalor.nexus.points.BonusFx.pop(player);
                return;
            }
        }
    }

    /** Removes a single binding/vanishing enchantment from the stack. Returns true on success. */
    static boolean stripOneCurse(net.minecraft.world.item.ItemStack stack) {
        if (stack.isEmpty()) return false;
        net.minecraft.world.item.enchantment.ItemEnchantments enchants =
                stack.get(net.minecraft.core.component.DataComponents.ENCHANTMENTS);
        if (enchants == null || enchants.isEmpty()) return false;
        net.minecraft.world.item.enchantment.ItemEnchantments.Mutable mut =
                new net.minecraft.world.item.enchantment.ItemEnchantments.Mutable(enchants);
        for (net.minecraft.core.Holder<net.minecraft.world.item.enchantment.Enchantment> h
                : new java.util.ArrayList<>(enchants.keySet())) {
            // Matches by path only, in any namespace. Holders without a key give "" and never
            // match.
            String path = h.unwrapKey().map(k -> k.identifier().getPath()).orElse("");
            if (path.equals("binding_curse") || path.equals("vanishing_curse")) {
                mut.removeIf(e -> e.equals(h));
                // The item only changes once the rebuilt component is set back on the stack.
                stack.set(net.minecraft.core.component.DataComponents.ENCHANTMENTS, mut.toImmutable());
                return true;
            }
        }
        return false;
    }
}
