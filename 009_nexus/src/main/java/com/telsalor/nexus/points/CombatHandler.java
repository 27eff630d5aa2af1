/*
 * Server-side listeners that apply a player's Combat bonuses in three places: sword hits get flat
 * and percent damage, a crit roll and CullingStrike; experience drops get a rounded percent bonus;
 * and mob drops gain extra items from a per-item pity credit plus a duplicate roll. Each listener
 * recomputes CombatBonus from the player on every event. The XP and loot listeners report results
 * with a BonusLogPacket, and leftover loot credit persists in the POINTS attachment between kills.
 */
package com.telsalor.nexus.points;

import com.telsalor.nexus.config.Config;
import com.telsalor.nexus.net.BonusLogPacket;
import com.telsalor.nexus.points.combat.CombatUtil;
import com.telsalor.nexus.points.combat.CullingStrike;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/** Applies Combat-branch bonuses: flat/% damage, crit, % XP, chance-for-extra-drops. */
@EventBusSubscriber(modid = "infinity_nexus_skill")
public final class CombatHandler {
    private CombatHandler() {}

    @SubscribeEvent
    public static void onDamagePre(LivingDamageEvent.Pre event) {
        if (event.getEntity().level().isClientSide()) return;
        // A bleed tick deals its own damage, with no sword bonuses on top.
        if (com.telsalor.nexus.points.combat.BleedProc.isBleedTick()) return;
        // Early exit before any compute when PvP bonuses are disabled and the
        // target is a player.
        try {
            // Reading the config can throw before it is loaded; the catch then applies the same
            // rule as if PvP bonuses were off.
            if (!Config.ALLOW_PVP_BONUSES.get()
                    && event.getEntity() instanceof Player) return;
        } catch (Exception ignored) {
            // Config not loaded yet: skip damage modifiers when the target is a player.
            if (event.getEntity() instanceof Player) return;
        }
        Entity attacker = event.getSource().getEntity();
        if (!(attacker instanceof ServerPlayer player)) return;

        // Sword-only scope: every flat damage / % damage / crit modifier applies
        // ONLY when the attacker is wielding a sword. Other weapons deal
        // unmodified damage.
        if (!CombatUtil.isSword(player.getMainHandItem())) return;

        CombatBonus b = CombatBonus.compute(player);
        // An empty bonus still continues when ProcForce.isForcingBranch reports "combat", so the
        // crit and culling steps run.
        if (b.isEmpty() && !com.telsalor.nexus.points.ProcForce.isForcingBranch("combat")) return;

        // The flat bonus is added before the multiplier: 6 damage, flat 2, mult 0.25 gives (6 + 2)
        // × 1.25 = 10.
        float dmg = (event.getNewDamage() + b.flat()) * (1.0f + b.mult());

        float critChance = Math.max(0f, Math.min(1f, b.critChance()));
        if (critChance > 0 && player.getRandom().nextFloat() < critChance) {
            float critBase = 1.5f;
            // Falls back to 1.5 if the config cannot be read; the crit factor is base plus
            // critMult, so 10 damage with critMult 0.5 becomes 10 × 2.0 = 20.
            try { critBase = Config.CRIT_BASE_MULTIPLIER.get().floatValue(); } catch (Exception ignored) {}
            dmg *= (critBase + b.critMult());
            player.sendOverlayMessage(
                    Component.translatable("skill.msg.crit"));
        }

        // CullingStrike receives the post-crit value, and its result is what the event finally
        // deals.
        dmg = CullingStrike.apply(player, event.getEntity(), dmg);

        event.setNewDamage(dmg);
    }

    @SubscribeEvent
    public static void onXpDrop(LivingExperienceDropEvent event) {
        if (event.getEntity().level().isClientSide()) return;
        if (!(event.getAttackingPlayer() instanceof ServerPlayer player)) return;
        CombatBonus b = CombatBonus.compute(player);
        int orig = event.getDroppedExperience();
        // Example: 10 XP with xpMult 0.25 gives round(2.5) = 3, so 13 drops.
        int bonus = Math.round(orig * b.xpMult());
        // Skips only when neither the base nor the bonus is positive; a positive base with zero
        // bonus still sends the log packet.
        if (orig <= 0 && bonus <= 0) return;
        event.setDroppedExperience(orig + bonus);
        PacketDistributor.sendToPlayer(player, new BonusLogPacket("xp", orig, bonus));
    }

    @SubscribeEvent
    public static void onMobDrops(LivingDropsEvent event) {
        if (event.getEntity().level().isClientSide()) return;
        if (event.getEntity() instanceof Player) return;
        Entity killer = event.getSource().getEntity();
        ServerPlayer player = KillHandler.resolvePlayer(killer, event.getEntity().level());
        if (player == null) return;
        CombatBonus b = CombatBonus.compute(player);
        float mult = Math.max(0f, b.lootMult());
        float dup = Math.max(0f, Math.min(1f, b.lootChance()));
        if (event.getDrops().isEmpty()) return;

        ServerLevel sl = (ServerLevel) event.getEntity().level();
        BlockPos mobPos = event.getEntity().blockPosition();
        boolean dupAny = false;

        for (ItemEntity drop : event.getDrops()) {
            ItemStack stack = drop.getItem();
            int base = stack.getCount();
            String itemId = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();

            // Pity: fractional bonus credit accumulates per item across drops.
            SkillPoints wallet = player.getData(ModAttachments.POINTS);
            boolean pity = true;
            try { pity = Config.ENABLE_LOOT_PITY.get(); } catch (Exception ignored) {}
            double credit = wallet.lootPity().getOrDefault(itemId, 0.0)
                    + (pity ? base * mult : 0.0);
            // Without pity the multiplier acts as a one-item chance instead, yet credit stored
            // earlier is still added.
            if (!pity && mult > 0 && player.getRandom().nextFloat() < Math.min(1f, mult)) credit += 1.0;
            int room = Math.max(0, stack.getMaxStackSize() - base);
            // Stored 0.8, base 1, mult 0.4 gives credit 1.2, grant 1, with 0.2 carried over; the
            // 1e-9 stops a sum landing just below a whole number from flooring down.
            int grant = Math.min((int) Math.floor(credit + 1e-9), room);
            if (grant > 0) stack.grow(grant);
            int total = grant;
            // Duplicate chance doubles the drop; the extra counts like any loot,
            // so it still caps at one stack (never a spawned duplicate).
            if (dup > 0 && player.getRandom().nextFloat() < dup) {
                // Doubles base plus grant, but only into free stack room: max 64, base 1, grant 1
                // gives min(2, 62) = 2, for a stack of 4.
                int dupGrant = Math.min(base + grant,
                        Math.max(0, stack.getMaxStackSize() - base - grant));
                if (dupGrant > 0) { stack.grow(dupGrant); total += dupGrant; dupAny = true; }
            }
            // Credit withheld by the room cap is kept: credit 3.0 with room 1 stores 2.0, which
            // later drops of that item then read.
            player.setData(ModAttachments.POINTS, wallet.withLootPity(itemId, credit - grant));
            PacketDistributor.sendToPlayer(player, new BonusLogPacket(itemId, base, total));
            if (total > 0) com.telsalor.nexus.points.BonusFx.pop(sl, mobPos);
        }
        if (dupAny) com.telsalor.nexus.points.BonusFx.dupeBurst(sl, mobPos);
    }

}
