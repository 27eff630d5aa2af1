/*
 * Runs the cable mod's item-side features on one in-process server shared by the whole class:
 * facades, the wrench, honey from a beehive, the stress filler command, the creative tab, cable
 * tooltips and the Jade tooltip. The Play helpers place cables, set face configs and simulate
 * player use. Each test builds its own setup at its own z row (0, 10, 20, 30) in the shared
 * overworld. The server started in start is used by every test, so tests must not reuse each
 * other's positions.
 */
package com.Telsalor.Nexus.Cables;

import static com.Telsalor.Nexus.Cables.Play.face;
import static com.Telsalor.Nexus.Cables.Play.place;
import static com.Telsalor.Nexus.Cables.Play.said;
import static com.Telsalor.Nexus.Cables.Play.useOn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.Telsalor.Nexus.Cables.blocks.CableBlockEntity;
import com.Telsalor.Nexus.Cables.components.CableTier;
import com.Telsalor.Nexus.Cables.components.CableType;
import com.Telsalor.Nexus.Cables.components.FaceConfig;
import com.Telsalor.Nexus.Cables.items.FacadeItem;
import com.Telsalor.Nexus.Cables.items.ModItems;
import com.Telsalor.Nexus.Cables.tab.ModCreativeTabs;

import host.Host;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.BeehiveBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import snownee.jade.api.BlockAccessor;
import snownee.jade.impl.WailaClientRegistration;

/** Facades, the wrench, honey, the stress command, the creative tab, tooltips and the Jade tooltip. */
class CableItemJobsTest {
    /**
     * On a static field, JUnit creates this directory once for the class, and it serves as the
     * server's run directory.
     */
    @TempDir
    static Path runDir;
    static Host host;
    static ServerLevel level;

    /**
     * Starts one server for all tests in the class; the level is cached so tests need not look it
     * up again.
     */
    @BeforeAll
    static void start() throws Exception {
        host = Host.start(runDir);
        level = host.server.overworld();
    }

    @Test
    void facadesAreCopiedAppliedCopiedBackRemovedAndDropped() {
        ServerPlayer p = host.player;
        BlockPos grass = new BlockPos(0, 64, 0);
        level.setBlockAndUpdate(grass, Blocks.GRASS_BLOCK.defaultBlockState());
        ItemStack facade = new ItemStack(ModItems.FACADE.get());
        // Using a blank facade on a block copies that block's state into the stack.
        useOn(p, grass, Direction.UP, facade);
        assertEquals(Blocks.GRASS_BLOCK.defaultBlockState(), FacadeItem.getState(facade), "copied from the block");

        ItemStack cleared = FacadeItem.createStack(Blocks.GRASS_BLOCK.defaultBlockState());
        p.setItemInHand(InteractionHand.MAIN_HAND, cleared);
        // Sneak is held only around this use and released afterwards, so later uses are normal
        // right-clicks.
        p.setShiftKeyDown(true);
        p.gameMode.useItem(p, level, cleared, InteractionHand.MAIN_HAND);
        p.setShiftKeyDown(false);
        assertNull(FacadeItem.getState(cleared), "sneak-use clears it");

        BlockPos pos = new BlockPos(3, 64, 0);
        CableBlockEntity cable = place(p, pos, CableType.ITEM, CableTier.T1);
        // The filled facade is applied to the cable's north face, and the cable then has a
        // full-block facade.
        useOn(p, pos, Direction.NORTH, facade);
        assertTrue(cable.isFullFacade(), "applied to the cable");
        assertTrue(level.getBlockState(pos).getShape(level, pos, CollisionContext.empty()).isFullBlock(), "takes the grass shape");
        ItemStack copy = new ItemStack(ModItems.FACADE.get());
        // A blank facade used on a cable that has a facade copies the facade's state back.
        useOn(p, pos, Direction.NORTH, copy);
        assertEquals(Blocks.GRASS_BLOCK.defaultBlockState(), FacadeItem.getState(copy), "copied back from the cable");

        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.WRENCH.get()));
        p.setShiftKeyDown(true);
        // With sneak and a wrench, a left-click removes the facade and does not break the cable;
        // the removed facade drops as one item entity.
        assertFalse(p.gameMode.handleBlockBreakAction(pos, Direction.NORTH), "sneak + wrench left-click does not break");
        p.setShiftKeyDown(false);
        assertFalse(cable.hasFacade(), "it removes the facade");
        assertEquals(1, facadesAround(pos));

        // The cable is broken by a second player in survival mode so that the block drops its
        // items, which creative mode breaking does not do.
        ServerPlayer miner = host.login("Miner", false);
        miner.setGameMode(GameType.SURVIVAL);
        // A facade is applied again, because the wrench removed the first one.
        useOn(p, pos, Direction.NORTH, FacadeItem.createStack(Blocks.GRASS_BLOCK.defaultBlockState()));
        miner.gameMode.destroyBlock(pos);
        assertTrue(level.getBlockState(pos).isAir());
        // Two facades: the one the wrench dropped earlier and the one dropped when the cable
        // broke.
        assertEquals(2, facadesAround(pos), "a broken cable drops its facade");
        assertEquals(1, level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(2),
                e -> e.getItem().getItem() == Play.cable(CableType.ITEM, CableTier.T1).getItem()).size(), "and itself");
    }

    /**
     * Counts facade item entities in the block's box grown by 2 in every direction.
     */
    private static int facadesAround(BlockPos pos) {
        return level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(2), e -> e.getItem().is(ModItems.FACADE.get())).size();
    }

    @Test
    void honeyIsTakenFromABeehiveThroughAnItemCable() {
        BlockPos pos = new BlockPos(0, 64, 10);
        // Honey level 5 is a full hive; extracting all of it should empty the hive and yield 5
        // honeycombs.
        level.setBlockAndUpdate(pos.west(), Blocks.BEEHIVE.defaultBlockState().setValue(BeehiveBlock.HONEY_LEVEL, 5));
        level.setBlockAndUpdate(pos.east(), Blocks.CHEST.defaultBlockState());
        CableBlockEntity cable = place(host.player, pos, CableType.ITEM, CableTier.T4);
        // Only the west face extracts; the east chest receives through the cable.
        face(cable, Direction.WEST, c -> c.withItem(c.item().withMode(FaceConfig.Mode.EXTRACT)));
        // Forty ticks is the time given for the whole hive to be emptied.
        host.tick(40);
        assertEquals(0, level.getBlockState(pos.west()).getValue(BeehiveBlock.HONEY_LEVEL));
        ItemStack got = ((Container) level.getBlockEntity(pos.east())).getItem(0);
        assertEquals(Items.HONEYCOMB, got.getItem());
        assertEquals(5, got.getCount());
    }

    @Test
    void theStressCommandFillsAContainerUntilStopped() {
        BlockPos pos = new BlockPos(0, 64, 20);
        level.setBlockAndUpdate(pos, Blocks.CHEST.defaultBlockState());
        // Starts the filler on the chest just placed; two ticks are enough for slot 0 to hold
        // something.
        host.run(host.player, "/incstress fill 0 64 20");
        host.tick(2);
        Container chest = (Container) level.getBlockEntity(pos);
        assertFalse(chest.getItem(0).isEmpty(), "filled");
        host.run(host.player, "/incstress status");
        host.run(host.player, "/incstress stop");
        // Stopped twice on purpose: the second call must report that nothing is running.
        host.run(host.player, "/incstress stop");
        // Collects the chat text sent to the player, so all four messages can be checked in one
        // string.
        String said = said(host.player);
        assertTrue(said.contains("Stress filler started at 0, 64, 20"), said);
        assertTrue(said.contains("Stress filler active at"), said);
        assertTrue(said.contains("Stress filler stopped after"), said);
        assertTrue(said.contains("Stress filler is not running."), said);
    }

    @Test
    void theCreativeTabListsTheItemsAndCableTooltipsShowTheirConfig() {
        CreativeModeTab tab = ModCreativeTabs.MAIN.get();
        // The contents are built before getDisplayItems is read; without this the list would be
        // empty.
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(true));
        List<Item> shown = tab.getDisplayItems().stream().map(ItemStack::getItem).toList();
        assertEquals(ModItems.WRENCH.get(), shown.get(0));
        assertEquals(ModItems.FACADE.get(), shown.get(1));
        // Thirty entries: the wrench and the facade first, then 28 cable items.
        assertEquals(30, shown.size(), "wrench, facade and 28 cables (gas support is on)");

        List<String> lines = new ArrayList<>();
        ItemStack entity = Play.cable(CableType.ENTITY, CableTier.T2);
        // Each tooltip line is flattened into its text plus its arguments, so the expected values
        // for an entity T2 cable can be compared as strings.
        entity.getItem().appendHoverText(entity, Item.TooltipContext.EMPTY, TooltipDisplay.DEFAULT,
                c -> lines.add(render(c)), TooltipFlag.NORMAL);
        // The text is the bare translation key, so the arguments carry the values: for example
        // ticks 15, transfer 2 and entity size 1.5 by 2.0.
        assertEquals(List.of("tooltip.infinity_nexus_cables.ticks[15]", "tooltip.infinity_nexus_cables.transfer[2]",
                "tooltip.infinity_nexus_cables.operations[1]", "tooltip.infinity_nexus_cables.hops[64]",
                "tooltip.infinity_nexus_cables.entity_size[1.5, 2.0]", "tooltip.infinity_nexus_cables.entity_categories[]"), lines);
    }

    /**
     * Assumes each line is a MutableComponent; gives for example
     * "tooltip.infinity_nexus_cables.ticks[15]".
     */
    private static String render(Component c) {
        return c.getString() + java.util.Arrays.toString(((MutableComponent) c).getArgs());
    }

    @Test
    void jadeShowsTheTierAndTheLookedAtFace() {
        BlockPos pos = new BlockPos(0, 64, 30);
        level.setBlockAndUpdate(pos.east(), Blocks.CHEST.defaultBlockState());
        place(host.player, pos, CableType.ITEM, CableTier.T3);
        // One tick lets the cable connect to the chest before Jade reads it.
        host.tick(1);
        // The hit point lies 0.4 east of the block centre on the EAST face, so the face shown is
        // the one facing the chest.
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos).add(0.4, 0, 0), Direction.EAST, pos, false);
        List<String> lines = WailaClientRegistration.INSTANCE.tooltip(new BlockAccessor(level, hit, true))
                .stream().map(Component::getString).toList();
        assertEquals("jade.infinity_nexus_cables.tier", lines.get(0));
        assertEquals("jade.infinity_nexus_cables.face", lines.get(1));
        // Beyond the tier and face lines, the face details must add at least one more line.
        assertTrue(lines.size() > 2, String.valueOf(lines));
    }
}
