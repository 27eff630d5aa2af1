package com.telsalor.nexus.points.chop;

/** chop_bulwark: shield blocks with a shield in the offhand bank a share of the damage,
 *  which is paid out as bonus damage on the next axe hit (see AxeHandler). */
public final class BulwarkProc {
    private BulwarkProc() {}

    /** Banks a percentage (the special's magnitude, or 10% if none) of the block's damage. */
    public static void apply(net.neoforged.neoforge.event.entity.living.LivingShieldBlockEvent event, net.minecraft.server.level.ServerPlayer player) {
        ChopState b = ChopState.of(player);
        if (!b.has("chop_bulwark") && !com.telsalor.nexus.points.ProcForce.isForcingBranch("chop")) return;
        if (!com.telsalor.nexus.points.chop.ChopUtil.isShieldOffhand(player)) return;
        float dmg;
        if (event.getBlocked()) {
            // The blocked share is banked: 10 incoming with 6 blocked banks 6; at a magnitude of 25 that is 1.5.
            dmg = Math.max(0f, event.getBlockedDamage());
        } else {
            // Without a block, the whole incoming damage is the base.
            dmg = Math.max(0f, event.getDamageContainer().getNewDamage());
        }
        // The magnitude is a percent: 25 becomes 0.25.
        double pct = b.specialRaw("chop_bulwark") / 100.0;
        if (pct <= 0) pct = 0.1;                                             // forced verify without the node: nonzero bank
        com.telsalor.nexus.points.chop.ChopUtil.bulwarkAdd(player, (float) (dmg * pct));
    }

    /** Takes the banked damage for the current axe hit; without the node (and no forced
     *  verify) the bank is cleared and nothing is paid out. */
    public static float consume(net.minecraft.server.level.ServerPlayer player) {
        ChopState b = ChopState.of(player);
        // A bank left over from an earlier unlock is never paid out here.
        if (!b.has("chop_bulwark") && !com.telsalor.nexus.points.ProcForce.isForcingBranch("chop")) {
            // drop any orphaned bank so a later equip can't collect it
            com.telsalor.nexus.points.chop.ChopUtil.clearBulwark(player.getUUID());
            return 0f;
        }
        return com.telsalor.nexus.points.chop.ChopUtil.bulwarkTake(player);
    }
}
