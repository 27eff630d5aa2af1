/*
 * Builds a 5 by 5 water pond at POND and puts the player on the water's level plus one, four
 * blocks south of its centre. fish() casts, moves the hook onto the pond, ticks until a bite and
 * reels in; the tests then count cod and experience orbs near the pond. fishingOrbDropChance is
 * set to 0.0 so any extra orb item comes only from a forced proc. After each test forcing is
 * switched off and the entities around the pond are removed, so every count starts from nothing.
 */
package com.telsalor.nexus.points.fishing;

import static com.telsalor.nexus.points.BranchPlay.count;
import static com.telsalor.nexus.points.BranchPlay.hold;
import static com.telsalor.nexus.points.BranchPlay.itemsNear;
import static com.telsalor.nexus.points.BranchPlay.points;
import static com.telsalor.nexus.points.BranchPlay.unlock;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telsalor.nexus.points.BranchPlay;

import host.Host;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** S13 Fishing through the started program (the fishing loot of the test data always gives a cod). */
class FishingEventsTest {
    @TempDir
    static Path runDir;
    static Host host;
    static ServerPlayer p;
    static ServerLevel level;
    static final BlockPos POND = new BlockPos(0, 55, 60);

    @BeforeAll
    static void start() throws Exception {
        host = BranchPlay.start(runDir, """
                fishPoints = ["minecraft:cod:1:1"]
                fishingOrbDropChance = 0.0
                """);
        p = host.player;
        level = p.level();
        // dx and dz run from -2 to 2, giving 25 water blocks centred on POND.
        for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++) level.setBlock(POND.offset(dx, 0, dz), Blocks.WATER.defaultBlockState(), 3);
        p.setPos(POND.getX() + 0.5, POND.getY() + 1, POND.getZ() + 4.5);
    }

    @AfterEach
    void off() {
        host.run(p, "skilltest off");
        clear();
    }

    static void clear() {
        // getEntities with p as the first argument leaves the player out, so only hooks, items and
        // orbs are discarded.
        for (var e : level.getEntities(p, new AABB(POND).inflate(16))) e.discard();
    }

    /** Casts, lets the hook land in the pond, waits for the bite and reels in. */
    static FishingHook fish() {
        hold(p, Items.FISHING_ROD);
        p.gameMode.useItem(p, level, p.getMainHandItem(), InteractionHand.MAIN_HAND);
        FishingHook hook = p.fishing;
        assertNotNull(hook);
        // Moving the hook straight onto the pond centre means landing does not depend on the
        // throw's arc.
        hook.setPos(POND.getX() + 0.5, POND.getY() + 0.5, POND.getZ() + 0.5);
        // A bite pulls the hook down, which shows as a negative y motion; the loop stops at the
        // first such tick or after 800 ticks, and the assert below fails if no bite came.
        for (int i = 0; i < 800 && hook.getDeltaMovement().y() >= 0; i++) host.tick(1);
        assertTrue(hook.getDeltaMovement().y() < 0, "a fish bites");
        // The second use of the rod while a hook is out reels it in, which is what drops the catch
        // and the orbs.
        p.gameMode.useItem(p, level, p.getMainHandItem(), InteractionHand.MAIN_HAND);
        return hook;
    }

    static int xp() {
        // Adds up orb values rather than counting orbs, so the result is the total experience
        // dropped near the pond.
        return level.getEntitiesOfClass(ExperienceOrb.class, new AABB(POND).inflate(16)).stream().mapToInt(ExperienceOrb::getValue).sum();
    }

    @Test
    void catchesEarnFishPointsThatUnlockTheLureHookAndAForcedOfferingTurnsFishIntoXp() {
        int before = points(p, "fishing");
        FishingHook hook = fish();
        assertEquals(1, count(itemsNear(p, POND), Items.COD));
        assertTrue(xp() >= 1);
        // One cod is listed in fishPoints, so one catch adds exactly one point.
        assertEquals(before + 1, points(p, "fishing"));

        unlock(p, "fishing_lure_bonus_node");
        hold(p, Items.FISHING_ROD);
        p.gameMode.useItem(p, level, p.getMainHandItem(), InteractionHand.MAIN_HAND);
        // After the unlock a new cast gives a hook other than the old one, marked by the
        // persistent flag skill_fishing_swapped.
        assertTrue(p.fishing != hook && p.fishing.getPersistentData().getBooleanOr("skill_fishing_swapped", false));
        // Only one hook within 8 blocks of the player, so the swap left no second hook behind.
        assertEquals(1, level.getEntitiesOfClass(FishingHook.class, new AABB(p.blockPosition()).inflate(8)).size());
        // Clears the swapped hook and the first catch's drops so the forced offering below is
        // counted on its own.
        clear();

        host.run(p, "skilltest fishing_fish_xp");
        fish();
        // No cod lies near the pond because the offering turned it into experience.
        assertEquals(0, count(itemsNear(p, POND), Items.COD));
        // The cast's 1 to 6, plus 3 XP for the offered cod (the forced value).
        assertTrue(xp() >= 4 && xp() <= 9, "xp " + xp());
    }

    @Test
    void orbConvertClearsTheCastXpAndDropsAFishingOrb() {
        host.run(p, "skilltest fishing_orb_convert");
        fish();
        // Zero experience shows the forced conversion removed the cast's orbs.
        assertEquals(0, xp());
        assertEquals(1, count(itemsNear(p, POND), Items.COD));
        assertTrue(itemsNear(p, POND).size() >= 2, "the refund orb drops beside the cod");
    }
}
