/*
 * Checks the skill tree's shared rules against one host started once for the whole class. These
 * rules are how a node unlocks, the order in which refund-all takes nodes, the branch point cap,
 * the test aura's handling of summoned vexes, the storing of tallies, and how gate keys are
 * treated. Each test logs in a player of its own name, so wallets, unlocks and messages stay apart
 * even though the server is shared. Commands go through host.player, and the points they grant
 * land on the named player.
 */
package com.telsalor.nexus;

import static com.telsalor.nexus.Play.kill;
import static com.telsalor.nexus.Play.said;
import static com.telsalor.nexus.Play.unlocks;
import static com.telsalor.nexus.Play.wallet;
import static com.telsalor.nexus.Play.zombie;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telsalor.nexus.points.AlchemyPoints;
import com.telsalor.nexus.points.ChopPoints;
import com.telsalor.nexus.points.DigPoints;
import com.telsalor.nexus.points.FishPoints;
import com.telsalor.nexus.points.HarvestPoints;
import com.telsalor.nexus.points.ModAttachments;
import com.telsalor.nexus.points.PointCap;
import com.telsalor.nexus.points.ProcForce;
import com.telsalor.nexus.points.ServerTree;

import host.Host;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the jobs rest on: adjacency and gates, refund-all order, the point cap, and the mended slips. */
class SkillRulesTest {
    @TempDir
    static Path runDir;
    /**
     * One host serves every test, so a test that turns on a forced mode must turn it off again
     * (see the finally block below).
     */
    static Host host;

    @BeforeAll
    static void start() throws Exception {
        host = Host.start(runDir);
    }

    /**
     * Forces survival because gates are only checked there. The first test switches to creative to
     * show the gate being skipped.
     */
    private static ServerPlayer survivor(String name) {
        ServerPlayer p = host.login(name, false);
        p.setGameMode(GameType.SURVIVAL);
        return p;
    }

    @Test
    void unlockNeedsALinkToTheUnlockedAreaTheGateAndBranchPoints() {
        ServerPlayer p = survivor("Ada");
        // At the start only the root is unlocked (the count of eight below includes it), and this
        // node is refused as not linked to it.
        ServerTree.approve(p, "combat_damage_mult_node");
        assertTrue(said(p).contains("skill.msg.node_locked"), "not linked to the root");
        // This node is linked to the root, so the refusal moves on to the next rule: the player
        // has no combat points yet.
        ServerTree.approve(p, "combat_extra_damage_node");
        assertTrue(said(p).contains("skill.msg.no_points_branch"));

        // Nine points pay for the seven stat nodes plus culling and leave one: 9 - 7 - 1 = 1, as
        // the last assert expects.
        host.run(host.player, "skilladmin points give Ada combat 9");
        // Extra damage comes first, because damage_mult was refused as unlinked while it was still
        // locked. The later nodes then find their link already unlocked.
        for (String k : List.of("combat_extra_damage_node", "combat_damage_mult_node", "combat_crit_chance_node", "combat_crit_mult_node",
                "combat_xp_mult_node", "combat_loot_mult_node", "combat_loot_chance_node")) ServerTree.approve(p, k);
        assertEquals(8, unlocks(p).size(), "root and seven stat nodes");
        ServerTree.approve(p, "combat_culling_node");
        // The player has not killed anything, so the gate refuses even though points remain.
        assertTrue(said(p).contains("skill.msg.gate_need"), "culling waits for 10 zombie kills");
        assertFalse(unlocks(p).contains("combat_culling_node"));

        // Creative bypasses only the gate check. The point cost is still taken, which is why the
        // wallet drops from 2 to 1.
        p.setGameMode(GameType.CREATIVE);
        ServerTree.approve(p, "combat_culling_node");
        assertTrue(unlocks(p).contains("combat_culling_node"), "creative skips the gate");
        assertEquals(1, wallet(p).points("combat"), "but still pays for the node");
    }

    @Test
    void refundAllTakesLeavesFirstWithinTheRefundBudget() {
        ServerPlayer p = survivor("Bea");
        host.run(host.player, "skilladmin points give Bea combat 3");
        for (String k : List.of("combat_extra_damage_node", "combat_damage_mult_node", "combat_crit_chance_node")) ServerTree.approve(p, k);
        // Stores back a wallet with one combat refund added. refundAll spends one refund per node
        // it removes, so exactly one node can go.
        p.setData(ModAttachments.POINTS, wallet(p).addRefund("combat", 1));
        ServerTree.refundAll(p);
        // Sorting by node id makes the comparison independent of the order of the unlock set. The
        // crit chance node, the last one unlocked and a leaf, is the one removed.
        assertEquals(List.of("root", "combat_extra_damage_node", "combat_damage_mult_node"), unlocks(p).stream().sorted(
                java.util.Comparator.comparing(k -> ServerTree.get(host.server).nodeByKey(k).id)).toList());
        assertEquals(1, wallet(p).points("combat"));

        // The first refund left the budget at 0. Adding 5 allows up to five removals, but only two
        // nodes besides the root remain.
        p.setData(ModAttachments.POINTS, wallet(p).addRefund("combat", 5));
        ServerTree.refundAll(p);
        assertEquals(List.of("root"), unlocks(p));
        // Points: 1 from the first refund plus 2 now gives 3. Refunds: 5 - 2 leaves 3.
        assertEquals(3, wallet(p).points("combat"));
        assertEquals(3, wallet(p).refund("combat"), "one refund spent per node");
    }

    @Test
    void killPointsStopAtTheBranchCap() {
        ServerPlayer p = survivor("Cid");
        // The cap is derived from the loaded tree rather than fixed. The assert pins it for the
        // tree the program ships with.
        int cap = PointCap.capFor(ServerTree.get(host.server), "combat");
        assertEquals(18, cap, "one point per combat node of the shipped tree");
        // Starting exactly at the cap means every one of the 100 kills below hits the cap check.
        host.run(host.player, "skilladmin points set Cid combat " + cap);
        // NATURAL spawns are used so that each kill counts as a normal kill for points and
        // milestones.
        for (int i = 0; i < 100; i++) kill(p, zombie(p.level(), new BlockPos(3, 64, 3), EntitySpawnReason.NATURAL));
        assertEquals(cap, wallet(p).points("combat"));
        assertTrue(said(p).contains("skill.msg.cap_reached"));
        // The milestone counts kills separately from points, so kills keep counting even while no
        // point can be added.
        assertTrue(Play.has(host, p, "slayer_100"), "the 100th kill at the cap still reaches the milestone");
    }

    @Test
    void underSkilltestAllTheAuraSparesTheSummonedVexesAndAKillEnds() {
        ServerPlayer p = survivor("Eve");
        // Forces the test procs on for every node, so the kill below summons vexes and the aura is
        // active at the same time.
        host.run(host.player, "skilltest all");
        try {
            kill(p, zombie(p.level(), new BlockPos(40, 64, 40), EntitySpawnReason.NATURAL));
            // One tick lets the aura act. The box of 20 blocks around the kill spot must still
            // hold a vex afterwards.
            host.tick(1);
            assertFalse(p.level().getEntitiesOfClass(Vex.class, new AABB(40, 64, 40, 41, 65, 41).inflate(20)).isEmpty());
        } finally {
            // Always switched off, even on a failed assert, because the shared host would carry
            // the forced mode into later tests.
            host.run(host.player, "skilltest off");
        }
    }

    @Test
    void everyTallyIsStoredEvenWithoutARule() {
        ServerPlayer p = survivor("Dot");
        // None of these ids has a rule in the default config, yet each handler still records a
        // tally of 1.
        HarvestPoints.onHarvest(p, "minecraft:dirt");
        FishPoints.onCatch(p, "minecraft:stick");
        DigPoints.onBreak(p, "minecraft:gravel");
        ChopPoints.onBreak(p, "minecraft:stone");
        AlchemyPoints.onBrew(p, "effect/minecraft:glowing");
        assertEquals(1, wallet(p).harvests().get("minecraft:dirt"));
        assertEquals(1, wallet(p).fishes().get("minecraft:stick"));
        // Dig and chop breaks both write into the same mines map, which is why gravel and stone
        // are both read from it.
        assertEquals(1, wallet(p).mines().get("minecraft:gravel"));
        assertEquals(1, wallet(p).mines().get("minecraft:stone"));
        assertEquals(1, wallet(p).brews().get("effect/minecraft:glowing"));
    }

    @Test
    void digAndBrewGatesAreNotForcedAsProcs() {
        // Gate keys given to skilltest are recognised as gates. After them, isForcing stays false,
        // meaning they did not turn on proc forcing.
        host.run(host.player, "skilltest dig_gate:minecraft:dirt:50");
        host.run(host.player, "skilltest brew_gate:effect:minecraft:strength:5");
        assertFalse(ProcForce.isForcing());
        assertTrue(ProcForce.isGateKey("dig_gate:minecraft:dirt:50") && ProcForce.isGateKey("brew_gate:effect:minecraft:strength:5"));
    }
}
