/*
 * Plays the excavation branch through a host whose config gives dirt a dig point rule. The shared
 * player Dev breaks blocks and right-clicks with a shovel through the game mode, so the program's
 * own break and use handlers run. The tests force one dig proc at a time. After each test the
 * forced mode is cleared and sneaking is released, because the molten test sneaks. The lightfoot
 * test relies on the per-tick check adding and removing a movement speed modifier.
 */
package com.telsalor.nexus.points.excavation;

import static com.telsalor.nexus.points.BranchPlay.count;
import static com.telsalor.nexus.points.BranchPlay.hold;
import static com.telsalor.nexus.points.BranchPlay.itemsNear;
import static com.telsalor.nexus.points.BranchPlay.points;
import static com.telsalor.nexus.points.BranchPlay.rightClick;
import static com.telsalor.nexus.points.BranchPlay.said;
import static com.telsalor.nexus.points.BranchPlay.unlock;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telsalor.nexus.points.BranchPlay;

import host.Host;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** S10 Excavation through the started program, then the rules the excavation dispatcher rests on. */
class ExcavationEventsTest {
    @TempDir
    static Path runDir;
    static Host host;
    static ServerPlayer p;
    static ServerLevel level;

    @BeforeAll
    static void start() throws Exception {
        // The test reads dirt's rule as one excavation point per dirt block broken with a shovel.
        host = BranchPlay.start(runDir, """
                digPoints = ["minecraft:dirt:1:1"]
                """);
        p = host.player;
        level = p.level();
    }

    @AfterEach
    void off() {
        host.run(p, "skilltest off");
        // The smelt test sneaks to arm the molten window. Released here so that later right-clicks
        // are not sneaking.
        p.setShiftKeyDown(false);
    }

    @Test
    void shovelBreaksEarnPointsThatUnlockSpeedAndTheShaperDigsTheVein() {
        int before = points(p, "excavation");
        hold(p, Items.IRON_SHOVEL);
        BlockPos dirt = new BlockPos(10, 60, 10);
        level.setBlock(dirt, Blocks.DIRT.defaultBlockState(), 3);
        // A natural dirt block broken with a shovel through the game mode earns the single point
        // checked below.
        p.gameMode.destroyBlock(dirt);
        assertEquals(before + 1, points(p, "excavation"));

        // Spends that one point, so it must run after the break above.
        unlock(p, "excavation_speed_mult_node");
        assertEquals(1.2F, p.getDestroySpeed(Blocks.DIRT.defaultBlockState(), dirt), 1e-4F);

        host.run(p, "skilltest excavation_vein");
        BlockPos a = new BlockPos(30, 60, 30);
        // Four gravel blocks: two in a row to the east and one above the first. Every one must be
        // gone after a single right-click.
        BlockPos[] vein = {a, a.east(), a.east().east(), a.above()};
        for (BlockPos v : vein) level.setBlock(v, Blocks.GRAVEL.defaultBlockState(), 3);
        // With the vein forced, right-clicking the shovel on the gravel shapes the whole connected
        // vein.
        rightClick(p, a);
        for (BlockPos v : vein) assertTrue(level.getBlockState(v).isAir(), v.toString());
        assertTrue(said(p).contains("skill.msg.vein_shaped"));
    }

    @Test
    void theMoltenWindowSmeltsWhatTheShovelBreaks() {
        host.run(p, "skilltest excavation_smelt");
        hold(p, Items.IRON_SHOVEL);
        BlockPos sand = new BlockPos(-10, 60, 40);
        level.setBlock(sand, Blocks.SAND.defaultBlockState(), 3);
        // Sneaking with a shovel right-click is what opens the molten window, reported as
        // molten_on.
        p.setShiftKeyDown(true);
        rightClick(p, sand);
        assertTrue(said(p).contains("skill.msg.molten_on"));
        p.gameMode.destroyBlock(sand);
        // The sand drops as one glass item within 16 blocks, smelted by the open window.
        assertEquals(1, count(itemsNear(p, sand), Items.GLASS));
    }

    @Test
    void onlyAShovelOnADiggableBlockRunsTheBreakProcs() {
        // Forces the gem proc. Only the last of the three breaks, a shovel on dirt, may leave an
        // item.
        host.run(p, "skilltest excavation_gem");
        BlockPos pos = new BlockPos(0, 60, -30);
        hold(p, Items.IRON_PICKAXE);
        level.setBlock(pos, Blocks.DIRT.defaultBlockState(), 3);
        p.gameMode.destroyBlock(pos);
        hold(p, Items.IRON_SHOVEL);
        level.setBlock(pos, Blocks.STONE.defaultBlockState(), 3);
        p.gameMode.destroyBlock(pos);
        // A pickaxe on dirt and then a shovel on stone must together leave no items within 16
        // blocks of the spot.
        assertEquals(0, itemsNear(p, pos).size());
        level.setBlock(pos, Blocks.DIRT.defaultBlockState(), 3);
        p.gameMode.destroyBlock(pos);
        // The third break at the same spot, a shovel on dirt, leaves exactly one item.
        assertEquals(1, itemsNear(p, pos).size());
    }

    @Test
    void lightfootHoldsOnlyOnSoulSandWithAShovel() {
        host.run(p, "skilltest excavation_lightfoot");
        Identifier id = Identifier.parse("skill:lightfoot");
        BlockPos feet = new BlockPos(50, 60, 50);
        // Soul sand goes under the feet, and Dev is moved to the block centre so the check sees it
        // underfoot.
        level.setBlock(feet.below(), Blocks.SOUL_SAND.defaultBlockState(), 3);
        p.setPos(feet.getX() + 0.5, feet.getY(), feet.getZ() + 0.5);
        hold(p, Items.IRON_SHOVEL);
        // One tick lets the per-tick check add the lightfoot speed modifier while the shovel is
        // held.
        host.tick(1);
        assertNotNull(p.getAttribute(Attributes.MOVEMENT_SPEED).getModifier(id));
        hold(p, Items.IRON_PICKAXE);
        // After switching to a pickaxe, the next tick must remove the modifier again.
        host.tick(1);
        assertNull(p.getAttribute(Attributes.MOVEMENT_SPEED).getModifier(id));
    }
}
