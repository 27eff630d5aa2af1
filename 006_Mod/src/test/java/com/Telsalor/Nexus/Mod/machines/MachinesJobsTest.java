/*
 * Starts the program once in a temporary run directory and drives the overworld through the shared
 * host player to check machine blocks end to end. Each machine block placed by right-click must
 * get a valid block entity. Items, fluid and energy pushed through capabilities must survive a
 * save and a fresh load. Breaking in survival must drop the block with its stored energy, the
 * display must take and return one item, and a login sync must carry the mod's ten recipe types.
 * The static host and level are shared by every test, so each test places its blocks on its own z
 * row (20, 30, 40, 50) to keep them apart.
 */
package com.Telsalor.Nexus.Mod.machines;

import static com.Telsalor.Nexus.Mod.machines.Machines.accepts;
import static com.Telsalor.Nexus.Mod.machines.Machines.insertEnergy;
import static com.Telsalor.Nexus.Mod.machines.Machines.rightClick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.Telsalor.Nexus.Mod.block.ModBlocksAdditions;
import com.Telsalor.Nexus.Mod.block.custom.BaseMachineBlock;
import com.Telsalor.Nexus.Mod.block.entity.BaseMachineBlockEntity;
import com.Telsalor.Nexus.Mod.block.entity.DisplayBlockEntity;
import com.Telsalor.Nexus.Mod.component.ModDataComponents;
import com.Telsalor.Nexus.Mod.fluid.ModFluids;
import com.Telsalor.Nexus.Mod.recipe.ModRecipes;

import host.Host;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The machine jobs through the started program: placing, capabilities and saving (N9), drops, the display, recipe types (N12). */
class MachinesJobsTest {
    /**
     * JUnit creates this directory before the BeforeAll method runs, and Host.start is given it as
     * the run directory.
     */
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
    void everyMachinePlacesWithItsBlockEntity() {
        List<String> placed = new ArrayList<>();
        int x = 0;
        for (var holder : ModBlocksAdditions.BLOCKS.getEntries()) {
            // Only BaseMachineBlock entries are placed; every other registered block is skipped
            // and not counted.
            if (!(holder.get() instanceof BaseMachineBlock block)) continue;
            // x is incremented before use, so machines go to x = 2, 4, 6 and onward, two blocks
            // apart on row z = 20.
            BlockPos pos = new BlockPos(x += 2, 64, 20);
            assertInstanceOf(InteractionResult.Success.class, rightClick(host.player, pos, new ItemStack(block.asItem())));
            BlockEntity be = level.getBlockEntity(pos);
            assertNotNull(be, holder.getId().toString());
            // isValid checks that the block entity's type accepts the block state now at pos,
            // which fails if a machine is bound to the wrong type.
            assertTrue(be.getType().isValid(level.getBlockState(pos)), holder.getId().toString());
            placed.add(holder.getId().getPath());
        }
        // The list is the failure message, so a wrong count shows which machine ids were placed.
        assertEquals(23, placed.size(), placed.toString());
    }

    @Test
    void machineTakesItemsEnergyAndFluidAndKeepsThemAcrossSaveAndReload() {
        BlockPos crusher = new BlockPos(0, 64, 30);
        BlockPos squeezer = new BlockPos(2, 64, 30);
        rightClick(host.player, crusher, new ItemStack(ModBlocksAdditions.CRUSHER.get().asItem()));
        rightClick(host.player, squeezer, new ItemStack(ModBlocksAdditions.SQUEEZER.get().asItem()));
        // Both inserts happen inside one root transaction and only stay because commit runs before
        // the try block closes it.
        try (Transaction tx = Transaction.openRoot()) {
            var items = level.getCapability(Capabilities.Item.BLOCK, crusher, Direction.NORTH);
            // Slot 0, reached from the north face, must accept all 5 cobblestone; a smaller return
            // means the slot refused part of them.
            assertEquals(5, items.insert(0, ItemResource.of(new ItemStack(Items.COBBLESTONE)), 5, tx));
            var tank = level.getCapability(Capabilities.Fluid.BLOCK, squeezer, null);
            // The FluidStack amount of 1 only names the resource; the 1000 passed to insert is the
            // amount asked for, and all of it must fit in tank 0, queried with a null side.
            assertEquals(1000, tank.insert(0, FluidResource.of(new FluidStack(ModFluids.OIL_SOURCE.get(), 1)), 1000, tx));
            tx.commit();
        }
        assertEquals(700, insertEnergy(level, crusher, Direction.NORTH, 700));

        // The values are read from reloaded copies, so the assertions check the saved tag rather
        // than the live block entities.
        BaseMachineBlockEntity reloadedCrusher = reload(crusher);
        BaseMachineBlockEntity reloadedSqueezer = reload(squeezer);
        assertEquals(5, reloadedCrusher.getItemHandler(null).getItem(0).getCount());
        assertTrue(reloadedCrusher.getItemHandler(null).getItem(0).is(Items.COBBLESTONE));
        assertEquals(700, reloadedCrusher.getEnergyStorage(null).getAmountAsLong());
        assertEquals(1000, reloadedSqueezer.getFluidHandler(null).getAmountAsLong(0));
        assertEquals(ModFluids.OIL_SOURCE.get(), reloadedSqueezer.getFluidHandler(null).getResource(0).getFluid());
    }

    /** A fresh block entity of the same type, loaded from what the placed one saves, as when its chunk loads again. */
    private static BaseMachineBlockEntity reload(BlockPos pos) {
        BlockEntity saved = level.getBlockEntity(pos);
        // saveWithFullMetadata writes the contents together with the id and position, and the
        // registry access is needed to encode registry-backed values such as items and fluids.
        CompoundTag tag = saved.saveWithFullMetadata(level.registryAccess());
        // create builds an empty block entity of the same type for the same state, so any values
        // it holds afterwards can only come from the tag.
        BlockEntity fresh = saved.getType().create(pos, level.getBlockState(pos));
        // ProblemReporter.DISCARDING drops any problems reported while reading, so a partly bad
        // tag loads without error and only shows up as wrong values in the assertions.
        fresh.loadWithComponents(TagValueInput.create(ProblemReporter.DISCARDING, level.registryAccess(), tag));
        // The cast throws ClassCastException if the position holds a block entity that is not a
        // machine.
        return (BaseMachineBlockEntity) fresh;
    }

    @Test
    void brokenMachinesDropThemselvesAndTheBatteryKeepsItsEnergyThroughBreakAndPlace() {
        // A separate player in survival is used because breaking in creative does not drop the
        // block item.
        ServerPlayer p = host.login("Breaker", false);
        p.setGameMode(GameType.SURVIVAL);
        BlockPos crusher = new BlockPos(0, 64, 40);
        BlockPos battery = new BlockPos(2, 64, 40);
        rightClick(p, crusher, new ItemStack(ModBlocksAdditions.CRUSHER.get().asItem()));
        rightClick(p, battery, new ItemStack(ModBlocksAdditions.BATTERY.get().asItem()));
        assertEquals(5000, insertEnergy(level, battery, Direction.NORTH, 5000));
        // With &&, the battery is only broken if breaking the crusher succeeded.
        assertTrue(p.gameMode.destroyBlock(crusher) && p.gameMode.destroyBlock(battery));
        // A box inflated by 4 around the crusher at x = 0 also reaches the battery at x = 2, so
        // both drops are collected.
        List<ItemStack> drops = level.getEntitiesOfClass(ItemEntity.class, new AABB(crusher).inflate(4)).stream().map(ItemEntity::getItem).toList();
        assertTrue(drops.stream().anyMatch(stack -> stack.is(ModBlocksAdditions.CRUSHER.get().asItem())), drops.toString());
        ItemStack kept = drops.stream().filter(stack -> stack.is(ModBlocksAdditions.BATTERY.get().asItem())).findFirst().orElseThrow();
        // The dropped battery item carries the 5000 stored energy in the ENERGY data component.
        assertEquals(5000, kept.get(ModDataComponents.ENERGY.get()));

        BlockPos again = new BlockPos(4, 64, 40);
        rightClick(p, again, kept);
        // Placing the kept stack at x = 4 must put the 5000 back into the new block entity's
        // energy storage.
        assertEquals(5000, ((BaseMachineBlockEntity) level.getBlockEntity(again)).getEnergyStorage(null).getAmountAsLong());
    }

    @Test
    void theDisplayShowsAnItemGivenByRightClickAndGivesItBack() {
        BlockPos pos = new BlockPos(0, 64, 50);
        rightClick(host.player, pos, new ItemStack(ModBlocksAdditions.DISPLAY.get().asItem()));
        assertTrue(accepts(level, pos, 0, new ItemStack(Items.STICK)), "the display has an item capability");
        DisplayBlockEntity display = (DisplayBlockEntity) level.getBlockEntity(pos);
        // From a stack of 3 diamonds the display keeps one and the hand is left with 2.
        rightClick(host.player, pos, new ItemStack(Items.DIAMOND, 3));
        assertTrue(display.getRenderStack().is(Items.DIAMOND));
        assertEquals(1, display.getRenderStack().getCount());
        assertEquals(2, host.player.getMainHandItem().getCount());

        // An empty-hand right click takes the shown item back; the count of 1 expects the returned
        // diamond to be the only one in the inventory.
        rightClick(host.player, pos, ItemStack.EMPTY);
        assertTrue(display.getRenderStack().isEmpty());
        assertEquals(1, host.player.getInventory().countItem(Items.DIAMOND));
    }

    @Test
    void tenRecipeTypesAreRegisteredAndSentOnDatapackSync() {
        List<Set<RecipeType<?>>> sent = new ArrayList<>();
        // LOWEST priority runs this listener after the others on the bus, so it records the set
        // once every other listener has added its types.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, OnDatapackSyncEvent.class, event -> sent.add(event.getRecipeTypesToSync()));
        // Logging in a new player fires the sync event, and the size check of 1 expects exactly
        // one event.
        host.login("Joiner", false);
        Set<RecipeType<?>> types = Set.of(ModRecipes.CRUSHER_RECIPE_TYPE.get(), ModRecipes.PRESS_RECIPE_TYPE.get(),
                ModRecipes.ASSEMBLY_RECIPE_TYPE.get(), ModRecipes.FACTORY_RECIPE_TYPE.get(), ModRecipes.SQUEEZER_RECIPE_TYPE.get(),
                ModRecipes.SMELTRERY_RECIPE_TYPE.get(), ModRecipes.CONDENSER_RECIPE_TYPE.get(), ModRecipes.FERMENTATION_RECIPE_TYPE.get(),
                ModRecipes.INFUSER_RECIPE_TYPE.get(), ModRecipes.COMPACTOR_RECIPE_TYPE.get());
        assertEquals(1, sent.size());
        // Set equality means no type is missing and no extra type was added to the sync.
        assertEquals(types, sent.getFirst());
        for (RecipeType<?> type : types) {
            Identifier id = BuiltInRegistries.RECIPE_TYPE.getKey(type);
            assertEquals("infinity_nexus_mod", id.getNamespace());
        }
    }
}
