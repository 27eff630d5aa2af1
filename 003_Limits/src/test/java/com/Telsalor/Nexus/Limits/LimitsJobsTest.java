/*
 * Runs the limits module with the config it writes itself when no file exists before the start:
 * ops bypass limits and advancements are on. The tests cover the /inl commands, placement counting
 * with an extra allowance, owner-only blocks, deny rules for blocks, items and entities with their
 * chat messages and advancements, and the advancement earned for collecting every other one. Each
 * test logs in players under its own name, so counters and advancements stored per player do not
 * mix between tests on the shared server. Counters are read through Play.placed under the keys
 * infinity_placer_limiter, ipl_extra and ipl_extra_placed.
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
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs with the default SERVER config (ignore_ops on, advancements on). */
class LimitsJobsTest {
    private static final String CB = "minecraft:command_block";
    @TempDir
    static Path runDir;
    static Host host;
    static ServerLevel level;

    @BeforeAll
    static void start() throws Exception {
        host = Host.start(runDir);
        level = host.server.overworld();
    }

    @Test
    void helpAndListingsAreForOwnersOnly() {
        assertEquals(1, host.run(host.player, "/inl help"));
        assertTrue(said(host.player).contains("/inl limitedBlocks §f- Blocos com limites de colocação"));
        for (String list : new String[]{"limitedBlocks", "unplaceableBlocks", "unbreakableBlocks", "blockInteractions",
                "protectedBlocks", "protectedBlockItemAttacks", "unusableItems", "unusableItemsInBlocks", "unpickableItems",
                "limitedEntityInteractions", "itemEntityUses", "protectedEntities", "protectedEntityItemAttacks"}) {
            int before = host.player.receivedMessages().size();
            assertEquals(1, host.run(host.player, "/inl " + list), list);
            // Each listing sends exactly two messages, whether the list is long or short.
            assertEquals(2, host.player.receivedMessages().size() - before, list);
        }
        // In the default config the command block is limited to 2 in every dimension.
        assertTrue(said(host.player).contains("§cblock.minecraft.command_block §f(§fLimite: §r §b2§f) > §b§6Todas as dimensões"));
        ServerPlayer guest = host.login("Guest", false);
        assertEquals(0, host.run(guest, "/inl help"));
        // A non-op gets "Unknown command", so the /inl command is not available to players without
        // op.
        assertTrue(said(guest).contains("Unknown command"));
    }

    @Test
    void limitCommandSetsCountAndExtra() {
        ServerPlayer carl = host.login("Carl", false);
        host.run(host.player, "/inl limit Carl minecraft:command_block set 5");
        // Set asks for 5, but the stored counter is 2, the configured limit.
        assertEquals(2, placed(carl, "infinity_placer_limiter", CB));
        host.run(host.player, "/inl limit Carl minecraft:command_block extra 3 set");
        host.run(host.player, "/inl limit Carl minecraft:command_block extra 1 add");
        // The extra allowance is set to 3 and then raised by 1, giving 4.
        assertEquals(4, placed(carl, "ipl_extra", CB));
        host.run(host.player, "/inl limit Carl minecraft:command_block extra 9 remove");
        // Removing 9 from 4 leaves 0; the value does not go negative.
        assertEquals(0, placed(carl, "ipl_extra", CB));
        // A block that is not in the limits list is refused with a message, and nothing is stored.
        assertEquals(0, host.run(host.player, "/inl limit Carl minecraft:stone set 1"));
        assertTrue(said(host.player).contains("§cO bloco minecraft:stone não está configurado nos limites"));
    }

    @Test
    void placementLimitCountsExtraFirstAndBreakFreesASlot() {
        ServerPlayer steve = host.login("Steve", false);
        host.run(host.player, "/inl limit Steve minecraft:command_block extra 1 set");
        BlockPos a = new BlockPos(10, 64, 0), b = a.east(), c = b.east(), d = c.east();
        assertInstanceOf(InteractionResult.Success.class, rightClick(steve, a, Items.COMMAND_BLOCK));
        // The first placement uses the one extra slot, so ipl_extra_placed goes to 1 and the main
        // counter stays at 0.
        assertEquals(1, placed(steve, "ipl_extra_placed", CB));
        assertEquals(0, placed(steve, "infinity_placer_limiter", CB));
        rightClick(steve, b, Items.COMMAND_BLOCK);
        // After the second placement the main counter is 1 of 2, so the maxed advancement is not
        // granted yet.
        assertFalse(has(host, steve, ModAdvancements.BLOCK_LIMIT_MAXED));
        rightClick(steve, c, Items.COMMAND_BLOCK);
        assertEquals(2, placed(steve, "infinity_placer_limiter", CB));
        // The third placement brings the counter to 2 of 2, which grants the maxed advancement.
        assertTrue(has(host, steve, ModAdvancements.BLOCK_LIMIT_MAXED));
        // The placed block entity records the placer's name in its persistent data.
        assertEquals("Steve", level.getBlockEntity(a).getPersistentData().getStringOr("infinity_placer_nick", ""));

        assertEquals(InteractionResult.FAIL, rightClick(steve, d, Items.COMMAND_BLOCK));
        assertTrue(level.getBlockState(d).isAir());
        // With 2 of 2 used and 1 of 1 extra used, the fourth placement is refused, no block
        // appears, and the message shows both counts.
        assertTrue(said(steve).contains("§cLimite atingido! §cblock.minecraft.command_block §f> §b2 §f/ §52 §a+ §c1§f/§e1"));
        assertTrue(has(host, steve, ModAdvancements.BLOCK_LIMIT_REACHED));

        assertTrue(steve.gameMode.destroyBlock(a));
        // Breaking the block that was placed with the extra slot takes ipl_extra_placed back to 0,
        // so the refused spot d can now be filled.
        assertEquals(0, placed(steve, "ipl_extra_placed", CB));
        assertInstanceOf(InteractionResult.Success.class, rightClick(steve, d, Items.COMMAND_BLOCK));
    }

    @Test
    void opsBypassTheLimit() {
        for (int i = 0; i < 3; i++) {
            assertInstanceOf(InteractionResult.Success.class, rightClick(host.player, new BlockPos(i, 64, 30), Items.COMMAND_BLOCK));
        }
        // With the default bypass, the op places three command blocks over a limit of 2, and none
        // are counted.
        assertEquals(0, placed(host.player, "infinity_placer_limiter", CB));
    }

    @Test
    void ownerOnlyBlocksRefuseOthers() {
        ServerPlayer erin = host.login("Erin", false), alex = host.login("Alex", false);
        BlockPos q = new BlockPos(20, 64, 0);
        rightClick(erin, q, Items.COMMAND_BLOCK);
        // A command block also records its owner under its own key, separate from the placer name
        // used for the limit.
        assertEquals("Erin", level.getBlockEntity(q).getPersistentData().getStringOr("infinity_owner_nick", ""));
        // A right-click with no item from another player is refused, and the message names the
        // owner.
        assertEquals(InteractionResult.FAIL, rightClick(alex, q, null));
        assertTrue(said(alex).contains("§bYou can only interact with §cblock.minecraft.command_block §bowned by §cErin"));
        assertFalse(alex.gameMode.destroyBlock(q));
        assertTrue(said(alex).contains("§cVocê não pode quebrar este bloco pois ele foi colocado por outra pessoa!"));
        assertTrue(level.getBlockState(q).is(Blocks.COMMAND_BLOCK));
        assertTrue(has(host, alex, ModAdvancements.BLOCK_OWNER_DENIED));
        // The owner can still break the block.
        assertTrue(erin.gameMode.destroyBlock(q));
    }

    @Test
    void blockRulesDenyWithMessageAndAdvancement() {
        ServerPlayer fay = host.login("Fay", false);
        BlockPos p = new BlockPos(30, 64, 0), barrier = p.east(), cb = barrier.east();
        // The structure block is refused by the default rules, and the spot stays air.
        assertEquals(InteractionResult.FAIL, rightClick(fay, p, Items.STRUCTURE_BLOCK));
        assertTrue(level.getBlockState(p).isAir());
        level.setBlock(barrier, Blocks.BARRIER.defaultBlockState(), 3);
        assertFalse(fay.gameMode.destroyBlock(barrier));
        assertTrue(level.getBlockState(barrier).is(Blocks.BARRIER));
        level.setBlock(cb, Blocks.COMMAND_BLOCK.defaultBlockState(), 3);
        assertEquals(InteractionResult.FAIL, rightClick(fay, cb, null));
        // A left click on the command block is treated as an attack and refused, first with an
        // empty hand and then with the debug stick, giving the two different messages below.
        assertFalse(fay.gameMode.handleBlockBreakAction(cb, Direction.UP));
        fay.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.DEBUG_STICK));
        assertFalse(fay.gameMode.handleBlockBreakAction(cb, Direction.UP));
        // Using the debug stick on the command block is refused as well.
        assertEquals(InteractionResult.FAIL, rightClick(fay, cb, Items.DEBUG_STICK));
        String s = said(fay);
        assertTrue(s.contains("§bYou cannot place §cblock.minecraft.structure_block §bin this dimension!"));
        assertTrue(s.contains("§bYou cannot break §cblock.minecraft.barrier"));
        assertTrue(s.contains("§bYou cannot interact with §cblock.minecraft.command_block"));
        assertTrue(s.contains("§bYou cannot attack §cblock.minecraft.command_block §bin"));
        assertTrue(s.contains("§bYou cannot attack §cblock.minecraft.command_block §bwith §citem.minecraft.debug_stick"));
        assertTrue(s.contains("§bYou cannot use §citem.minecraft.debug_stick §con §cblock.minecraft.command_block"));
        // Each denial above has its own advancement.
        for (String a : new String[]{"block_placement_denied", "block_break_denied", "block_interaction_denied",
                "protected_block_attack", "protected_block_item_attack", "item_on_block_denied"}) {
            assertTrue(has(host, fay, a), a);
        }
    }

    @Test
    void itemAndEntityRulesDeny() {
        ServerPlayer gus = host.login("Gus", false);
        gus.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.DEBUG_STICK));
        // Using the debug stick on its own is refused by the default rules.
        assertEquals(InteractionResult.FAIL, gus.gameMode.useItem(gus, level, gus.getMainHandItem(), InteractionHand.MAIN_HAND));

        ItemEntity drop = new ItemEntity(level, 0, 64, 0, new ItemStack(Items.COMMAND_BLOCK, 3));
        level.addFreshEntity(drop);
        drop.playerTouch(gus);
        // Picking up command blocks is refused, yet the item entity ends up empty and none reach
        // the inventory, so the stack is lost rather than left on the ground.
        assertTrue(drop.getItem().isEmpty());
        assertEquals(0, gus.getInventory().countItem(Items.COMMAND_BLOCK));

        BlockPos chestPos = new BlockPos(40, 64, 0);
        level.setBlock(chestPos, Blocks.CHEST.defaultBlockState(), 3);
        ChestBlockEntity chest = (ChestBlockEntity) level.getBlockEntity(chestPos);
        chest.setItem(0, new ItemStack(Items.COMMAND_BLOCK, 5));
        chest.setItem(1, new ItemStack(Items.DIAMOND, 2));
        // Opening the chest empties the slot with command blocks and leaves the diamonds
        // untouched.
        rightClick(gus, chestPos, null);
        assertTrue(chest.getItem(0).isEmpty());
        assertEquals(2, chest.getItem(1).getCount());

        Entity cart = EntityType.COMMAND_BLOCK_MINECART.create(level);
        level.addFreshEntity(cart);
        gus.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // The cart is refused with an empty hand, then attacked with and without the stick, and
        // the stick is tried on it last, each giving the matching message and advancement below.
        assertEquals(InteractionResult.FAIL, gus.interactOn(cart, InteractionHand.MAIN_HAND));
        gus.attack(cart);
        gus.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.DEBUG_STICK));
        gus.attack(cart);
        assertEquals(InteractionResult.FAIL, gus.interactOn(cart, InteractionHand.MAIN_HAND));
        String s = said(gus);
        assertTrue(s.contains("§bYou cannot use §citem.minecraft.debug_stick §bin this dimension!"));
        assertTrue(s.contains("§bYou cannot pick up §cblock.minecraft.command_block"));
        assertTrue(s.contains("§bYou cannot interact with §centity.minecraft.command_block_minecart"));
        assertTrue(s.contains("§bYou cannot attack §centity.minecraft.command_block_minecart §bin"));
        assertTrue(s.contains("§bYou cannot attack §centity.minecraft.command_block_minecart §bwith §citem.minecraft.debug_stick"));
        assertTrue(s.contains("§bYou cannot use §citem.minecraft.debug_stick §bon §centity.minecraft.command_block_minecart"));
        for (String a : new String[]{"item_use_denied", "item_pickup_denied", "entity_interaction_denied",
                "protected_entity_attack", "protected_entity_item_attack", "item_on_entity_denied"}) {
            assertTrue(has(host, gus, a), a);
        }
    }

    @Test
    void allFifteenRestrictionsEarnNothingGetsThrough() {
        ServerPlayer hal = host.login("Hal", false);
        // These are fourteen advancements, every one except item_on_entity_denied, awarded
        // directly without any denial.
        for (String a : new String[]{"block_placement_denied", "block_break_denied", "block_limit_reached", "block_limit_maxed",
                "block_interaction_denied", "block_owner_denied", "protected_block_attack", "protected_block_item_attack",
                "item_use_denied", "item_on_block_denied", "item_pickup_denied", "protected_entity_attack",
                "protected_entity_item_attack", "entity_interaction_denied"}) {
            ModAdvancements.award(hal, a);
        }
        // Fourteen are not enough for the combined advancement.
        assertFalse(has(host, hal, ModAdvancements.NOTHING_GETS_THROUGH));
        Entity cart = EntityType.COMMAND_BLOCK_MINECART.create(level);
        level.addFreshEntity(cart);
        hal.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.DEBUG_STICK));
        // A real item-on-entity denial grants the fifteenth, and with it the combined advancement.
        hal.interactOn(cart, InteractionHand.MAIN_HAND);
        assertTrue(has(host, hal, ModAdvancements.ITEM_ON_ENTITY_DENIED));
        assertTrue(has(host, hal, ModAdvancements.NOTHING_GETS_THROUGH));
    }

    @Test
    void configFileIsWrittenWithDefaults() throws Exception {
        String toml = Files.readString(runDir.resolve("config/infinity_nexus_limits-server.toml"));
        // With no file before the start, the default config is written out, with a command-block
        // limit of 2 for every dimension.
        assertTrue(toml.contains("list_of_limited_blocks = [\"minecraft:command_block|2|all\"]"), toml);
        // Either comment spacing is accepted, since both forms can appear in the written file.
        assertTrue(toml.contains("#A list of unbreakable blocks, in format 'minecraft:barrier|all'") || toml.contains("# A list of unbreakable blocks"), toml);
    }
}
