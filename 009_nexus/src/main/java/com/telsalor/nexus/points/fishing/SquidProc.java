/*
 * Spawns at most one squid at the hook per catch: the glow squid chance is rolled first, and the
 * plain squid chance only when that roll fails. A successful spawn plays the bonus effect at the
 * context position and sends the player a BonusLogPacket that names the entity.
 */
package com.telsalor.nexus.points.fishing;

import com.telsalor.nexus.net.BonusLogPacket;
import com.telsalor.nexus.points.BonusFx;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.squid.GlowSquid;
import net.minecraft.world.entity.animal.squid.Squid;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

/** Squid / Glow Squid: rolls glow squid first, then squid, spawning at the hook. */
public final class SquidProc {
    private SquidProc() {}

    public static void apply(FishContext ctx) {
        Vec3 p = ctx.hook().position();
        if (ctx.roll(ctx.bonus().specialPct("fishing_glow_squid"))) {
            GlowSquid squid = new GlowSquid(EntityType.GLOW_SQUID, ctx.level());
            squid.setPos(p.x(), p.y(), p.z());
            ctx.level().addFreshEntity(squid);
            BonusFx.pop(ctx.level(), ctx.pos());
            PacketDistributor.sendToPlayer(ctx.player(), new BonusLogPacket("minecraft:glow_squid", 0, 1));
        } else if (ctx.roll(ctx.bonus().specialPct("fishing_squid"))) {
            Squid squid = new Squid(EntityType.SQUID, ctx.level());
            squid.setPos(p.x(), p.y(), p.z());
            ctx.level().addFreshEntity(squid);
            BonusFx.pop(ctx.level(), ctx.pos());
            PacketDistributor.sendToPlayer(ctx.player(), new BonusLogPacket("minecraft:squid", 0, 1));
        }
    }
}
