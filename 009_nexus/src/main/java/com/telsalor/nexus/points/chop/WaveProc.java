package com.telsalor.nexus.points.chop;

import com.telsalor.nexus.points.BonusFx;
import com.telsalor.nexus.points.ProcForce;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Wave: using a log of a tree fells the whole tree, subject to a cooldown.
 * Returns true when the click was handled.
 */
@SuppressWarnings("null")
public final class WaveProc {
    private WaveProc() {}

    public static boolean apply(ServerPlayer player, ServerLevel level, BlockPos clicked) {
        ChopState bonus = ChopState.of(player);
        if (!bonus.has("chop_wave") && !ProcForce.isForcingBranch("chop")) return false;
        // A busy player gets false, so the click is reported as not handled.
        if (ChopUtil.isBusy(player.getUUID())) return false;

        BlockState st;
        try { st = level.getBlockState(clicked); } catch (Exception e) { return false; }
        // Needs both a log and a tree at the clicked spot; otherwise the click is not handled.
        if (!ChopUtil.isLog(st) || !ChopUtil.isTree(level, clicked)) return false;

        long left = ChopUtil.waveCooldown(level, player.getUUID());
        if (left > 0) {
            player.sendSystemMessage(
                Component.translatable("skill.msg.hammer_cd", left),
                true);
            return true; // on cooldown the click is still consumed
        }

        // Crit sparks along the look direction as a swing trail.
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        // Twelve points at one-block steps from the eyes, 3 particles each: 36 sparks.
        for (int i = 1; i <= 12; i++) {
            Vec3 p = eye.add(look.scale(i));
            level.sendParticles(ParticleTypes.CRIT, p.x(), p.y(), p.z(),
                3, 0.15, 0.15, 0.15, 0.01);
        }

        // Felling is bounded by areaCap. The message and burst appear only if something fell, but
        // the click is consumed either way.
        int done = ChopUtil.fellTree(player, level, clicked, ChopUtil.areaCap());
        if (done > 0) {
            player.sendSystemMessage(
                Component.translatable("skill.msg.felled", done),
                true);
            BonusFx.dupeBurst(level, clicked);
        }
        return true;
    }
}
