/*
 * Checks the portal rules on a host server that is started once. The checks cover frame validation
 * on each axis, when two saved portals count as one, which cells form the gap and which player
 * positions count as inside it, the per-player cooldown, and players who stay put. It reuses the
 * frame builder from MiningDimensionJobsTest. The world-building tests each use their own z, so
 * their frames don't overlap.
 */
package com.Telsalor.Nexus.MiningDimension;

import static com.Telsalor.Nexus.MiningDimension.MiningDimensionJobsTest.frame;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.Telsalor.Nexus.MiningDimension.portal.MossyPortal;
import com.Telsalor.Nexus.MiningDimension.portal.PortalSavedData;
import com.Telsalor.Nexus.MiningDimension.world.dimension.ModDimensions;

import host.Host;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The portal rules the jobs rest on. */
class PortalRulesTest {
    @TempDir
    static Path runDir;
    static Host host;
    static ServerLevel overworld;

    @BeforeAll
    static void start() throws Exception {
        // Starts a host of its own in its own temp dir, apart from the jobs test's server.
        host = Host.start(runDir);
        overworld = host.server.overworld();
    }

    @Test
    void framesValidateOnTheirOwnAxisWithAnEmptyOrLitInterior() {
        // x is built along X and z along Z, ten blocks apart, and each must validate only on its
        // own axis.
        BlockPos x = new BlockPos(0, 64, 100), z = new BlockPos(10, 64, 100);
        frame(overworld, x, true);
        frame(overworld, z, false);
        assertTrue(MossyPortal.isValidPortalAt(overworld, x, true));
        assertFalse(MossyPortal.isValidPortalAt(overworld, x, false));
        assertTrue(MossyPortal.isValidPortalAt(overworld, z, false));
        assertFalse(MossyPortal.isValidPortalAt(overworld, z, true));

        // A lit gap still validates. Stone in a gap cell of the Z frame (0,2,1) breaks it, and so
        // does removing the X frame's top corner (3,4,0).
        MossyPortal.placeLights(overworld, x, true);
        assertTrue(MossyPortal.isValidPortalAt(overworld, x, true));
        overworld.setBlock(z.offset(0, 2, 1), Blocks.STONE.defaultBlockState(), 3);
        assertFalse(MossyPortal.isValidPortalAt(overworld, z, false));
        overworld.setBlock(x.offset(3, 4, 0), Blocks.AIR.defaultBlockState(), 3);
        assertFalse(MossyPortal.isValidPortalAt(overworld, x, true));
    }

    @Test
    void portalsCloserThanFourBlocksInOneDimensionAreTheSamePortal() {
        // A fresh, unsaved data object, so nothing from the world leaks in.
        PortalSavedData data = new PortalSavedData();
        assertTrue(data.addPortal(Level.OVERWORLD, new BlockPos(0, 64, 0), true));
        // Offset 1,2 from the first portal is refused even though its axis differs. Offset 2,2 is
        // accepted. The same base in the mining dimension counts separately, so three portals are
        // kept.
        assertFalse(data.addPortal(Level.OVERWORLD, new BlockPos(1, 64, 2), false));
        assertTrue(data.addPortal(Level.OVERWORLD, new BlockPos(2, 64, 2), true));
        assertTrue(data.addPortal(ModDimensions.MINING_KEY, new BlockPos(0, 64, 0), true));
        assertEquals(3, data.size());
    }

    @Test
    void theInteriorIsTheTwoByThreeGapAndFeetOrHeadInItCount() {
        BlockPos base = new BlockPos(0, 64, 0);
        // For an X frame the gap is x offset 1..2 and y 1..3 at z offset 0, while a Z frame uses
        // the z offset in place of x. The frame cells, the rows below and above, a step off the
        // plane, and a wrong axis flag are all outside.
        assertTrue(MossyPortal.isInsideInterior(base.offset(1, 1, 0), base, true));
        assertTrue(MossyPortal.isInsideInterior(base.offset(2, 3, 0), base, true));
        assertTrue(MossyPortal.isInsideInterior(base.offset(0, 2, 2), base, false));
        for (BlockPos out : new BlockPos[] {base.offset(0, 1, 0), base.offset(3, 1, 0), base.offset(1, 0, 0), base.offset(1, 4, 0), base.offset(1, 1, 1)})
            assertFalse(MossyPortal.isInsideInterior(out, base, true), out.toString());
        assertFalse(MossyPortal.isInsideInterior(base.offset(1, 1, 0), base, false));

        PortalSavedData data = new PortalSavedData();
        data.addPortal(Level.OVERWORLD, base, true);
        // With feet at y offset 0 the head, one block up, is in the gap, so the portal is found;
        // one block lower, neither feet nor head is in it.
        assertNotNull(data.findContaining(overworld, base.offset(1, 0, 0)), "head in the gap");
        assertNull(data.findContaining(overworld, base.offset(1, -1, 0)));
    }

    @Test
    void aPlayerWaitsOutTheCooldownAndGetsANewOneOnArrival() {
        ServerPlayer p = host.login("Waiter", false);
        BlockPos base = new BlockPos(0, 64, 200);
        frame(overworld, base, true);
        MossyPortal.tryLightPortal(overworld, base);
        p.setPos(1.5, 65, 200.5);
        // The tag holds the game time until which the player may not travel. Set to now +
        // COOLDOWN_TICKS, the player is still in the overworld one tick short of that and has left
        // on the next tick.
        p.getPersistentData().putLong(MossyPortal.COOLDOWN_TAG, overworld.getGameTime() + MossyPortal.COOLDOWN_TICKS);
        host.tick(MossyPortal.COOLDOWN_TICKS - 1);
        assertSame(overworld, p.level());
        host.tick(1);
        assertSame(ModDimensions.MINING_KEY, p.level().dimension());
        // On arrival the tag is rewritten as the mining level's time plus a full cooldown.
        assertEquals(p.level().getGameTime() + MossyPortal.COOLDOWN_TICKS, p.getPersistentData().getLong(MossyPortal.COOLDOWN_TAG).orElseThrow());
    }

    @Test
    void creativeAndSpectatorPlayersStayPut() {
        ServerPlayer spectator = host.login("Watcher", false);
        spectator.setGameMode(GameType.SPECTATOR);
        BlockPos base = new BlockPos(0, 64, 300);
        frame(overworld, base, true);
        MossyPortal.tryLightPortal(overworld, base);
        // host.player, set up by the host, and a spectator both stand in the lit gap for two check
        // intervals, and both remain in the overworld.
        host.player.setPos(1.5, 65, 300.5);
        spectator.setPos(2.5, 65, 300.5);
        host.tick(2 * MossyPortal.CHECK_INTERVAL);
        assertSame(overworld, host.player.level());
        assertSame(overworld, spectator.level());
    }
}
