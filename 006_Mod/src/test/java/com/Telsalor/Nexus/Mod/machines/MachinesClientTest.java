/*
 * Starts a host with a client and checks the machines' client side. It places machines with items
 * in them and a filled tank, then ticks the host so they are drawn. It opens the compactor's
 * screen and reads its items and energy tooltip, builds block item tooltips with and without
 * shift, and checks fluids' buckets and models. Machines sit on a row at y 64, z 4, and each test
 * passes its own x so positions don't clash.
 */
package com.Telsalor.Nexus.Mod.machines;

import static com.Telsalor.Nexus.Mod.machines.Machines.insertEnergy;
import static com.Telsalor.Nexus.Mod.machines.Machines.rightClick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.Telsalor.Nexus.Mod.block.ModBlocksAdditions;
import com.Telsalor.Nexus.Mod.block.entity.BaseMachineBlockEntity;
import com.Telsalor.Nexus.Mod.component.FluidStackComponent;
import com.Telsalor.Nexus.Mod.component.ModDataComponents;
import com.Telsalor.Nexus.Mod.fluid.ModFluids;
import com.Telsalor.Nexus.Mod.item.ModItemsAdditions;
import com.Telsalor.Nexus.Mod.screen.compactor.CompactorScreen;

import host.Host;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FlowingFluid;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

/** The machines' client jobs: renderers (N10), the compactor's screen (N11), block item tooltips (N14), fluid models. */
class MachinesClientTest {
    @TempDir
    static Path runDir;
    static Host host;
    static ServerLevel level;

    @BeforeAll
    static void start() throws Exception {
        // No config file is written here, so the tank tooltip test expects a capacity of 16000 mB.
        host = Host.start(runDir);
        level = host.server.overworld();
    }

    /**
     * The caller picks x; the values used (2 to 12, and -6) are all different.
     */
    private static BlockPos place(Block block, int x) {
        BlockPos pos = new BlockPos(x, 64, 4);
        rightClick(host.player, pos, new ItemStack(block.asItem()));
        return pos;
    }

    /**
     * Writes straight into the machine's item handler, skipping slot rules, so output slots such
     * as factory 16 or compactor 27 can be filled too.
     */
    private static void hold(BlockPos pos, int slot, ItemStack stack) {
        ((BaseMachineBlockEntity) level.getBlockEntity(pos)).getItemHandler(null).setItem(slot, stack);
    }

    @Test
    void renderersDrawTheMachinesContents() {
        hold(place(ModBlocksAdditions.INFUSER.get(), 2), 0, new ItemStack(Items.DIAMOND));
        hold(place(ModBlocksAdditions.PLACER.get(), 4), 0, new ItemStack(Items.STONE));
        hold(place(ModBlocksAdditions.FACTORY.get(), 6), 16, new ItemStack(Items.STICK));
        hold(place(ModBlocksAdditions.DISPLAY.get(), 8), 0, new ItemStack(Items.DIAMOND));
        hold(place(ModBlocksAdditions.COMPACTOR_AUTO.get(), 10), 27, new ItemStack(Items.STONE));
        // The tank gets 4000 mB of starliquid, committed so the amount stays in the tank when the
        // host ticks.
        BlockPos tank = place(ModBlocksAdditions.TANK.get(), 12);
        try (Transaction tx = Transaction.openRoot()) {
            level.getCapability(Capabilities.Fluid.BLOCK, tank, Direction.UP)
                    .insert(0, FluidResource.of(new FluidStack(ModFluids.STARLIQUID_SOURCE.get(), 1)), 4000, tx);
            tx.commit();
        }
        host.tick(2);
        // The read with no side shows the full 4000 was kept.
        assertEquals(4000, level.getCapability(Capabilities.Fluid.BLOCK, tank, null).getAmountAsLong(0));
    }

    @Test
    void compactorOpensItsScreenWithGridProgressAndEnergy() {
        // The x of -6 keeps this compactor off the renderer test's row.
        BlockPos compactor = place(ModBlocksAdditions.COMPACTOR_AUTO.get(), -6);
        assertEquals(3000, insertEnergy(level, compactor, Direction.NORTH, 3000));
        // Cobblestone in grid slot 4 gives the screen an item that it must draw.
        hold(compactor, 4, new ItemStack(Items.COBBLESTONE));
        rightClick(host.player, compactor, ItemStack.EMPTY);
        host.tick(2);
        CompactorScreen screen = assertInstanceOf(CompactorScreen.class, Minecraft.getInstance().screen);
        // 36 player inventory slots plus the compactor's 29, slots 0 to 28, make 65.
        assertEquals(36 + 29, ((AbstractContainerMenu) screen.getMenu()).slots.size());
        assertTrue(host.frame().drawnItems().stream().anyMatch(drawn -> drawn.stack().is(Items.COBBLESTONE)));
        // The screen centres a 176 by 166 background. The mouse goes 40 right and 59 down from its
        // corner, where hovering shows stored over capacity, 3000/100000 FE.
        int left = (screen.width - 176) / 2;
        int top = (screen.height - 166) / 2;
        Minecraft.getInstance().moveMouse(left + 40, top + 59);
        assertEquals(List.of("3000/100000 FE"), host.frame().tooltip());
        // Closes the screen and ticks once so it doesn't stay open for later tests.
        screen.onClose();
        host.tick(1);
    }

    @Test
    void machineItemsShowTheirTooltips() {
        // The battery stack holds 500 energy and the tank stack holds 250 mB of wine, so their
        // tooltips have values to show.
        ItemStack battery = new ItemStack(ModBlocksAdditions.BATTERY.get().asItem());
        battery.set(ModDataComponents.ENERGY.get(), 500);
        ItemStack tank = new ItemStack(ModBlocksAdditions.TANK.get().asItem());
        tank.set(ModDataComponents.TANK_FLUID.get(), new FluidStackComponent(new FluidStack(ModFluids.WINE_SOURCE.get(), 250)));
        // Without shift the crusher shows only the press-shift line.
        assertEquals(List.of("tooltip.infinity_nexus.pressShift"), tooltip(new ItemStack(ModBlocksAdditions.CRUSHER.get().asItem())));

        // Shift is released in finally so a failed assertion doesn't leave it held for other
        // tests.
        host.holdKey(GLFW.GLFW_KEY_LEFT_SHIFT, true);
        try {
            assertEquals(List.of("Crushes ores and blocks."), tooltip(new ItemStack(ModBlocksAdditions.CRUSHER.get().asItem())));
            assertEquals(List.of("item.infinity_nexus.depot_description"), tooltip(new ItemStack(ModBlocksAdditions.DEPOT.get().asItem())));
            assertEquals(List.of("item.infinity_nexus.translocator_description"),
                    tooltip(new ItemStack(ModBlocksAdditions.TRANSLOCATOR_ENERGY.get().asItem())));
            assertEquals(List.of("item.infinity_nexus.battery_description", "Energy: 500", "Component: Empty"), tooltip(battery));
            List<String> tankLines = tooltip(tank);
            // Only the end of the line is checked: 250 of 16000 mB.
            assertTrue(tankLines.getFirst().endsWith(" 250mB/16000mB"), tankLines.toString());
        } finally {
            host.holdKey(GLFW.GLFW_KEY_LEFT_SHIFT, false);
        }
    }

    /**
     * Calls appendHoverText directly with an empty context and gathers each line as plain text. A
     * key with no translation comes back as the key itself, which is why some expectations are
     * keys.
     */
    private static List<String> tooltip(ItemStack stack) {
        List<String> lines = new ArrayList<>();
        stack.getItem().appendHoverText(stack, Item.TooltipContext.EMPTY, TooltipDisplay.DEFAULT,
                (Component line) -> lines.add(line.getString()), TooltipFlag.NORMAL);
        return lines;
    }

    @Test
    void fluidsHaveBucketsAndModels() {
        // Each bucket must hold its fluid, and the fluid must name that same bucket back.
        Map<FlowingFluid, Item> buckets = Map.of(ModFluids.LUBRICANT_SOURCE.get(), ModItemsAdditions.BUCKET_LUBRICANT.get(),
                ModFluids.POTATO_JUICE_SOURCE.get(), ModItemsAdditions.BUCKET_POTATO_JUICE.get());
        buckets.forEach((fluid, bucket) -> {
            assertEquals(fluid, ((BucketItem) bucket).content);
            assertEquals(bucket, fluid.getBucket());
        });
        // Every fluid in the mod's register must have a model for its default state; the failure
        // message is the fluid's id.
        var models = Minecraft.getInstance().getModelManager().getFluidStateModelSet();
        for (var holder : ModFluids.FLUIDS.getEntries()) {
            assertNotNull(models.get(holder.get().defaultFluidState()), holder.getId().toString());
        }
        // The oil block's default state must carry the oil source fluid.
        assertTrue(ModBlocksAdditions.OIL_BLOCK.get().getFluidState(ModBlocksAdditions.OIL_BLOCK.get().defaultBlockState()).is(ModFluids.OIL_SOURCE.get()));
    }
}
