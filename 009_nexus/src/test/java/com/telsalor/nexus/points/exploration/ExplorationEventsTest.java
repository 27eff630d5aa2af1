/*
 * Plays the exploration branch through a host whose config sets a chest chance of 1.0, an orb
 * chance of 0.5 per spent charge, and flight of 60 seconds per charge. The tests fill a player's
 * elemental charges directly and then trigger each use: a hit, a chest opening, a death or a
 * direct ability call. Dev handles the ward, luck and chest steps. Death, flight and the orb count
 * each use a newly logged-in player, so their charges and inventories stay apart.
 */
package com.telsalor.nexus.points.exploration;

import static com.telsalor.nexus.points.BranchPlay.itemsNear;
import static com.telsalor.nexus.points.BranchPlay.rightClick;
import static com.telsalor.nexus.points.BranchPlay.said;
import static com.telsalor.nexus.points.BranchPlay.unlock;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telsalor.nexus.Skill;
import com.telsalor.nexus.points.BranchPlay;
import com.telsalor.nexus.points.ChargeData;
import com.telsalor.nexus.points.ModAttachments;

import host.Host;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** S14 Exploration through the started program, then the rules the exploration dispatcher rests on. */
class ExplorationEventsTest {
    @TempDir
    static Path runDir;
    static Host host;
    static ServerPlayer p;
    static ServerLevel level;

    @BeforeAll
    static void start() throws Exception {
        // Chest chance 1.0 makes the first opening of a chest always give its item. 60 seconds of
        // flight is 1200 ticks per charge.
        host = BranchPlay.start(runDir, """
                explorationChestChance = 1.0
                chargeConsumeOrbChance = 0.5
                explorationFlyDurationSec = 60
                """);
        p = host.player;
        level = p.level();
    }

    @AfterEach
    void off() {
        host.run(p, "skilltest off");
    }

    static ServerPlayer explorer(String name) {
        // Logs in with true and then switches to survival, so flight and damage behave as they do
        // for a normal player.
        ServerPlayer e = host.login(name, true);
        e.setGameMode(GameType.SURVIVAL);
        return e;
    }

    static void charge(ServerPlayer who, String element, int n) {
        // Replaces every charge the player holds with exactly n of one element. Any charges left
        // by an earlier step are dropped.
        who.setData(ModAttachments.CHARGES, ChargeData.empty().withAdd(element, n));
    }

    @Test
    void wardsLuckTheChestOrbAndTheDeathAnchorWithItsReturnCrystal() {
        charge(p, "air", 1);
        // One air charge wards the whole fall hit: health stays at 20 and the charge is spent.
        p.hurt(p.damageSources().fall(), 5.0F);
        assertEquals(20.0F, p.getHealth(), 1e-4F);
        assertEquals(0, p.getData(ModAttachments.CHARGES).count("air"));
        assertTrue(said(p).contains("skill.msg.warded"));

        host.run(p, "skilladmin points give Dev exploration 1");
        unlock(p, "exploration_luck_bonus_node");
        // The luck modifier is applied on the next tick, so the luck value is read only after one
        // tick.
        host.tick(1);
        assertEquals(1.0, p.getAttribute(Attributes.LUCK).getValue(), 1e-9);

        BlockPos chest = new BlockPos(40, 60, 40);
        level.setBlock(chest, Blocks.CHEST.defaultBlockState(), 3);
        // The first opening gives the single item. The second opening must not add another.
        rightClick(p, chest);
        assertEquals(1, itemsNear(p, chest).size());
        rightClick(p, chest);
        assertEquals(1, itemsNear(p, chest).size());

        ServerPlayer dying = explorer("Diver");
        dying.setPos(-40.5, 60, -40.5);
        charge(dying, "void", 1);
        // 100 magic damage kills the player while a void charge is held, which sets the death
        // anchor.
        dying.hurt(dying.damageSources().magic(), 100.0F);
        // Respawning through the player list returns a new player object. The checks read that
        // object, not the dead one.
        ServerPlayer back = host.server.getPlayerList().respawn(dying, false, Entity.RemovalReason.KILLED);
        assertTrue(back.getData(ModAttachments.DEATH_ANCHOR).has());
        assertEquals(1, back.getInventory().countItem(Skill.RETURN_CRYSTAL.get()));
        // The void charge is spent on death, so the respawned player holds no charges of any
        // element.
        assertEquals(0, back.getData(ModAttachments.CHARGES).total());
    }

    @Test
    void rainbowFlightUsesOneChargePerPeriodAndEndsWithoutCharges() {
        ServerPlayer flyer = explorer("Flyer");
        charge(flyer, "rainbow", 2);
        // Starting the flight spends one rainbow charge at once and leaves 1.
        AbilityProc.handle(flyer, "rainbow_fly");
        assertTrue(flyer.getAbilities().mayfly);
        assertEquals(1, flyer.getData(ModAttachments.CHARGES).count("rainbow"));
        // 1201 ticks passes the 1200-tick period, so the second charge is taken and flight goes
        // on.
        host.tick(1201);
        assertTrue(flyer.getAbilities().mayfly);
        assertEquals(0, flyer.getData(ModAttachments.CHARGES).count("rainbow"));
        // With no charge left when the next period ends, flight stops and fly_end is sent.
        host.tick(1200);
        assertFalse(flyer.getAbilities().mayfly);
        assertTrue(said(flyer).contains("skill.msg.fly_end"));
    }

    @Test
    void aSpentChargeRollsItsOrbChanceOnce() {
        ServerPlayer spender = explorer("Spender");
        // Placed away from the other tests' spots, so the 4-block box counts only orbs from these
        // spends.
        spender.setPos(80.5, 60, 80.5);
        AABB around = new AABB(spender.blockPosition()).inflate(4);
        for (int i = 0; i < 400; i++) {
            // Refills one earth charge before each spend, so consume succeeds on all 400 rounds.
            charge(spender, "earth", 1);
            assertTrue(ExplorationUtil.consume(spender, "earth"));
        }
        int orbs = level.getEntitiesOfClass(ItemEntity.class, around).size();
        // One roll at 0.5 gives about 200 orbs in 400; the old double roll (0.25) about 100.
        assertTrue(orbs > 150, "orbs " + orbs);
    }
}
