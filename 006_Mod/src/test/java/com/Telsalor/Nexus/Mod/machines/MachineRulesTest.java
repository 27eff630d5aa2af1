/*
 * Starts one host whose config sets the tank capacity, places machines two blocks apart, and
 * probes them through the Machines helpers and NeoForge capabilities. The slot test gathers every
 * expected-versus-actual rule and asserts that the list of failing names is empty, so one failure
 * report names every broken rule. Other tests check which faces move energy and fluid, that the
 * tank's capacity follows the config, and that the compactor's menu shows energy put into the
 * block. The host, level and position counter are static and shared by all tests in the class.
 */
package com.Telsalor.Nexus.Mod.machines;

import static com.Telsalor.Nexus.Mod.machines.Machines.accepts;
import static com.Telsalor.Nexus.Mod.machines.Machines.extractEnergy;
import static com.Telsalor.Nexus.Mod.machines.Machines.gives;
import static com.Telsalor.Nexus.Mod.machines.Machines.insertEnergy;
import static com.Telsalor.Nexus.Mod.machines.Machines.rightClick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.Telsalor.Nexus.Core.items.ModItems;
import com.Telsalor.Nexus.Mod.block.ModBlocksAdditions;
import com.Telsalor.Nexus.Mod.block.custom.Infuser;
import com.Telsalor.Nexus.Mod.block.custom.Placer;
import com.Telsalor.Nexus.Mod.block.entity.TankBlockEntity;
import com.Telsalor.Nexus.Mod.fluid.ModFluids;
import com.Telsalor.Nexus.Mod.item.ModItemsAdditions;
import com.Telsalor.Nexus.Mod.item.ModItemsProgression;
import com.Telsalor.Nexus.Mod.screen.compactor.CompactorMenu;

import host.Host;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the machine jobs rest on: slot and face rules, energy and fluid sides, the tank's size, the compactor's data. */
class MachineRulesTest {
    /**
     * Static so the config written in start lives in the same directory the host runs from.
     */
    @TempDir
    static Path runDir;
    static Host host;
    static ServerLevel level;
    /**
     * Only ever grows, so placements from different tests in this class never land on the same
     * position.
     */
    static int nextX;

    @BeforeAll
    static void start() throws Exception {
        // The config has to exist before Host.start so the host reads the 8000 capacity that
        // tankHoldsWhatTheConfigSays and TankBlockEntity.getFluidCapacity expect.
        Files.createDirectories(runDir.resolve("config"));
        Files.writeString(runDir.resolve("config/infinity_nexus_mod-common.toml"), "tank_capacity = 8000\n");
        host = Host.start(runDir);
        level = host.server.overworld();
    }

    /**
     * Places by a real right click on the top of pos, and the callers then read the machine at pos
     * itself, so they rely on the block going into the clicked position.
     */
    private static BlockPos place(Block block) {
        // The counter is bumped before use, so from 0 the first machine sits at x 2, the next at x
        // 4, with an empty column between neighbours.
        BlockPos pos = new BlockPos(nextX += 2, 64, 40);
        rightClick(host.player, pos, new ItemStack(block.asItem()));
        return pos;
    }

    @Test
    void eachHandlerMapDecidesSlotsAndFaces() {
        ItemStack stone = new ItemStack(Items.STONE);
        ItemStack stick = new ItemStack(Items.STICK);
        ItemStack speed = new ItemStack(ModItems.SPEED_UPGRADE.get());
        ItemStack component = new ItemStack(ModItems.COMPONENTS.getFirst().get());
        List<String> wrong = new ArrayList<>();
        // A local record keeps each rule's name beside its two outcomes so the final loop can
        // report by name.
        record Rule(String what, boolean expected, boolean actual) {
        }
        List<Rule> rules = new ArrayList<>();

        // As these rules use it, the assembler's slot 0 is input, 8 is output, 9 is an upgrade
        // slot and 13 is a component slot.
        BlockPos assembler = place(ModBlocksAdditions.ASSEMBLER.get());
        rules.add(new Rule("assembler input takes an item", true, accepts(level, assembler, 0, stone)));
        rules.add(new Rule("assembler input refuses an upgrade", false, accepts(level, assembler, 0, speed)));
        rules.add(new Rule("assembler upgrade slot", true, accepts(level, assembler, 9, speed)));
        rules.add(new Rule("assembler upgrade slot refuses an item", false, accepts(level, assembler, 9, stone)));
        rules.add(new Rule("assembler component slot", true, accepts(level, assembler, 13, component)));
        rules.add(new Rule("assembler output takes nothing", false, accepts(level, assembler, 8, stone)));
        // gives puts the stack straight into the slot, tries to pull it out through that face,
        // then empties the slot again. Outputs leave through sides and upgrades through the top.
        rules.add(new Rule("assembler output out of a side", true, gives(level, assembler, Direction.NORTH, 8, stone)));
        rules.add(new Rule("assembler output not out of the top", false, gives(level, assembler, Direction.UP, 15, stone)));
        rules.add(new Rule("assembler upgrade out of the top", true, gives(level, assembler, Direction.UP, 9, speed)));
        rules.add(new Rule("assembler upgrade not out of a side", false, gives(level, assembler, Direction.NORTH, 9, speed)));
        rules.add(new Rule("assembler input stays in", false, gives(level, assembler, Direction.NORTH, 0, stone)));

        // The crusher and recycler share one layout: slot 0 takes any item, even an upgrade, 1 is
        // output, 2 and 5 are upgrade slots and 6 is a component slot.
        for (Block block : List.of(ModBlocksAdditions.CRUSHER.get(), ModBlocksAdditions.RECYCLER.get())) {
            BlockPos pos = place(block);
            // Prefixing the block's text keeps the failure names of the two machines apart.
            String name = block.toString();
            rules.add(new Rule(name + " input takes anything", true, accepts(level, pos, 0, speed)));
            rules.add(new Rule(name + " output takes nothing", false, accepts(level, pos, 1, stone)));
            rules.add(new Rule(name + " upgrade slot refuses an item", false, accepts(level, pos, 2, stone)));
            rules.add(new Rule(name + " upgrade slot", true, accepts(level, pos, 5, speed)));
            rules.add(new Rule(name + " component slot", true, accepts(level, pos, 6, component)));
            rules.add(new Rule(name + " output out of a side", true, gives(level, pos, Direction.EAST, 1, stone)));
            rules.add(new Rule(name + " output not out of the top", false, gives(level, pos, Direction.UP, 1, stone)));
            rules.add(new Rule(name + " component out of the top", true, gives(level, pos, Direction.UP, 6, component)));
            rules.add(new Rule(name + " component not out of the bottom", false, gives(level, pos, Direction.DOWN, 6, component)));
        }

        // The factory's inputs run up to slot 15, 16 is output, 20 is an upgrade slot and 21 is a
        // component slot that refuses upgrades.
        BlockPos factory = place(ModBlocksAdditions.FACTORY.get());
        rules.add(new Rule("factory last input", true, accepts(level, factory, 15, stone)));
        rules.add(new Rule("factory output takes nothing", false, accepts(level, factory, 16, stone)));
        rules.add(new Rule("factory upgrade slot", true, accepts(level, factory, 20, speed)));
        rules.add(new Rule("factory component slot refuses an upgrade", false, accepts(level, factory, 21, speed)));
        rules.add(new Rule("factory output out of a side", true, gives(level, factory, Direction.WEST, 16, stone)));
        rules.add(new Rule("factory upgrade out of the top", true, gives(level, factory, Direction.UP, 17, speed)));

        // The condenser's input takes residual matter and refuses other items such as stone.
        BlockPos condenser = place(ModBlocksAdditions.MATTER_CONDENSER.get());
        rules.add(new Rule("condenser input refuses other items", false, accepts(level, condenser, 0, stone)));
        rules.add(new Rule("condenser input takes residual matter", true,
                accepts(level, condenser, 0, new ItemStack(ModItemsProgression.RESIDUAL_MATTER.get()))));
        rules.add(new Rule("condenser output out of a side", true, gives(level, condenser, Direction.SOUTH, 1, stone)));
        rules.add(new Rule("condenser component not out of a side", false, gives(level, condenser, Direction.SOUTH, 2, component)));

        // The mob crusher's slot 0 takes a sword but refuses a pickaxe.
        BlockPos mobCrusher = place(ModBlocksAdditions.MOB_CRUSHER.get());
        rules.add(new Rule("mob crusher takes a sword", true,
                accepts(level, mobCrusher, 0, new ItemStack(ModItemsAdditions.CARBON_SWORD.get()))));
        rules.add(new Rule("mob crusher refuses a tool without a weapon", false,
                accepts(level, mobCrusher, 0, new ItemStack(ModItemsAdditions.CARBON_PICKAXE.get()))));

        // The placer's slot 0 takes stone but refuses a stick, and the block put in it cannot be
        // pulled out through a side.
        BlockPos placer = place(ModBlocksAdditions.PLACER.get());
        rules.add(new Rule("placer takes a block", true, accepts(level, placer, 0, stone)));
        rules.add(new Rule("placer refuses a plain item", false, accepts(level, placer, 0, stick)));
        rules.add(new Rule("placer block stays in", false, gives(level, placer, Direction.NORTH, 0, stone)));
        rules.add(new Rule("placer component out of the top", true, gives(level, placer, Direction.UP, 1, component)));

        BlockPos press = place(ModBlocksAdditions.PRESS.get());
        rules.add(new Rule("press second input", true, accepts(level, press, 1, stone)));
        rules.add(new Rule("press component slot", true, accepts(level, press, 7, component)));
        rules.add(new Rule("press output out of a side", true, gives(level, press, Direction.NORTH, 2, stone)));
        rules.add(new Rule("press component out of the top", true, gives(level, press, Direction.UP, 7, component)));

        BlockPos smeltery = place(ModBlocksAdditions.SMELTERY.get());
        rules.add(new Rule("smeltery third input", true, accepts(level, smeltery, 2, stone)));
        rules.add(new Rule("smeltery output takes nothing", false, accepts(level, smeltery, 3, stone)));
        rules.add(new Rule("smeltery output out of a side", true, gives(level, smeltery, Direction.WEST, 3, stone)));
        rules.add(new Rule("smeltery component out of the top", true, gives(level, smeltery, Direction.UP, 8, component)));

        BlockPos squeezer = place(ModBlocksAdditions.SQUEEZER.get());
        rules.add(new Rule("squeezer input refuses an upgrade", false, accepts(level, squeezer, 0, speed)));
        rules.add(new Rule("squeezer fluid item slot refuses a plain item", false, accepts(level, squeezer, 2, stone)));
        rules.add(new Rule("squeezer second output out of a side", true, gives(level, squeezer, Direction.NORTH, 3, stone)));

        BlockPos compactor = place(ModBlocksAdditions.COMPACTOR_AUTO.get());
        rules.add(new Rule("compactor grid", true, accepts(level, compactor, 26, stone)));
        rules.add(new Rule("compactor result takes nothing", false, accepts(level, compactor, 27, stone)));
        rules.add(new Rule("compactor component slot", true, accepts(level, compactor, 28, component)));
        rules.add(new Rule("compactor result out of a side", true, gives(level, compactor, Direction.NORTH, 27, stone)));

        // Comparing against an empty list makes a failure print every rule name that went the
        // wrong way.
        for (Rule rule : rules) if (rule.expected != rule.actual) wrong.add(rule.what);
        assertEquals(List.of(), wrong);

        // Placed by a player looking west, a placer and an infuser face east, back at the player.
        float yaw = host.player.getYRot(), pitch = host.player.getXRot();
        // Pitch 0 keeps the look level, so the facing depends on the yaw alone.
        host.player.setYRot(90.0F);
        host.player.setXRot(0.0F);
        BlockPos facingPlacer = place(ModBlocksAdditions.PLACER.get());
        BlockPos facingInfuser = place(ModBlocksAdditions.INFUSER.get());
        // The player's original look is put back so later placements in this class keep their
        // usual facing.
        host.player.setYRot(yaw);
        host.player.setXRot(pitch);
        assertEquals(Direction.EAST, level.getBlockState(facingPlacer).getValue(Placer.FACING));
        assertEquals(Direction.EAST, level.getBlockState(facingInfuser).getValue(Infuser.FACING));
    }

    @Test
    void energyAndFluidGoOnlyTheWayEachMachineAllows() {
        // The crusher takes energy through a side but gives none back out.
        BlockPos crusher = place(ModBlocksAdditions.CRUSHER.get());
        assertEquals(1000, insertEnergy(level, crusher, Direction.NORTH, 1000));
        assertEquals(0, extractEnergy(level, crusher, Direction.NORTH, 1000));

        // The generator refuses energy through a side, takes it with no side, and gives it out
        // through a side. Worked through: 500 goes in with no side, a request for 1000 comes back
        // as 500 because that is all it holds.
        BlockPos generator = place(ModBlocksAdditions.GENERATOR.get());
        assertEquals(0, insertEnergy(level, generator, Direction.NORTH, 1000));
        assertEquals(500, insertEnergy(level, generator, null, 500));
        assertEquals(500, extractEnergy(level, generator, Direction.NORTH, 1000));

        // The battery takes 1000 through the top and gives 400 back through the bottom.
        BlockPos battery = place(ModBlocksAdditions.BATTERY.get());
        assertEquals(1000, insertEnergy(level, battery, Direction.UP, 1000));
        assertEquals(400, extractEnergy(level, battery, Direction.DOWN, 400));

        // The stack's amount of 1 only marks which fluid is meant; each call passes its own
        // amount.
        FluidResource oil = FluidResource.of(new FluidStack(ModFluids.OIL_SOURCE.get(), 1));
        BlockPos squeezer = place(ModBlocksAdditions.SQUEEZER.get());
        BlockPos assembler = place(ModBlocksAdditions.ASSEMBLER.get());
        // The transaction is never committed, so everything in it rolls back on close. The
        // squeezer's extract through the north face can still see the 100 put in with no side
        // earlier in the same transaction.
        try (Transaction tx = Transaction.openRoot()) {
            assertEquals(0, level.getCapability(Capabilities.Fluid.BLOCK, squeezer, Direction.NORTH).insert(0, oil, 100, tx));
            assertEquals(100, level.getCapability(Capabilities.Fluid.BLOCK, squeezer, null).insert(0, oil, 100, tx));
            assertEquals(100, level.getCapability(Capabilities.Fluid.BLOCK, squeezer, Direction.NORTH).extract(0, oil, 100, tx));
            // The assembler's fluid runs the other way: it takes 100 through a side and gives
            // nothing back.
            assertEquals(100, level.getCapability(Capabilities.Fluid.BLOCK, assembler, Direction.NORTH).insert(0, oil, 100, tx));
            assertEquals(0, level.getCapability(Capabilities.Fluid.BLOCK, assembler, Direction.NORTH).extract(0, oil, 100, tx));
        }
        // The depot exposes no energy capability on a side, so the lookup returns null.
        assertEquals(null, level.getCapability(Capabilities.Energy.BLOCK, place(ModBlocksAdditions.DEPOT.get()), Direction.NORTH));
    }

    @Test
    void tankHoldsWhatTheConfigSays() {
        // Asking for 10000 moves only 8000, the capacity set in the config. The commit keeps it,
        // so the block entity's tank reads 8000 afterwards.
        BlockPos tank = place(ModBlocksAdditions.TANK.get());
        FluidResource wine = FluidResource.of(new FluidStack(ModFluids.WINE_SOURCE.get(), 1));
        assertEquals(8000, TankBlockEntity.getFluidCapacity());
        try (Transaction tx = Transaction.openRoot()) {
            assertEquals(8000, level.getCapability(Capabilities.Fluid.BLOCK, tank, Direction.UP).insert(0, wine, 10000, tx));
            tx.commit();
        }
        assertEquals(8000, ((TankBlockEntity) level.getBlockEntity(tank)).getFluidTank().getAmountAsLong(0));
    }

    @Test
    void compactorMenuReadsProgressAndEnergy() {
        // A fixed position at z 2, apart from the z 40 row that place uses.
        BlockPos compactor = new BlockPos(2, 64, 2);
        rightClick(host.player, compactor, new ItemStack(ModBlocksAdditions.COMPACTOR_AUTO.get().asItem()));
        // The 2500 is committed before the menu opens, so the menu's energy storage reads it.
        assertEquals(2500, insertEnergy(level, compactor, Direction.EAST, 2500));
        // An empty-hand right click opens the machine, making its menu the player's open
        // container.
        rightClick(host.player, compactor, ItemStack.EMPTY);
        CompactorMenu menu = assertInstanceOf(CompactorMenu.class, host.player.containerMenu);
        assertEquals(2500, menu.getEnergyStorage().getAmountAsLong());
        // With no work running, isCrafting is false and the scaled progress is 0.
        assertEquals(100000, menu.getEnergyStorage().getCapacityAsLong());
        assertFalse(menu.isCrafting());
        assertEquals(0, menu.getScaledProgress());
        assertTrue(menu.stillValid(host.player));
        // Closes the menu so no open container carries over into other tests.
        host.player.closeContainer();
    }
}
