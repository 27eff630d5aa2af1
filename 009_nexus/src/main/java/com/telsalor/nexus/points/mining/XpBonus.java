/*
 * Grants extra experience when a mined block is an experience-dropping block: the block's own
 * experience drop, computed for this player, tool and block entity, is scaled by mining:xp_mult
 * and spawned as orbs at the block centre, then logged to the player.
 */
package com.telsalor.nexus.points.mining;

import com.telsalor.nexus.net.BonusLogPacket;

import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.level.block.DropExperienceBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Bonus-EXP for Mining: a {@link DropExperienceBlock} that is mined
 * awards an extra orb of {@code originalExp * xp_mult} at the block
 * center.
 */
public final class XpBonus {

    private XpBonus() {}

    public static void apply(ProcContext ctx) {
        double xpMult = ctx.bonus().pct("mining:xp_mult");
        // A zero or negative multiplier skips the block lookup entirely.
        if (xpMult <= 0) return;
        var blk = ctx.state().getBlock();
        if (!(blk instanceof DropExperienceBlock dxb)) return;
        BlockEntity be = ctx.level().getBlockEntity(ctx.pos());
        int base = dxb.getExpDrop(ctx.state(), ctx.level(), ctx.pos(), be, ctx.player(), ctx.tool());
        // Rounds to nearest with halves up: base 3 and xpMult 0.5 give round(1.5) = 2, while base
        // 1 and 0.4 give 0, which awards nothing.
        int bonus = Math.round(base * (float) xpMult);
        if (bonus > 0) {
            ExperienceOrb.award(ctx.level(), Vec3.atCenterOf(ctx.pos()), bonus);
            // The log carries the base experience and the bonus under the "xp" key.
            PacketDistributor.sendToPlayer(ctx.player(), new BonusLogPacket("xp", base, bonus));
        }
    }
}
