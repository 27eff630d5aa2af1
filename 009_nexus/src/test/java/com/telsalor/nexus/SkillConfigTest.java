/*
 * Starts one host on a temporary run directory whose server config file is written before the
 * start with only four keys, then checks both that those values rule the game and that the file is
 * written back with every missing key. The four tests share this host and each logs in its own
 * player by name, so wallets and unlocks do not carry between them. The orb chances of 1.0 make
 * every orb roll that uses them land, which lets single kills and breaks be asserted exactly.
 */
package com.telsalor.nexus;

import static com.telsalor.nexus.Play.kill;
import static com.telsalor.nexus.Play.wallet;
import static com.telsalor.nexus.Play.zombie;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telsalor.nexus.client.SkillTreeData;
import com.telsalor.nexus.points.ChopPoints;
import com.telsalor.nexus.points.RefundDrops;
import com.telsalor.nexus.points.ServerTree;

import host.Host;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A SERVER config written before the start is read back and completed; the rules follow it. */
class SkillConfigTest {
    @TempDir
    static Path runDir;
    static Host host;
    static Path file;

    @BeforeAll
    static void start() throws Exception {
        // The file must sit under the run directory's config folder and exist before Host.start,
        // or the first load would create it with defaults instead of reading these values.
        file = runDir.resolve("config/infinity_nexus_skill-server.toml");
        Files.createDirectories(file.getParent());
        // Keys left out here are the ones the write-back test looks for; the two chop rules both
        // name oak_log, which the chop test relies on.
        Files.writeString(file, """
                nodePointCost = 2
                combatOrbDropChance = 1.0
                miningOrbDropChance = 1.0
                chopPoints = ["minecraft:oak_log:1:1", "minecraft:oak_log:chop:2:1"]
                """);
        host = Host.start(runDir);
    }

    @Test
    void s18TheServerConfigIsReadAndWrittenBackWithTheDefaults() throws Exception {
        // Node 1 costs 2 points only if nodePointCost was read from the file at start.
        assertEquals(2, SkillTreeData.costPoints(ServerTree.get(host.server).nodes.get(1)));
        String written = Files.readString(file);
        // Neither key appears in the written text above, so finding them proves the loader filled
        // in defaults and saved the file.
        assertTrue(written.contains("enablePointCap") && written.contains("mobPoints"), "missing keys are written with their defaults");
    }

    @Test
    void s7OrbDropsOnKillsAndTheOrbBonusRaisesTheChance() {
        ServerPlayer p = host.login("Orb", false);
        p.setGameMode(GameType.SURVIVAL);
        BlockPos at = new BlockPos(5, 64, -5);
        // A NATURAL spawn reason matters: only natural monster kills are shown to roll the combat
        // orb, and the 1.0 chance makes one kill enough.
        kill(p, zombie(p.level(), at, EntitySpawnReason.NATURAL));
        assertTrue(p.level().getEntitiesOfClass(ItemEntity.class, new AABB(at).inflate(2)).stream()
                .anyMatch(e -> e.getItem().is(Skill.REFUND_ORB_COMBAT.get())), "a natural monster kill rolls the combat orb");

        // Points are given through the admin command run as the host's player, while the six nodes
        // are approved straight on the server tree without packets.
        host.run(host.player, "skilladmin points give Orb mining 12");
        for (String k : List.of("mining_speed_mult_node", "mining_loot_mult_node", "mining_loot_chance_node", "mining_xp_mult_node",
                "mining_fire_mult_node", "mining_orb_bonus_node")) ServerTree.approve(p, k);
        BlockPos spot = new BlockPos(30, 64, 30);
        // Each roll passes 0.7 as the base chance; with the orb bonus node the message's 0.7 * 1.5
        // = 1.05 is at least 1, so all 40 rolls must drop an orb at this spot.
        for (int i = 0; i < 40; i++) RefundDrops.roll(p, "mining", Vec3.atCenterOf(spot), 0.7);
        assertEquals(40, p.level().getEntitiesOfClass(ItemEntity.class, new AABB(spot).inflate(1)).size(), "0.7 * 1.5 never misses");
    }

    @Test
    void theMiningOrbRollsOnlyOnNaturalRareOres() {
        ServerPlayer p = host.login("Pick", false);
        p.setGameMode(GameType.SURVIVAL);
        // The three spots lie 20 blocks apart, so the 2-block search boxes in miningOrbs never
        // overlap and each count sees only its own block's drops.
        BlockPos stone = new BlockPos(-30, 64, 0);
        BlockPos placedOre = new BlockPos(-30, 64, 20);
        BlockPos naturalOre = new BlockPos(-30, 64, 40);
        p.level().setBlock(stone, Blocks.STONE.defaultBlockState(), 3);
        p.level().setBlock(naturalOre, Blocks.DIAMOND_ORE.defaultBlockState(), 3);
        // Stone under the ore spot gives useItemOn a face to click, so the ore there is placed by
        // the player rather than set directly like the natural one.
        p.level().setBlock(placedOre.below(), Blocks.STONE.defaultBlockState(), 3);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.DIAMOND_ORE));
        p.gameMode.useItemOn(p, p.level(), p.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(placedOre.below()), Direction.UP, placedOre.below(), false));
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_PICKAXE));
        // Each break must succeed, otherwise a zero orb count would say nothing about the ore
        // rule.
        for (BlockPos pos : List.of(stone, placedOre, naturalOre)) assertTrue(p.gameMode.destroyBlock(pos), pos.toString());
        assertEquals(0, miningOrbs(p, stone), "stone is no ore");
        assertEquals(0, miningOrbs(p, placedOre), "a placed ore is not natural");
        assertEquals(1, miningOrbs(p, naturalOre));
    }

    /**
     * Counts mining orb item entities within 2 blocks of the broken block; other item drops are
     * filtered out.
     */
    private static long miningOrbs(ServerPlayer p, BlockPos at) {
        return p.level().getEntitiesOfClass(ItemEntity.class, new AABB(at).inflate(2)).stream()
                .filter(e -> e.getItem().is(Skill.REFUND_ORB_MINING.get())).count();
    }

    @Test
    void twoChopRulesOnOneBlockBothCount() {
        ServerPlayer p = host.login("Axe", false);
        p.setGameMode(GameType.SURVIVAL);
        // ChopPoints is called directly with the same block id twice; both chop rules in the
        // config match that id.
        ChopPoints.onBreak(p, "minecraft:oak_log");
        assertEquals(1, wallet(p).points("chop"), "the first rule pays at once");
        ChopPoints.onBreak(p, "minecraft:oak_log");
        assertEquals(3, wallet(p).points("chop"), "the second rule's write keeps the first rule's grants");
        // The break counter for the block records both breaks, independent of how many rules paid.
        assertEquals(2, wallet(p).mines().get("minecraft:oak_log"));
    }
}
