/*
 * Plays the mining branch through a host whose config gives coal ore a point rule and sets the
 * mining orb drop chance to 0.0. The shared player Dev breaks blocks through its own game mode, so
 * the program's break handlers run just as they would for a real break. Point checks are read
 * relative to a value taken at the start of each test, because Dev's wallet carries over between
 * tests. After every test the forced skilltest mode is cleared. The hammer test logs in a separate
 * player, so that an armed hammer never widens Dev's breaks.
 */
package com.telsalor.nexus.points;

import static com.telsalor.nexus.points.BranchPlay.hold;
import static com.telsalor.nexus.points.BranchPlay.points;
import static com.telsalor.nexus.points.BranchPlay.rightClick;
import static com.telsalor.nexus.points.BranchPlay.said;
import static com.telsalor.nexus.points.BranchPlay.unlock;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Host;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** S11 Mining through the started program, then the rules the mining dispatcher rests on. */
class MiningEventsTest {
    @TempDir
    static Path runDir;
    static Host host;
    static ServerPlayer p;
    static ServerLevel level;

    @BeforeAll
    static void start() throws Exception {
        // The orb chance of 0.0 keeps mining orbs out of the drops. The test reads coal's rule as
        // one point per broken coal ore.
        host = BranchPlay.start(runDir, """
                orePoints = ["minecraft:coal_ore:1:1"]
                miningOrbDropChance = 0.0
                """);
        // Dev is shared by every test here, and tests may run in any order. That is why each one
        // reads points before acting.
        p = host.player;
        level = p.level();
    }

    @AfterEach
    void off() {
        // Clears any forced proc, so that a vein, torch or x-ray forced in one test does not act
        // on the next test's breaks.
        host.run(p, "skilltest off");
    }

    @Test
    void oreBreaksEarnPointsThatUnlockPickaxeSpeedAndAForcedVeinMinesTheOres() {
        int before = points(p, "mining");
        hold(p, Items.IRON_PICKAXE);
        BlockPos ore = new BlockPos(10, 60, 10);
        // Flag 3 updates neighbours and sends the change to clients. Because it is not a player
        // placement, the ore counts as natural.
        level.setBlock(ore, Blocks.COAL_ORE.defaultBlockState(), 3);
        // Breaking through the game mode fires the player's break events, and those are what award
        // the point.
        assertTrue(p.gameMode.destroyBlock(ore));
        assertEquals(before + 1, points(p, "mining"));
        // The tally is checked with at least 1 because an earlier test may already have broken
        // coal as Dev.
        assertTrue(p.getData(ModAttachments.POINTS).mines().get("minecraft:coal_ore") >= 1);

        // The unlock spends one of the mining points just earned.
        unlock(p, "mining_speed_mult_node");
        assertEquals(1.2F, p.getDestroySpeed(Blocks.STONE.defaultBlockState(), ore), 1e-4F);

        // Forces the vein proc, so the next pickaxe break mines the whole vein instead of rolling
        // for it.
        host.run(p, "skilltest mining_vein");
        BlockPos a = new BlockPos(30, 60, 30);
        // The shape includes spots that do not share a face with the first ore, such as the one
        // three blocks south. The test still expects every spot to be mined.
        BlockPos[] vein = {a, a.east(), a.offset(2, 1, 0), a.offset(0, 0, 3)};
        for (BlockPos v : vein) level.setBlock(v, Blocks.COAL_ORE.defaultBlockState(), 3);
        p.gameMode.destroyBlock(a);
        // The position is passed as the failure message, so a failure shows which part of the vein
        // was left standing.
        for (BlockPos v : vein) assertTrue(level.getBlockState(v).isAir(), v.toString());
        assertTrue(said(p).contains("skill.msg.vein"));
        // One point spent on the node, one earned per natural ore of the vein.
        assertEquals(before + 4, points(p, "mining"));
    }

    @Test
    void onlyAPickaxeCountsAndAPlacedBlockIsNotNatural() {
        int before = points(p, "mining");
        BlockPos pos = new BlockPos(5, 60, -5);
        // An axe on coal ore breaks the block but must not earn a mining point.
        hold(p, Items.IRON_AXE);
        level.setBlock(pos, Blocks.COAL_ORE.defaultBlockState(), 3);
        p.gameMode.destroyBlock(pos);
        assertEquals(before, points(p, "mining"));

        level.setBlock(pos.below(), Blocks.STONE.defaultBlockState(), 3);
        // Placing the ore item on top of the stone goes through the player's use path. The program
        // therefore records pos as a placed block.
        hold(p, Items.COAL_ORE);
        rightClick(p, pos.below());
        // Confirms that the placement landed at pos, above the clicked stone, before testing the
        // break.
        assertTrue(level.getBlockState(pos).is(Blocks.COAL_ORE));
        hold(p, Items.IRON_PICKAXE);
        p.gameMode.destroyBlock(pos);
        assertEquals(before, points(p, "mining"));
        // Only the placed block is remembered: the same spot broken as natural ore counts again.
        level.setBlock(pos, Blocks.COAL_ORE.defaultBlockState(), 3);
        p.gameMode.destroyBlock(pos);
        assertEquals(before + 1, points(p, "mining"));
    }

    @Test
    void theArmedHammerTakesTheThreeByThreePlane() {
        // A player of its own, so that the armed hammer stays out of the other breaks.
        ServerPlayer miner = host.login("Miner", true);
        miner.setGameMode(GameType.SURVIVAL);
        host.run(miner, "skilltest mining_hammer");
        hold(miner, Items.IRON_PICKAXE);
        BlockPos c = new BlockPos(0, 70, 40);
        for (int dx = -1; dx <= 1; dx++) for (int dy = -1; dy <= 1; dy++) level.setBlock(c.offset(dx, dy, 0), Blocks.STONE.defaultBlockState(), 3);
        // Bedrock in one corner of the plane checks that the hammer leaves unbreakable blocks
        // alone.
        level.setBlock(c.offset(-1, -1, 0), Blocks.BEDROCK.defaultBlockState(), 3);
        // Pitch 0 and yaw 0 face level and south. The test expects the hammer to take the plane
        // across that view, the x–y plane the stones lie in.
        miner.setXRot(0);
        miner.setYRot(0);
        // Right-clicking with the pickaxe while the hammer is forced arms it and reports
        // hammer_on.
        rightClick(miner, c);
        assertTrue(said(miner).contains("skill.msg.hammer_on"));
        miner.gameMode.destroyBlock(c);
        // Every spot of the 3×3 except the bedrock corner must be air after one break at the
        // centre.
        for (int dx = -1; dx <= 1; dx++) for (int dy = -1; dy <= 1; dy++) if (dx != -1 || dy != -1) assertTrue(level.getBlockState(c.offset(dx, dy, 0)).isAir());
        assertTrue(level.getBlockState(c.offset(-1, -1, 0)).is(Blocks.BEDROCK), "bedrock stays");
    }

    @Test
    void xRayOnARareOreReportsTheOresAround() {
        // Forces the x-ray proc. Diamond ore is placed as the rare ore, with two coal ores placed
        // near it to be reported.
        host.run(p, "skilltest mining_xray");
        hold(p, Items.IRON_PICKAXE);
        BlockPos rare = new BlockPos(-40, 40, 0);
        level.setBlock(rare, Blocks.DIAMOND_ORE.defaultBlockState(), 3);
        level.setBlock(rare.offset(2, 0, 0), Blocks.COAL_ORE.defaultBlockState(), 3);
        level.setBlock(rare.offset(0, -3, 1), Blocks.COAL_ORE.defaultBlockState(), 3);
        rightClick(p, rare);
        assertTrue(said(p).contains("skill.msg.xray_found"));
        // Matches a whole message equal to the line key, so at least one separate per-ore line was
        // sent as well as the summary.
        assertTrue(p.receivedMessages().stream().anyMatch(m -> m.getString().equals("skill.msg.xray_line")));
    }

    @Test
    void aForcedTorchIsPlacedInTheDarkOnTheNextTick() {
        host.run(p, "skilltest mining_torch");
        hold(p, Items.IRON_PICKAXE);
        BlockPos pos = new BlockPos(-20, 50, -20);
        // Stone above and below encloses the broken spot. The torch is expected to be placed on
        // the stone floor.
        level.setBlock(pos.below(), Blocks.STONE.defaultBlockState(), 3);
        level.setBlock(pos.above(), Blocks.STONE.defaultBlockState(), 3);
        level.setBlock(pos, Blocks.STONE.defaultBlockState(), 3);
        p.gameMode.destroyBlock(pos);
        assertTrue(level.getBlockState(pos).isAir());
        // The torch comes only on the following tick, which is why the block is air just after the
        // break.
        host.tick(1);
        assertTrue(level.getBlockState(pos).is(Blocks.TORCH));
    }
}
