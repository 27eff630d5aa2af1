/*
 * Plays the server-side cable jobs on one shared server: placing every type and tier and checking
 * which neighbours each connects to, then moving items, energy, Mekanism gas, entities, redstone
 * and fluid from an extracting face into the opposite side. Energy and gas stores are simulated
 * with capability providers registered on plain blocks, backed by maps keyed by position; the gas
 * side uses the Tank journal below. Each test uses its own z row, and each transfer test gives the
 * move 40 ticks before checking both ends.
 */
package com.Telsalor.Nexus.Cables;

import static com.Telsalor.Nexus.Cables.Play.connected;
import static com.Telsalor.Nexus.Cables.Play.face;
import static com.Telsalor.Nexus.Cables.Play.place;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.Telsalor.Nexus.Cables.blocks.CableBlock;
import com.Telsalor.Nexus.Cables.blocks.CableBlockEntity;
import com.Telsalor.Nexus.Cables.components.CableTier;
import com.Telsalor.Nexus.Cables.components.CableType;
import com.Telsalor.Nexus.Cables.components.FaceConfig;
import com.Telsalor.Nexus.Cables.items.ModItems;
import com.Telsalor.Nexus.Cables.network.GasSupport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mekanism.api.MekanismAPI;
import mekanism.api.chemical.Chemical;
import mekanism.api.chemical.ChemicalResource;
import mekanism.api.chemical.IChemicalHandler;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.pig.Pig;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.RedstoneLampBlock;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.transfer.energy.SimpleEnergyHandler;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

import host.Host;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The cable jobs a player does on the server: placing, connecting and moving things through cables. */
class CableServerJobsTest {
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
    void everyCablePlacesAndConnectsToItsKindAndToContainersAsNeighboursChange() {
        // Cables are laid side by side along x in enum order: every tier of one type, then the
        // next type. With four tiers, x 3 is item T4, x 4 is fluid T1 and x 23 and 24 are entity
        // T4 and universal T1.
        int x = 0;
        for (CableType type : CableType.values()) {
            for (CableTier tier : CableTier.values()) {
                CableBlockEntity be = place(host.player, new BlockPos(x++, 64, 10), type, tier);
                assertInstanceOf(CableBlock.class, be.getBlockState().getBlock());
                assertEquals(type, be.getCableType());
                assertEquals(tier, be.getCableTier());
            }
        }
        BlockPos itemT1 = new BlockPos(0, 64, 10);
        level.setBlockAndUpdate(itemT1.south(), Blocks.CHEST.defaultBlockState());
        // Two ticks let the new chest's neighbour update reach the cable.
        host.tick(2);
        assertTrue(connected(host.player, itemT1, Direction.EAST), "item T1 joins item T2");
        assertTrue(connected(host.player, itemT1, Direction.SOUTH), "item cable joins the chest");
        assertFalse(connected(host.player, itemT1.offset(3, 0, 0), Direction.EAST), "item T4 does not join fluid T1");
        assertTrue(connected(host.player, new BlockPos(23, 64, 10), Direction.EAST), "entity T4 joins universal T1");

        // The chest is removed without the moving flag, as an ordinary removal, and the cable must
        // drop that arm.
        level.removeBlock(itemT1.south(), false);
        host.tick(2);
        assertFalse(connected(host.player, itemT1, Direction.SOUTH), "a removed chest disconnects");
    }

    @Test
    void itemsMoveFromTheExtractFaceIntoTheInsertFace() {
        BlockPos pos = new BlockPos(0, 64, 20);
        level.setBlockAndUpdate(pos.west(), Blocks.CHEST.defaultBlockState());
        level.setBlockAndUpdate(pos.east(), Blocks.CHEST.defaultBlockState());
        Container from = (Container) level.getBlockEntity(pos.west());
        Container to = (Container) level.getBlockEntity(pos.east());
        from.setItem(0, new ItemStack(Items.DIRT, 10));
        CableBlockEntity cable = place(host.player, pos, CableType.ITEM, CableTier.T4);
        face(cable, Direction.WEST, c -> c.withItem(c.item().withMode(FaceConfig.Mode.EXTRACT)));
        host.tick(40);
        assertTrue(from.getItem(0).isEmpty(), "extracted: " + from.getItem(0));
        assertEquals(10, to.getItem(0).getCount());
    }

    @Test
    void energyMovesBetweenStores() {
        Map<BlockPos, SimpleEnergyHandler> stores = new HashMap<>();
        // Serves an energy handler for cobblestone blocks by looking their position up in the map;
        // cobblestone not in the map gets no handler.
        new RegisterCapabilitiesEvent().registerBlock(Capabilities.Energy.BLOCK,
                (lvl, at, state, be, side) -> stores.get(at), Blocks.COBBLESTONE);
        BlockPos pos = new BlockPos(0, 64, 30);
        for (BlockPos store : List.of(pos.west(), pos.east())) {
            level.setBlockAndUpdate(store, Blocks.COBBLESTONE.defaultBlockState());
            // Each store can hold up to 10 000, more than the 5 000 moved.
            stores.put(store, new SimpleEnergyHandler(10_000, 10_000, 10_000));
        }
        // The insert takes effect only on commit; closing the transaction without commit would
        // roll it back.
        try (Transaction tx = Transaction.openRoot()) {
            stores.get(pos.west()).insert(5_000, tx);
            tx.commit();
        }
        CableBlockEntity cable = place(host.player, pos, CableType.ENERGY, CableTier.T4);
        face(cable, Direction.WEST, c -> c.withEnergy(c.energy().withMode(FaceConfig.Mode.EXTRACT)));
        host.tick(40);
        assertEquals(0, stores.get(pos.west()).getAmountAsLong());
        assertEquals(5_000, stores.get(pos.east()).getAmountAsLong());
    }

    @Test
    void gasMovesThroughTheMekanismChemicalHandler() {
        assertTrue(GasSupport.isAvailable(), "mekanism is reported loaded, so the gas integration is installed");
        // Registers a hydrogen chemical so the tanks have a resource to hold.
        Chemical hydrogen = Registry.register(MekanismAPI.CHEMICAL_REGISTRY, "mekanism:hydrogen", new Chemical());
        Map<BlockPos, Tank> tanks = new HashMap<>();
        // A sided capability under the mekanism chemical_handler id, served for mossy cobblestone
        // from the tanks map.
        BlockCapability<IChemicalHandler, Direction> chemical =
                BlockCapability.createSided(Identifier.fromNamespaceAndPath("mekanism", "chemical_handler"), IChemicalHandler.class);
        new RegisterCapabilitiesEvent().registerBlock(chemical, (lvl, at, state, be, side) -> tanks.get(at), Blocks.MOSSY_COBBLESTONE);
        BlockPos pos = new BlockPos(0, 64, 34);
        for (BlockPos tank : List.of(pos.west(), pos.east())) {
            level.setBlockAndUpdate(tank, Blocks.MOSSY_COBBLESTONE.defaultBlockState());
            tanks.put(tank, new Tank());
        }
        // The west tank starts with 300 hydrogen and the east tank starts empty.
        tanks.get(pos.west()).stored = ChemicalResource.of(hydrogen);
        tanks.get(pos.west()).amount = 300;
        CableBlockEntity cable = place(host.player, pos, CableType.GAS, CableTier.T4);
        // One tick lets the cable connect to the tank before the connection is checked.
        host.tick(1);
        assertTrue(connected(host.player, pos, Direction.WEST), "a gas cable joins a chemical handler");
        face(cable, Direction.WEST, c -> c.withGas(c.gas().withMode(FaceConfig.Mode.EXTRACT)));
        host.tick(40);
        assertEquals(0, tanks.get(pos.west()).amount);
        assertEquals(300, tanks.get(pos.east()).amount);
        assertEquals(ChemicalResource.of(hydrogen), tanks.get(pos.east()).stored);
    }

    /** One chemical tank, as a Mekanism machine offers it. */
    static final class Tank extends SnapshotJournal<long[]> implements IChemicalHandler {
        /**
         * The chemical last stored; it is kept after the tank drains, but getResource reports
         * empty whenever the amount is 0.
         */
        ChemicalResource stored = ChemicalResource.EMPTY;
        long amount;

        @Override
        public int size() {
            return 1;
        }

        @Override
        public ChemicalResource getResource(int index) {
            return amount == 0 ? ChemicalResource.EMPTY : stored;
        }

        @Override
        public long getAmountAsLong(int index) {
            return amount;
        }

        @Override
        public long getCapacityAsLong(int index, ChemicalResource resource) {
            return 1000;
        }

        @Override
        public boolean isValid(int index, ChemicalResource resource) {
            return true;
        }

        @Override
        public int insert(int index, ChemicalResource resource, int max, TransactionContext tx) {
            // A filled tank refuses a different chemical; an empty one takes any.
            if (amount > 0 && !resource.equals(stored)) return 0;
            // Fills up to the 1000 capacity: with 700 stored and 500 offered, 300 go in.
            int in = (int) Math.min(max, 1000 - amount);
            // The snapshot is taken before any change, so an aborted transaction can restore the
            // amount.
            updateSnapshots(tx);
            stored = resource;
            amount += in;
            return in;
        }

        @Override
        public int extract(int index, ChemicalResource resource, int max, TransactionContext tx) {
            if (!resource.equals(stored)) return 0;
            // Gives at most what is stored: with 300 stored and 500 asked, 300 come out.
            int out = (int) Math.min(max, amount);
            updateSnapshots(tx);
            amount -= out;
            return out;
        }

        @Override
        protected long[] createSnapshot() {
            // The snapshot holds only the amount; revertToSnapshot restores just that.
            return new long[] {amount};
        }

        @Override
        protected void revertToSnapshot(long[] snapshot) {
            amount = snapshot[0];
        }
    }

    @Test
    void entitiesMoveFromTheExtractSideToTheInsertSide() {
        BlockPos pos = new BlockPos(0, 64, 50);
        CableBlockEntity cable = place(host.player, pos, CableType.ENTITY, CableTier.T3);
        // Air does not connect by itself: the wrench's sneak-click forces both arms.
        host.player.setShiftKeyDown(true);
        Play.useOn(host.player, pos, Direction.NORTH, new ItemStack(ModItems.WRENCH.get()));
        Play.useOn(host.player, pos, Direction.SOUTH, new ItemStack(ModItems.WRENCH.get()));
        host.player.setShiftKeyDown(false);
        assertTrue(connected(host.player, pos, Direction.NORTH) && connected(host.player, pos, Direction.SOUTH));
        face(cable, Direction.NORTH, c -> c.withEntity(c.entity().withMode(FaceConfig.Mode.EXTRACT)));
        // A T3 cable moves four entities a cycle, all of them into the one insert side.
        for (int i = 0; i < 4; i++) {
            // Each pig spawns at the centre of the block north of the cable, the block on the
            // extract side.
            Pig pig = EntityType.PIG.create(level);
            pig.snapTo(0.5, 64, 49.5, 0, 0);
            level.addFreshEntity(pig);
        }
        // Ticks one at a time for up to 40 ticks, stopping as soon as any pig reaches the south
        // block.
        for (int tick = 0; tick < 40 && level.getEntitiesOfClass(Pig.class, new AABB(pos.south())).isEmpty(); tick++) host.tick(1);
        assertTrue(level.getEntitiesOfClass(Pig.class, new AABB(pos.north())).isEmpty());
        assertEquals(4, level.getEntitiesOfClass(Pig.class, new AABB(pos.south())).size());
    }

    @Test
    void aRedstoneCableCarriesALeverToALamp() {
        BlockPos pos = new BlockPos(0, 64, 56);
        level.setBlockAndUpdate(pos.west(), Blocks.LEVER.defaultBlockState().setValue(LeverBlock.POWERED, true));
        level.setBlockAndUpdate(pos.east(), Blocks.REDSTONE_LAMP.defaultBlockState());
        CableBlockEntity cable = place(host.player, pos, CableType.REDSTONE, CableTier.T1);
        // One tick lets the cable connect to the lever and the lamp before the face is set.
        host.tick(1);
        face(cable, Direction.WEST, c -> c.withRedstone(c.redstone().withMode(FaceConfig.Mode.EXTRACT)));
        host.tick(40);
        // A full-strength 15 signal reaches the lamp side.
        assertEquals(15, level.getSignal(pos, Direction.WEST), "the lamp, east of the cable, sees its output");
        assertTrue(level.getBlockState(pos.east()).getValue(RedstoneLampBlock.LIT));
        // The lever is replaced by an unpowered one, and the lamp must go dark.
        level.setBlockAndUpdate(pos.west(), Blocks.LEVER.defaultBlockState());
        host.tick(40);
        assertFalse(level.getBlockState(pos.east()).getValue(RedstoneLampBlock.LIT));
    }

    @Test
    void fluidMovesFromAFullCauldronIntoAnEmptyOne() {
        BlockPos pos = new BlockPos(0, 64, 60);
        // Level 3 is a full water cauldron; after the move the source turns back into an empty
        // cauldron and the target holds level 3.
        level.setBlockAndUpdate(pos.west(), Blocks.WATER_CAULDRON.defaultBlockState().setValue(LayeredCauldronBlock.LEVEL, 3));
        level.setBlockAndUpdate(pos.east(), Blocks.CAULDRON.defaultBlockState());
        CableBlockEntity cable = place(host.player, pos, CableType.FLUID, CableTier.T4);
        face(cable, Direction.WEST, c -> c.withFluid(c.fluid().withMode(FaceConfig.Mode.EXTRACT)));
        host.tick(40);
        assertEquals(Blocks.CAULDRON, level.getBlockState(pos.west()).getBlock());
        assertEquals(3, level.getBlockState(pos.east()).getValue(LayeredCauldronBlock.LEVEL));
    }
}
