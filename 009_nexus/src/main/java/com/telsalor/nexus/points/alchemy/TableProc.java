package com.telsalor.nexus.points.alchemy;

import com.telsalor.nexus.config.Config;
import com.telsalor.nexus.points.BonusFx;
import com.telsalor.nexus.points.ProcForce;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.neoforged.neoforge.event.entity.player.PlayerEnchantItemEvent;

/** alchemy_table: empowers an enchantment at the table —
 *  picks one of the offered enchants and replaces it at +1 (capped). */
public final class TableProc {
    private TableProc() {}

    /**
     * Replaces one entry of the event's enchantment list in place; the chance roll comes before
     * the list is read.
     */
    public static void apply(ServerPlayer player, PlayerEnchantItemEvent event) {
        AlchemyState bonus = AlchemyState.of(player);
        if (!bonus.has("alchemy_table") && !ProcForce.isForcingBranch("alchemy")) return;
        if (player.getRandom().nextFloat() >= bonus.specialPct("alchemy_table")) return;

        List<EnchantmentInstance> list = event.getEnchantments();
        if (list.isEmpty()) return;
        EnchantmentInstance pick = list.get(player.getRandom().nextInt(list.size()));
        Holder<Enchantment> holder = pick.enchantment();

        // configured enchant cap, clamped to 1..20 (default 10)
        int cfgCap = 10;
        try { cfgCap = Math.max(1, Math.min(20, Config.ALCHEMY_ENCHANT_CAP.get())); } catch (Exception ignored) {}
        int cap = cfgCap;
        // The enchant's own max level limits the cap, e.g. max 5 with config 10 gives cap 5.
        try { cap = Math.min(holder.value().getMaxLevel(), cfgCap); } catch (Exception ignored) {}
        // result is at least level 2, so a level-1 enchant with vanilla max 1 still goes up
        int next = Math.max(2, Math.min(cap, pick.level() + 1));
        // Example: level 3 with cap 3 gives min(3, 4) = 3, then max(2, 3) = 3, so nothing changes.
        // Level 1 with max 1 gives 2.
        if (next <= pick.level()) return;

        // Equal instances are equal records, so replacing the first match gives the same list.
        list.set(list.indexOf(pick), new EnchantmentInstance(holder, next));
        player.sendOverlayMessage(Component.translatable("skill.msg.enchant_up", next));
        BonusFx.pop(player);
    }
}
