/*
 * Writes a server config for the limits module into the run directory before the server starts,
 * then checks that the rules follow those values rather than the defaults. The file turns off the
 * op bypass and advancements, sets a chat prefix, and lists per-dimension limits, a malformed
 * limit, an unplaceable block and an item-on-entity rule. The op player host.player is the one
 * being limited, because bypass is off. The Play helpers perform right-clicks and read chat,
 * stored counters and advancements.
 */
package com.Telsalor.Nexus.Limits;

import static com.Telsalor.Nexus.Limits.Play.has;
import static com.Telsalor.Nexus.Limits.Play.placed;
import static com.Telsalor.Nexus.Limits.Play.rightClick;
import static com.Telsalor.Nexus.Limits.Play.said;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.Telsalor.Nexus.Limits.utils.ModAdvancements;

import host.Host;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.event.EventHooks;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A SERVER config written before the start: it is read back, and the rules follow it. */
class LimitsConfigTest {
    private static final String LIMITER = "infinity_placer_limiter";
    @TempDir
    static Path runDir;
    static Host host;
    static ServerLevel level;

    @BeforeAll
    static void start() throws Exception {
        // The config folder must exist before the file is written, and the file must be in place
        // before Host.start, which reads it.
        Files.createDirectories(runDir.resolve("config"));
        Files.writeString(runDir.resolve("config/infinity_nexus_limits-server.toml"), """
                prefix = "[T] "
                ignore_ops = false
                enable_advancements = false
                list_of_limited_blocks = ["minecraft:stone|1|minecraft:overworld", "minecraft:stone|5|minecraft:the_nether", "minecraft:glass|abc|all", "minecraft:dirt|4|all", "minecraft:barrier|3|all", "minecraft:oak_planks|1|minecraft:the_nether"]
                list_of_unplaceable_blocks = ["minecraft:dirt|ALL"]
                list_of_limited_item_entity_uses = ["minecraft:name_tag|minecraft:cow|all"]
                """);
        host = Host.start(runDir);
        level = host.server.overworld();
    }

    @Test
    void configIsReadBackAndOpsAreLimitedWithoutBypass() throws Exception {
        BlockPos p = new BlockPos(0, 64, 5);
        // The limit for stone in the overworld is 1, so the first placement succeeds and the next
        // one is refused, with the "[T] " prefix and the count shown as 1 of 1.
        assertInstanceOf(InteractionResult.Success.class, rightClick(host.player, p, Items.STONE));
        assertEquals(InteractionResult.FAIL, rightClick(host.player, p.east(), Items.STONE));
        assertTrue(said(host.player).contains("[T] §cLimite atingido! §cblock.minecraft.stone §f> §b1 §f/ §51"));
        // enable_advancements is false, so reaching the limit grants nothing.
        assertFalse(has(host, host.player, ModAdvancements.BLOCK_LIMIT_REACHED));
        String toml = Files.readString(runDir.resolve("config/infinity_nexus_limits-server.toml"));
        // After the start the file still holds ignore_ops = false and has gained the
        // unbreakable-blocks key, so the written values were kept and the missing ones filled in.
        assertTrue(toml.contains("ignore_ops = false") && toml.contains("list_of_unbreakable_blocks"), toml);
    }

    @Test
    void limitsApplyOnlyInTheirDimension() {
        for (int i = 0; i < 3; i++) {
            assertInstanceOf(InteractionResult.Success.class, rightClick(host.player, new BlockPos(i, 64, 10), Items.OAK_PLANKS));
        }
        // The oak planks limit applies only to the Nether, so three overworld placements succeed
        // and nothing is counted.
        assertEquals(0, placed(host.player, LIMITER, "minecraft:oak_planks"));
    }

    @Test
    void malformedLimitIsUnlimited() {
        assertEquals(1, host.run(host.player, "/inl limitedBlocks"));
        // The glass limit "abc" is not a number, so glass is listed as unlimited.
        assertTrue(said(host.player).contains("§cblock.minecraft.glass §f(§fLimite: §r §bunlimited§f)"));
        assertInstanceOf(InteractionResult.Success.class, rightClick(host.player, new BlockPos(0, 64, 15), Items.GLASS));
        assertEquals(1, placed(host.player, LIMITER, "minecraft:glass"));
        // The set command overwrites the stored counter, from 1 to 7.
        assertEquals(1, host.run(host.player, "/inl limit Dev minecraft:glass set 7"));
        assertEquals(7, placed(host.player, LIMITER, "minecraft:glass"));
    }

    @Test
    void refusedPlaceOrBreakIsNotCounted() {
        // Dirt has a limit of 4, but it is also on the unplaceable list, so the placement is
        // refused and the counter stays at 0.
        assertEquals(InteractionResult.FAIL, rightClick(host.player, new BlockPos(0, 64, 20), Items.DIRT));
        assertEquals(0, placed(host.player, LIMITER, "minecraft:dirt"));
        BlockPos barrier = new BlockPos(2, 64, 20);
        assertInstanceOf(InteractionResult.Success.class, rightClick(host.player, barrier, Items.BARRIER));
        assertEquals(1, placed(host.player, LIMITER, "minecraft:barrier"));
        // Breaking the placed barrier is refused, and the counter keeps its 1, since the block
        // never left.
        assertFalse(host.player.gameMode.destroyBlock(barrier));
        assertEquals(1, placed(host.player, LIMITER, "minecraft:barrier"));
    }

    @Test
    void anItemOnEntityRuleAlsoStopsThePlainInteraction() {
        LivingEntity cow = EntityType.COW.create(level);
        level.addFreshEntity(cow);
        host.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.NAME_TAG));
        // The rule names a name tag on a cow, and the player's ordinary interaction with the cow
        // while holding one is refused as well.
        assertEquals(InteractionResult.FAIL, host.player.interactOn(cow, InteractionHand.MAIN_HAND));
    }

    @Test
    void placementsWithoutAPlayer() {
        BlockPos p = new BlockPos(0, 64, 25);
        level.setBlock(p, Blocks.DIRT.defaultBlockState(), 3);
        // These calls fire the placement event directly, once with no entity and twice with a
        // non-player entity, and the asserts pin down what each call returns.
        assertTrue(EventHooks.onBlockPlace(null, level, p, Blocks.DIRT.defaultBlockState(), Blocks.AIR.defaultBlockState(), Blocks.AIR.defaultBlockState()));
        LivingEntity golem = EntityType.ZOMBIE.create(level);
        assertFalse(EventHooks.onBlockPlace(golem, level, p.east(), Blocks.COBBLESTONE.defaultBlockState(), Blocks.AIR.defaultBlockState(), Blocks.AIR.defaultBlockState()));
        assertTrue(EventHooks.onBlockPlace(golem, level, p.east(), Blocks.GLASS.defaultBlockState(), Blocks.AIR.defaultBlockState(), Blocks.AIR.defaultBlockState()));
    }
}
