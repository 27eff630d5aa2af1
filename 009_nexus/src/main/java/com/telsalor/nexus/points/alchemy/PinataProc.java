/*
 * Multiplies loose item drops around a mob that dies while the player has an active positive
 * effect. The special check, the positive-effect check and the chance roll run first. Each live
 * ItemEntity within 4 blocks of the dead mob then grows toward its max stack size and is flung
 * outward and upward. The player sees the multiplier in an overlay.
 */
package com.telsalor.nexus.points.alchemy;

import com.telsalor.nexus.config.Config;
import com.telsalor.nexus.points.BonusFx;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Full proc effect (Pinata): while the player has an active positive effect, a
 * dying mob has a chance to multiply the loose drops nearby.
 */
public final class PinataProc {

    private PinataProc() {}

    public static void apply(ServerPlayer player, LivingEntity dead, AlchemyState bonus) {
        if (!bonus.has("alchemy_pinata")) return;
        if (!AlchemyUtil.hasPositive(player)) return;
        if (player.getRandom().nextFloat() >= bonus.specialPct("alchemy_pinata")) return;

        ServerLevel level = player.level();
        Vec3 center = Vec3.atCenterOf(dead.blockPosition());
        int mult = 20;
        // Config values below 2 are raised to 2. If reading the config throws, 20 is kept.
        try { mult = Math.max(2, Config.PINATA_MULTIPLIER.get()); } catch (Exception ignored) {}

        // Scatter + multiply any loose drop items nearby up to stack-size cap.
        for (ItemEntity drop : level.getEntitiesOfClass(ItemEntity.class,
                new AABB(dead.blockPosition()).inflate(4.0), Entity::isAlive)) {
            ItemStack stack = drop.getItem();
            int room = Math.max(0, stack.getMaxStackSize() - stack.getCount());
            // Each stack gains (mult - 1) times its count, capped by free room. For example, 3
            // items in a 64 stack with mult 20 gain min(57, 61) = 57 and end at 60. A full stack
            // gains nothing but is still pushed.
            int grant = Math.min(stack.getCount() * (mult - 1), room);
            if (grant > 0) stack.grow(grant);
            Vec3 push = drop.position().subtract(center).normalize().scale(0.6).add(0, 1.2, 0);
            drop.setDeltaMovement(push);
            drop.setDefaultPickUpDelay();
        }
        player.sendOverlayMessage(Component.translatable("skill.msg.pinata", mult));
        BonusFx.dupeBurst(level, dead.blockPosition());
    }
}
