/*
 * Runs farming through the started server: each test places farmland with wheat at a chosen age,
 * acts on it as the shared player and checks the farming point count, block states or stack sizes.
 * The host, player and level are static and shared by every test, so points carry over between
 * tests and each test first reads a baseline. Each test uses its own block positions so crops from
 * one test never overlap another's. A named proc is forced with a "skilltest" command before the
 * action it should affect, and the after-each hook switches forcing off again.
 */
package com.telsalor.nexus.points.farming;

import static com.telsalor.nexus.points.BranchPlay.hold;
import static com.telsalor.nexus.points.BranchPlay.points;
import static com.telsalor.nexus.points.BranchPlay.rightClick;
import static com.telsalor.nexus.points.BranchPlay.unlock;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telsalor.nexus.points.BranchPlay;

import host.Host;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.FarmlandBlock;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** S12 Farming through the started program, then the rules the farming dispatcher rests on. */
class FarmingEventsTest {
    /**
     * JUnit fills this static field with one temporary directory for the whole class, and the host
     * is started inside it.
     */
    @TempDir
    static Path runDir;
    static Host host;
    static ServerPlayer p;
    static ServerLevel level;
    /**
     * Cast once so getStateForAge and getAge can be used; vanilla wheat ages run from 0 to 7, and
     * only 7 is ripe.
     */
    static final CropBlock WHEAT = (CropBlock) Blocks.WHEAT;

    @BeforeAll
    static void start() throws Exception {
        // Wheat is the only block listed in harvestPoints, so these tests earn points from wheat
        // alone.
        host = BranchPlay.start(runDir, """
                harvestPoints = ["minecraft:wheat:1:1"]
                """);
        p = host.player;
        level = p.level();
    }

    @AfterEach
    void off() {
        // Turns forcing off after every test so a proc forced in one test cannot fire in the next.
        host.run(p, "skilltest off");
    }

    /**
     * Puts farmland at soil and wheat of the given age above it, with flag 3 so neighbours are
     * updated and clients are told. It returns the wheat position, which is the block the tests
     * break.
     */
    static BlockPos crop(BlockPos soil, int age) {
        level.setBlock(soil, Blocks.FARMLAND.defaultBlockState(), 3);
        level.setBlock(soil.above(), WHEAT.getStateForAge(age), 3);
        return soil.above();
    }

    @Test
    void hoeHarvestsEarnPointsThatUnlockANodeAndAForcedTwinKeepsTheCrop() {
        // Read first because the shared player may already hold points from another test.
        int before = points(p, "farming");
        hold(p, Items.IRON_HOE);
        BlockPos young = crop(new BlockPos(10, 60, 10), 3);
        // Age 3 is unripe, so breaking it must leave the count unchanged.
        p.gameMode.destroyBlock(young);
        assertEquals(before, points(p, "farming"));
        BlockPos ripe = crop(new BlockPos(12, 60, 10), 7);
        // A ripe crop (age 7) broken with a hoe adds exactly one point.
        p.gameMode.destroyBlock(ripe);
        assertEquals(before + 1, points(p, "farming"));
        unlock(p, "farming_loot_mult_node");

        host.run(p, "skilltest farming_twin");
        ripe = crop(new BlockPos(14, 60, 10), 7);
        p.gameMode.destroyBlock(ripe);
        // One tick lets any work the proc schedules run before the block is checked; finding ripe
        // wheat again shows the crop was kept.
        host.tick(1);
        assertEquals(WHEAT.getStateForAge(7), level.getBlockState(ripe));
    }

    @Test
    void boneMealTillingTramplingAndSowingRunTheirProcs() {
        host.run(p, "skilltest farming_bonesaver");
        BlockPos young = crop(new BlockPos(-20, 60, 0), 0);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BONE_MEAL, 5));
        rightClick(p, young);
        assertEquals(5, p.getMainHandItem().getCount());
        // Bone meal adds random growth, so the check is a lower bound rather than an exact age;
        // the unchanged count of 5 shows no bone meal was used.
        assertTrue(WHEAT.getAge(level.getBlockState(young)) >= 2);

        host.run(p, "skilltest farming_till");
        BlockPos dirt = new BlockPos(-20, 60, 5);
        level.setBlock(dirt, Blocks.DIRT.defaultBlockState(), 3);
        hold(p, Items.IRON_HOE);
        rightClick(p, dirt);
        host.tick(1);
        // Moisture 7 is the farmland maximum, so the tilled block starts fully wet.
        assertEquals(7, level.getBlockState(dirt).getValue(FarmlandBlock.MOISTURE));

        host.run(p, "skilltest farming_firm");
        ((FarmlandBlock) Blocks.FARMLAND).fallOn(level, level.getBlockState(dirt), dirt, p, 10.0);
        assertTrue(level.getBlockState(dirt).is(Blocks.FARMLAND));
        host.run(p, "skilltest off");
        ((FarmlandBlock) Blocks.FARMLAND).fallOn(level, level.getBlockState(dirt), dirt, p, 10.0);
        assertTrue(level.getBlockState(dirt).is(Blocks.DIRT));

        host.run(p, "skilltest farming_sow");
        BlockPos soil = new BlockPos(-20, 60, 10);
        // Three farmland blocks in a row along x, so one click can sow all of them.
        for (int i = 0; i < 3; i++) level.setBlock(soil.offset(i, 0, 0), Blocks.FARMLAND.defaultBlockState(), 3);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.WHEAT_SEEDS, 5));
        rightClick(p, soil);
        for (int i = 0; i < 3; i++) assertTrue(level.getBlockState(soil.offset(i, 0, 0).above()).is(Blocks.WHEAT));
        // Five seeds minus the three planted leaves two.
        assertEquals(2, p.getMainHandItem().getCount());
    }

    @Test
    void onlyAHoeOutsideTheBusyGateHarvestsForPoints() {
        // An axe break earns nothing, and neither does a hoe break while the player is marked
        // busy; only the third break, with a hoe after endBusy, adds a point.
        int before = points(p, "farming");
        hold(p, Items.IRON_AXE);
        p.gameMode.destroyBlock(crop(new BlockPos(30, 60, -10), 7));
        hold(p, Items.IRON_HOE);
        FarmingUtil.beginBusy(p.getUUID());
        p.gameMode.destroyBlock(crop(new BlockPos(32, 60, -10), 7));
        // endBusy must follow beginBusy before the last break, or that harvest would still be
        // gated and the final check would fail.
        FarmingUtil.endBusy(p.getUUID());
        assertEquals(before, points(p, "farming"));
        p.gameMode.destroyBlock(crop(new BlockPos(34, 60, -10), 7));
        assertEquals(before + 1, points(p, "farming"));
    }
}
