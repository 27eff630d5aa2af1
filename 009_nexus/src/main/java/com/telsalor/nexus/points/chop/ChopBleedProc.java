package com.telsalor.nexus.points.chop;

/** chop_bleed — hits may start a bleed: 1 damage per second for the next 3 seconds.
 *  Scheduled via ServerTickEvent; the bleed tick applies player-attributed damage guarded
 *  by a re-entry flag (isBleedTick). Pending list capped at 256, oldest evicted first. */
@net.neoforged.fml.common.EventBusSubscriber(modid = "infinity_nexus_skill")
public final class ChopBleedProc {
    private ChopBleedProc() {}

    /**
     * Keeps UUIDs rather than entities, so each tick looks them up again; left counts the hits
     * still to deal.
     */
    private record Bleed(net.minecraft.server.level.ServerLevel level, java.util.UUID target, java.util.UUID player, int left) {}
    private static final java.util.List<Bleed> ACTIVE = new java.util.ArrayList<>();
    private static final int CAP = 256;
    /**
     * Set only while onTick deals bleed damage, so hits caused by those ticks can be recognised.
     */
    private static boolean bleedTick = false;

    public static boolean isBleedTick() { return bleedTick; }

    public static void apply(net.minecraft.server.level.ServerPlayer player, net.minecraft.world.entity.LivingEntity target) {
        if (bleedTick) return;                       // never bleed off our own bleed ticks
        ChopState b = ChopState.of(player);
        if (!b.has("chop_bleed")) return;
        if (player.getRandom().nextFloat() >= b.specialPct("chop_bleed")) return;
        if (!(player.level() instanceof net.minecraft.server.level.ServerLevel sl)) return;
        // At 256 pending bleeds, a new one drops the oldest first (FIFO).
        if (ACTIVE.size() >= CAP) ACTIVE.remove(0);                               // full -> evict oldest
        ACTIVE.add(new Bleed(sl, target.getUUID(), player.getUUID(), 3));
        com.telsalor.nexus.points.BonusFx.pop(sl, target.blockPosition());
    }

    @net.neoforged.bus.api.SubscribeEvent
    public static void onTick(net.neoforged.neoforge.event.tick.ServerTickEvent.Post event) {
        if (ACTIVE.isEmpty()) return;
        // Every dimension's bleeds follow the overworld clock. The first hit lands at the next
        // whole second, which can be under a second away.
        if (event.getServer().overworld().getGameTime() % 20 != 0) return;        // once per second
        // Snapshot and clear, so bleeds added during the loop stay in ACTIVE and are kept
        // alongside next.
        java.util.List<Bleed> current = new java.util.ArrayList<>(ACTIVE);
        ACTIVE.clear();
        java.util.List<Bleed> next = new java.util.ArrayList<>();
        bleedTick = true;
        try {
            for (Bleed b : current) {
                net.minecraft.world.entity.Entity t = b.level().getEntity(b.target());
                net.minecraft.world.entity.player.Player p = event.getServer().getPlayerList().getPlayer(b.player());
                // p==null: the attacker logged out, so the bleed is dropped
                if (t instanceof net.minecraft.world.entity.LivingEntity el && el.isAlive() && p != null) {
                    el.hurt(p.damageSources().playerAttack(p), 1.0f);
                    // left 3 gives hits at 3, 2 and 1, then it is dropped. A dead or missing
                    // target is dropped at once.
                    if (b.left() > 1) next.add(new Bleed(b.level(), b.target(), b.player(), b.left() - 1));
                }
            }
        } finally { bleedTick = false; }
        ACTIVE.addAll(next);
    }
}
