/*
 * Awards bonus experience when a player with excavation_sculk_xp breaks a DropExperienceBlock in
 * the deep dark without silk touch. The bonus is the block's own experience drop scaled by the raw
 * special value read as a percent. It is spawned as orbs at the block centre and reported to the
 * player in a BonusLogPacket.
 */
package com.telsalor.nexus.points.excavation;

import com.telsalor.nexus.net.BonusLogPacket;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.level.block.DropExperienceBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

public final class SculkXpProc {
    private SculkXpProc() {
    }

    public static void apply(DigContext ctx) {
        if (!ctx.bonus().has("excavation_sculk_xp")) return;
        if (!(ctx.state().getBlock() instanceof DropExperienceBlock dropBlock)) return;
        if (ExcavationUtil.hasSilkTouch(ctx.tool())) return;
        if (!ExcavationUtil.isDeepDark(ctx.level(), ctx.pos())) return;
        double mult = ctx.bonus().specialRaw("excavation_sculk_xp") / 100.0;
        // A raw value of 0 or less gives no bonus, so nothing further is read.
        if (mult <= 0) return;
        BlockEntity be = ctx.level().getBlockEntity(ctx.pos());
        int base = dropBlock.getExpDrop(ctx.state(), ctx.level(), ctx.pos(), be, ctx.player(), ctx.tool());
        // Example: base 5 with raw value 150 gives mult 1.5 and round(7.5) = 8 extra experience; a
        // base of 0 always yields 0 and sends nothing.
        int bonus = Math.round(base * (float) mult);
        if (bonus > 0) {
            ExperienceOrb.award(ctx.level(), Vec3.atCenterOf(ctx.pos()), bonus);
            PacketDistributor.sendToPlayer(ctx.player(), new BonusLogPacket("xp", base, bonus),
                    new CustomPacketPayload[0]);
        }
    }
}
