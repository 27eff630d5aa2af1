/*
 * End-to-end tests of lighting portals, walking through them, breaking them, and the travel
 * command, all on one host server that is started once for the class. Helpers build a mossy
 * cobblestone frame, count the light blocks in its gap, list the saved portal bases and post the
 * right-click event. Each test then drives ticks, commands or events and checks the resulting
 * level, position, tool damage, messages and saved data. The tests share one server and its
 * worlds, so each logs in its own player and builds at its own coordinates.
 */
package com.Telsalor.Nexus.MiningDimension;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.Telsalor.Nexus.MiningDimension.portal.MossyPortal;
import com.Telsalor.Nexus.MiningDimension.portal.PortalSavedData;
import com.Telsalor.Nexus.MiningDimension.world.dimension.ModDimensions;

import host.Host;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs D1-D5, each through the program as the host starts it. */
class MiningDimensionJobsTest {
    /**
     * JUnit supplies one temporary directory for the whole class, and the host runs inside it.
     */
    @TempDir
    static Path runDir;
    static Host host;
    static ServerLevel overworld;
    static ServerLevel mining;

    @BeforeAll
    static void start() throws Exception {
        // Runs once before every test; getLevel returns null if the mining dimension was not
        // loaded, which the later assertSame checks would expose.
        host = Host.start(runDir);
        overworld = host.server.overworld();
        mining = host.server.getLevel(ModDimensions.MINING_KEY);
    }

    /** A 4x5 ring of mossy cobblestone with its base (lowest corner) at base. */
    static void frame(ServerLevel level, BlockPos base, boolean alongX) {
        // i runs across the width (0..3) and j up the height (0..4); only cells where i or j sits
        // at an end get cobblestone, so the 2x3 gap at i 1..2, j 1..3 is left as it was. Flag 3
        // notifies neighbours and sends the change to clients.
        for (int i = 0; i <= 3; i++)
            for (int j = 0; j <= 4; j++)
                if (i == 0 || i == 3 || j == 0 || j == 4)
                    level.setBlock(alongX ? base.offset(i, j, 0) : base.offset(0, j, i), Blocks.MOSSY_COBBLESTONE.defaultBlockState(), 3);
    }

    /**
     * Offsets only along x, so it counts correctly only for X-axis frames; a fully lit gap gives 2
     * x 3 = 6.
     */
    static int lights(ServerLevel level, BlockPos base) {
        int n = 0;
        for (int ix = 1; ix <= 2; ix++)
            for (int iy = 1; iy <= 3; iy++) if (level.getBlockState(base.offset(ix, iy, 0)).is(Blocks.LIGHT)) n++;
        return n;
    }

    static List<BlockPos> bases(PortalSavedData data) {
        // Keeps the saved list's order, so d3 can compare whole lists as well as membership.
        return data.getPortals().stream().map(e -> e.base).toList();
    }

    /** The right click the host posts before any block or item use. */
    static boolean clickCancelled(ServerPlayer p, BlockPos pos) {
        // True when a listener cancelled the event; these tests read a cancel as the portal code
        // having taken the click.
        return NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(p, InteractionHand.MAIN_HAND, pos,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false))).isCanceled();
    }

    @Test
    void d1FlintAndSteelLightsAFrameOnce() {
        ServerPlayer p = host.login("Lighter", false);
        BlockPos base = new BlockPos(100, 64, 0);
        frame(overworld, base, true);
        ItemStack flint = new ItemStack(Items.FLINT_AND_STEEL);
        p.setItemInHand(InteractionHand.MAIN_HAND, flint);

        // Clicking offset 2,4,0, a block of the top bar, lights the frame: it is saved, all six
        // gap cells become light blocks, and the flint and steel takes one point of damage.
        assertTrue(clickCancelled(p, base.offset(2, 4, 0)));
        assertTrue(bases(PortalSavedData.get(host.server)).contains(base));
        assertEquals(6, lights(overworld, base));
        assertEquals(1, flint.getDamageValue());

        // Clicking the base corner of the lit frame is still cancelled. A click ten blocks away is
        // not. Over these two clicks the damage rises only to 2, and just two messages arrive in
        // all.
        assertTrue(clickCancelled(p, base));
        assertFalse(clickCancelled(p, base.offset(10, 0, 0)));
        assertEquals(2, flint.getDamageValue());
        assertEquals(List.of("§aPortal da mineracao aceso! Entre no vao para viajar.", "§7Portal ja estava aceso."),
                p.receivedMessages().stream().map(Component::getString).toList());
    }

    @Test
    void d2WalkingIntoALitPortalGoesToTheMiningDimensionAndAPortalThereBringsThePlayerHome() {
        ServerPlayer p = host.login("Walker", false);
        BlockPos base = new BlockPos(200, 64, 0);
        frame(overworld, base, true);
        MossyPortal.tryLightPortal(overworld, base);
        // Feet at 201.5, 65, 0.5 lie in the gap of the frame at base 200,64,0, which spans x
        // 201..202 and y 65..67.
        p.setPos(201.5, 65, 0.5);
        // One check interval is enough for the walk-in to be noticed, and the player arrives at
        // the same coordinates in the mining level.
        host.tick(MossyPortal.CHECK_INTERVAL);
        assertSame(mining, p.level());
        assertEquals(new Vec3(201.5, 65, 0.5), p.position());

        // A lit frame at the same spot in the mining dimension puts the arrived player inside a
        // gap again. After the cooldown, the player is sent to home 201,65,0, which becomes 201.5,
        // 65, 0.5 and is then moved out to z 1.5.
        frame(mining, base, true);
        MossyPortal.tryLightPortal(mining, base);
        host.tick(MossyPortal.COOLDOWN_TICKS);
        assertSame(overworld, p.level());
        assertEquals(new Vec3(201.5, 65, 1.5), p.position(), "beside the portal, not inside it");
    }

    @Test
    void d3BrokenFramesLoseTheirPortalAndLightsAndTheListIsSaved() {
        ServerPlayer p = host.login("Breaker", false);
        BlockPos broken = new BlockPos(300, 64, 0), kept = new BlockPos(310, 64, 0), lost = new BlockPos(320, 64, 0);
        for (BlockPos base : List.of(broken, kept, lost)) {
            frame(overworld, base, true);
            MossyPortal.tryLightPortal(overworld, base);
        }
        // Breaking a side block through the player's game mode, followed by a single tick, removes
        // the portal and its lights.
        p.gameMode.destroyBlock(broken.offset(3, 2, 0));
        host.tick(1);
        assertFalse(bases(PortalSavedData.get(host.server)).contains(broken));
        assertEquals(0, lights(overworld, broken));

        // kept loses only a gap cell, which still validates; lost loses its base corner.
        overworld.setBlock(kept.offset(1, 1, 0), Blocks.AIR.defaultBlockState(), 3);
        overworld.setBlock(lost, Blocks.AIR.defaultBlockState(), 3);
        // Ticks up to the next game time that is a multiple of VALIDATE_INTERVAL. With an interval
        // of 100 at time 250, that is 100 - 250 % 100 = 50 ticks; the cast is needed because game
        // time is a long.
        host.tick((int) (MossyPortal.VALIDATE_INTERVAL - overworld.getGameTime() % MossyPortal.VALIDATE_INTERVAL));
        assertEquals(6, lights(overworld, kept));
        assertEquals(0, lights(overworld, lost));
        List<BlockPos> bases = bases(PortalSavedData.get(host.server));
        assertTrue(bases.contains(kept));
        assertFalse(bases.contains(lost));

        // Flushes to disk, then a fresh storage on the overworld data folder must read back the
        // same bases in the same order.
        host.server.saveAllChunks();
        DimensionDataStorage reread = new DimensionDataStorage(host.server.getWorldPath().resolve("minecraft/overworld/data"));
        assertEquals(bases, bases(reread.computeIfAbsent(PortalSavedData.TYPE)));
    }

    @Test
    void d4HomePositionCarriesOverAfterDeath() {
        ServerPlayer p = host.login("Ghost", false);
        // The command stores block 500,70,0 as home. Respawn builds a new player object, and its
        // persistent data must still hold that home.
        p.setPos(500.5, 70, 0.5);
        host.run(p, "/miningenter");
        ServerPlayer fresh = host.server.getPlayerList().respawn(p, false, Entity.RemovalReason.KILLED);
        assertArrayEquals(new int[] {500, 70, 0}, fresh.getPersistentData().getIntArray("infinity_mining_dimensionhomepos").orElseThrow());
    }

    @Test
    void d5CommandEntersTheMiningDimensionAndReturnsHome() {
        ServerPlayer p = host.login("Traveller", false);
        p.setPos(600.5, 64, 0.5);
        // The command's executor returns 1, which host.run passes back.
        assertEquals(1, host.run(p, "/miningenter"));
        assertSame(mining, p.level());
        assertEquals(new Vec3(600.5, 64, 0.5), p.position());

        // Inside the mining dimension the player's current spot does not matter: the command
        // returns them to the block center of home 600,64,0.
        p.setPos(650.5, 20, 9.5);
        host.run(p, "/miningenter");
        assertSame(overworld, p.level());
        assertEquals(new Vec3(600.5, 64, 0.5), p.position());
    }
}
