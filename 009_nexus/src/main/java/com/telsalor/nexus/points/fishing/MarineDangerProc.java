/*
 * Rolls two separate chances during a catch and, for each that succeeds, spawns a guardian or
 * elder guardian at the hook, plays a bonus effect and sends the spawned mob's id to the player's
 * bonus log.
 */
package com.telsalor.nexus.points.fishing;

import com.telsalor.nexus.net.BonusLogPacket;
import com.telsalor.nexus.points.BonusFx;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.entity.monster.Guardian;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

public final class MarineDangerProc {
    private MarineDangerProc() {}

    public static void apply(FishContext ctx) {
        if (ctx.roll(ctx.bonus().specialPct("fishing_guardian"))) {
            summon(ctx, new Guardian(EntityType.GUARDIAN, ctx.level()), "minecraft:guardian");
        }
        // Checked even when the first roll succeeded, so one catch can spawn both mobs.
        if (ctx.roll(ctx.bonus().specialPct("fishing_elder_guardian"))) {
            summon(ctx, new ElderGuardian(EntityType.ELDER_GUARDIAN, ctx.level()), "minecraft:elder_guardian");
        }
    }

    private static void summon(FishContext ctx, LivingEntity guardian, String id) {
        Vec3 hook = ctx.hook().position();
        // A freshly built entity has no useful position, so it is moved to the hook before being
        // added to the level.
        guardian.setPos(hook.x(), hook.y(), hook.z());
        ctx.level().addFreshEntity(guardian);
        BonusFx.pop(ctx.level(), ctx.pos());
        PacketDistributor.sendToPlayer(ctx.player(), new BonusLogPacket(id, 0, 1));
    }
}
