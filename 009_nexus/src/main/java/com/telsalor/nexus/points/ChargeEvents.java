package com.telsalor.nexus.points;

import com.telsalor.nexus.points.exploration.ExplorationState;
import com.telsalor.nexus.points.exploration.ExplorationUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** Once per second, runs the exploration charge trickle for every living
 * survival/adventure player: when the player's interval has elapsed, rolls the
 * grant chance and, on a granted charge, awards the exploration point and the
 * mastery bonus rolls. */
@EventBusSubscriber(modid = "infinity_nexus_skill")
public final class ChargeEvents {
    private ChargeEvents() {}

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // Runs on every 20th server tick.
        if (event.getServer().getTickCount() % 20 != 0) return; // once per second
        // Kept in ticks so it compares directly with intervalTicks.
        long now = event.getServer().getTickCount();
        for (ServerPlayer player : event.getServer().getPlayerList().getPlayers()) {
            if (player.isCreative() || player.isSpectator() || !player.isAlive()) continue;
            // A failure for one player is swallowed so the remaining players still tick.
            try { tickPlayer(player, now); } catch (Exception ignored) {}
        }
    }

    /** One player, one second. Rolls the exploration chance once the player's
     * interval has elapsed. */
    private static void tickPlayer(ServerPlayer player, long now) {
        // Initialize the timer on first sight so a player isn't credited a grant
        // for ticks that elapsed before they were seen.
        long last = ExplorationUtil.lastGrant(player.getUUID());
        // A value of zero or below means unseen. The timer starts and no roll happens this second.
        if (last <= 0) { ExplorationUtil.markGrant(player.getUUID(), now); return; }
        if (now - last < ExplorationUtil.intervalTicks(player)) return;
        // Interval elapsed — reset the clock, then roll.
        ExplorationUtil.markGrant(player.getUUID(), now);
        // Two paths: the passive exploration trickle (chance + trickle gate) or a
        // forced proc, which skips the trickle gate and always hits the chance.
        boolean forcing = ProcForce.isForcingBranch("exploration");
        if (!forcing && !ExplorationUtil.hasTrickle(player)) return;
        ExplorationState st = ExplorationState.of(player);
        double chance = forcing ? 1.0 : ExplorationUtil.chanceFor(player);
        // A chance of 1.0 always passes, since nextDouble is below 1.
        if (player.getRandom().nextDouble() >= chance) return;
        // addRandom repeats the trickle and cap checks, so a forced proc still grants nothing when
        // those fail.
        boolean gained = Charges.addRandom(player);
        if (gained) {
            grantPoint(player);
            // Mastery chances (if any): extra grants from other pools.
            if (roll(st, "exploration_elemental", player))
                ExplorationUtil.grantExtra(player, ExplorationUtil.ELEMENTAL);
            if (roll(st, "exploration_dark", player))
                ExplorationUtil.grantExtra(player, ExplorationUtil.DARK);
            if (roll(st, "exploration_double", player))
                ExplorationUtil.grantExtra(player, ExplorationUtil.POOL);
            // Independent rainbow attempt, announced with a message and fanfare.
            if (ExplorationUtil.tryRainbow(player)) {
                player.sendOverlayMessage(
                        Component.translatable("skill.msg.rainbow"));
                BonusFx.fanfare(player);
            }
        }
    }

    /** A mastery-effect special roll. Needs a positive chance from the player's
     *  unlocks; during a forced exploration proc an effect that
     *  {@link ProcForce#shouldForce} accepts always hits. Otherwise a plain
     *  {@code pct} chance. */
    private static boolean roll(ExplorationState st, String key, ServerPlayer player) {
        double pct = st.specialPct(key);
        // A forced proc cannot trigger an effect the player has no chance for.
        if (pct <= 0) return false;
        if (ProcForce.isForcingBranch("exploration") && ProcForce.shouldForce(key)) return true;
        return player.getRandom().nextDouble() < pct;
    }

    /** Grants one exploration skill point. After the first grant, only when the
     * player has moved at least {@link ExplorationUtil#pointMinDist()} blocks
     * from where the last point was awarded. */
    private static void grantPoint(ServerPlayer player) {
        BlockPos cur;
        BlockPos last;
        // Anti-cheese
        cur = player.blockPosition();
        last = ExplorationUtil.lastPointPos(player.getUUID());
        if (last == null) {
            // The first grant records the position and still awards the point.
            ExplorationUtil.setLastPointPos(player.getUUID(), cur);
        } else {
            int dx = cur.getX() - last.getX(), dy = cur.getY() - last.getY(), dz = cur.getZ() - last.getZ();
            int minDist = ExplorationUtil.pointMinDist();
            // Squared distances in long avoid a square root and int overflow. A minDist of 32
            // needs a squared distance of at least 1024.
            if ((long) dx * dx + (long) dy * dy + (long) dz * dz < (long) minDist * minDist) return;
            // The anchor moves only when a point is granted.
            ExplorationUtil.setLastPointPos(player.getUUID(), cur);
        }
        SkillPoints wallet = player.getData(ModAttachments.POINTS);
        player.setData(ModAttachments.POINTS, PointCap.grant(player, wallet, "exploration", 1));
    }
}
