/*
 * Rewards a player's Regeneration splash. apply checks for the gift special or a forced alchemy
 * branch and confirms the thrown item lists minecraft:regeneration. It then has
 * AlchemyUtil.giftDrops produce drops for every living entity near the impact that is neither an
 * Enemy nor a Player. No random roll is taken here.
 */
package com.telsalor.nexus.points.alchemy;

import com.telsalor.nexus.points.BonusFx;
import com.telsalor.nexus.points.ProcForce;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownSplashPotion;
import net.minecraft.world.phys.AABB;

/**
 * Full proc effect (Gift): when a player's Regeneration splash lands, living
 * non-hostile, non-player entities in a 4-block radius give gift drops.
 */
public final class GiftProc {

    private GiftProc() {}

    public static void apply(ServerPlayer player, ServerLevel level, ThrownSplashPotion potion, AlchemyState bonus) {
        if (!bonus.has("alchemy_gift") && !ProcForce.isForcingBranch("alchemy")) return;
        // only fires when this is a regeneration potion
        boolean regen = false;
        for (String id : AlchemyUtil.effectsOf(potion.getItem())) {
            if (id.equals("minecraft:regeneration")) { regen = true; break; }
        }
        if (!regen) return;
        // A one-block box around the splash grown by 4 on each side, so 9 blocks across on every
        // axis.
        AABB box = new AABB(potion.blockPosition()).inflate(4.0);
        boolean any = false;
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, box,
                e1 -> e1.isAlive() && !(e1 instanceof Enemy) && !(e1 instanceof Player))) {
            AlchemyUtil.giftDrops(player, level, e);
            any = true;
        }
        // The burst plays only when at least one entity was found.
        if (any) BonusFx.dupeBurst(level, potion.blockPosition());
    }
}
