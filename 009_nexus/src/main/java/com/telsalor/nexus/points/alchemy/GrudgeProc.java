/*
 * Turns a harmful effect on a target into a potion for the player. apply loads its own
 * AlchemyState and picks the first non-beneficial active effect on the target. It rolls the grudge
 * chance, then asks AlchemyUtil.potionForEffect for a matching potion. The bottle goes to the
 * inventory or drops at the player's feet.
 */
package com.telsalor.nexus.points.alchemy;

import com.telsalor.nexus.points.ProcForce;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.block.Block;

/**
 * Full proc effect (Grudge): a chance to give the player a potion of the first
 * harmful effect active on the target.
 */
public final class GrudgeProc {

    private GrudgeProc() {}

    public static void apply(ServerPlayer player, LivingEntity target) {
        AlchemyState bonus = AlchemyState.of(player);
        if (!bonus.has("alchemy_grudge") && !ProcForce.isForcingBranch("alchemy")) return;
        // find the first negative effect on the target
        MobEffectInstance bad = null;
        // If reading the target's effects throws, no reward is given.
        try {
            for (MobEffectInstance inst : target.getActiveEffects()) {
                if (!AlchemyUtil.isBeneficial(inst.getEffect())) { bad = inst; break; }
            }
        } catch (Exception ignored) {
            return;
        }
        if (bad == null) return;
        // The roll happens only after a harmful effect was found, so a target without one never
        // consumes a random value.
        if (player.getRandom().nextFloat() >= bonus.specialPct("alchemy_grudge")) return;
        String effectId = bad.getEffect().unwrapKey().map(k -> k.identifier().toString()).orElse("");
        if (effectId.isEmpty()) return;
        Holder<Potion> potion = AlchemyUtil.potionForEffect(effectId);
        // An effect with no matching potion gives nothing.
        if (potion == null) return;
        ItemStack bottle = PotionContents.createItemStack(Items.POTION, potion);
        // The drop is logged at the target's position, before the bottle is inserted.
        AlchemyUtil.logDrop(player, player.level(), target.blockPosition(), bottle);
        if (!player.getInventory().add(bottle)) {
            Block.popResource(player.level(), player.blockPosition(), bottle);
        }
    }

    static Holder<MobEffect> holderOf(MobEffectInstance inst) {
        return inst.getEffect();
    }
}
