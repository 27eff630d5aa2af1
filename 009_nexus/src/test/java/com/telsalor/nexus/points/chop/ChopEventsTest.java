/*
 * Plays the woodcutting branch through a host whose config gives oak logs a chop point rule. The
 * shared player Dev does the felling, the fighting and the crafting. Most tests force one chop
 * proc with skilltest and then trigger it with a break, a right-click, a hit or a crafting event.
 * The forced mode is cleared after each test. The first test depends on its own order: it earns a
 * point, spends it on axe damage, then fights, then fells.
 */
package com.telsalor.nexus.points.chop;

import static com.telsalor.nexus.points.BranchPlay.hold;
import static com.telsalor.nexus.points.BranchPlay.points;
import static com.telsalor.nexus.points.BranchPlay.rightClick;
import static com.telsalor.nexus.points.BranchPlay.said;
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
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.event.EventHooks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** S9 Woodcutting through the started program, then the rules the woodcutting dispatcher rests on. */
class ChopEventsTest {
    @TempDir
    static Path runDir;
    static Host host;
    static ServerPlayer p;
    static ServerLevel level;

    @BeforeAll
    static void start() throws Exception {
        // The test reads the oak log rule as one chop point per log broken with an axe.
        host = BranchPlay.start(runDir, """
                chopPoints = ["minecraft:oak_log:1:1"]
                """);
        p = host.player;
        level = p.level();
    }

    @AfterEach
    void off() {
        host.run(p, "skilltest off");
    }

    /** A trunk of logs, with a leaf crown when it is a tree. */
    static void trunk(BlockPos base, int height, boolean leaves) {
        // Flag 3 places natural logs, not player-placed ones, so breaking them can earn points.
        for (int i = 0; i < height; i++) level.setBlock(base.above(i), Blocks.OAK_LOG.defaultBlockState(), 3);
        // One leaf block on top of the trunk is what makes the logs count as a tree for the
        // felling proc.
        if (leaves) level.setBlock(base.above(height), Blocks.OAK_LEAVES.defaultBlockState(), 3);
    }

    @Test
    void logBreaksEarnPointsThatUnlockAxeDamageAndAForcedWaveFellsTheWholeTree() {
        int before = points(p, "chop");
        hold(p, Items.IRON_AXE);
        BlockPos log = new BlockPos(10, 60, 10);
        // A one-log trunk with a leaf crown, broken with the axe, earns exactly one point.
        trunk(log, 1, true);
        p.gameMode.destroyBlock(log);
        assertEquals(before + 1, points(p, "chop"));

        // Spends the point just earned, so the wallet is back to its starting value.
        unlock(p, "chop_axe_damage_node");
        Zombie zombie = EntityType.ZOMBIE.create(level);
        zombie.setPos(12, 60, 12);
        level.addFreshEntity(zombie);
        // The expected 14 health assumes the unlocked node adds axe damage on top of this 4-point
        // player attack.
        zombie.hurt(p.damageSources().playerAttack(p), 4.0F);
        assertEquals(14.0F, zombie.getHealth(), 1e-4F);
        // A bleed tick deals its own 1 damage, with no axe damage on top.
        host.run(p, "skilltest chop_bleed");
        zombie.hurt(p.damageSources().playerAttack(p), 4.0F);
        // Twenty ticks give the bleed time to apply its damage. It must not pick up axe damage, or
        // the expected 7 would be lower.
        host.tick(20);
        assertEquals(7.0F, zombie.getHealth(), 1e-4F);

        host.run(p, "skilltest chop_wave");
        BlockPos base = new BlockPos(40, 60, 40);
        trunk(base, 5, true);
        // Right-clicking the second log of a 5-high tree with the wave forced fells every log of
        // the trunk.
        rightClick(p, base.above());
        for (int i = 0; i < 5; i++) assertTrue(level.getBlockState(base.above(i)).isAir());
        assertTrue(said(p).contains("skill.msg.felled"));
        // The felled logs are broken under the busy gate: no chop points for them.
        assertEquals(before, points(p, "chop"));
    }

    @Test
    void aForcedStripStripsTheConnectedLogsAndWearsTheAxe() {
        // Forces the strip proc, so that a right-click with an axe strips every connected log.
        host.run(p, "skilltest chop_strip");
        hold(p, Items.IRON_AXE);
        BlockPos base = new BlockPos(-30, 60, 0);
        // No leaves here: three plain logs in a column are enough for the strip to spread through.
        trunk(base, 3, false);
        rightClick(p, base);
        for (int i = 0; i < 3; i++) assertTrue(level.getBlockState(base.above(i)).is(Blocks.STRIPPED_OAK_LOG));
        // One point of durability per stripped log: three logs, three damage.
        assertEquals(3, p.getMainHandItem().getDamageValue());
    }

    @Test
    void aFullyBlockedHitStillBanksBulwarkDamage() {
        host.run(p, "skilltest chop_bulwark");
        p.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.SHIELD));
        // The shield is raised in the off hand, so the following hit counts as a blocked one.
        p.startUsingItem(InteractionHand.OFF_HAND);
        p.hurt(p.damageSources().magic(), 10.0F);
        // Lowers the shield so that Dev, shared with later tests, is not left blocking.
        p.stopUsingItem();
        // Full health shows that the hit was blocked completely. The banked amount must still be
        // above zero.
        assertEquals(20.0F, p.getHealth(), 1e-4F);
        assertTrue(ChopUtil.bulwarkTake(p) > 0F);
    }

    @Test
    void craftingPlanksFromALogMayGiveOneMore() {
        host.run(p, "skilltest chop_plank");
        // The crafting event is fired directly with a grid holding one oak log, so only the bonus
        // plank reaches the inventory.
        SimpleContainer grid = new SimpleContainer(4);
        grid.setItem(0, new ItemStack(Items.OAK_LOG));
        int before = p.getInventory().countItem(Items.OAK_PLANKS);
        EventHooks.firePlayerCraftingEvent(p, new ItemStack(Items.OAK_PLANKS, 4), grid);
        // The 4-plank result is not given by this call, so the count rises by exactly the single
        // extra plank.
        assertEquals(before + 1, p.getInventory().countItem(Items.OAK_PLANKS));
    }
}
