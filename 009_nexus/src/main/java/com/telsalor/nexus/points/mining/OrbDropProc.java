package com.telsalor.nexus.points.mining;

import com.telsalor.nexus.points.RefundDrops;

import net.minecraft.world.phys.Vec3;

/** Rolls a mining refund drop at the centre of the broken block. */
public final class OrbDropProc {

    private OrbDropProc() {
    }

    public static void apply(ProcContext ctx) {
        // No unlock or chance check is made here before calling RefundDrops.
        RefundDrops.roll(ctx.player(), "mining", Vec3.atCenterOf(ctx.pos()));
    }
}
