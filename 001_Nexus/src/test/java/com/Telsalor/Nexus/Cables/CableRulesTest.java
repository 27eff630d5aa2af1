/*
 * Tests the cable rules on one shared server: when a face connects, how distribution chooses
 * targets, how filters, signal modes, keep amounts and slot lists limit extraction, and how a face
 * backs off after moving nothing. Most tests call line, which builds a source chest, a T4 item
 * cable with its west face extracting, and a target chest, each at a new row so setups never
 * overlap. count and chest read the results back. All setups in a test tick together, and the
 * assertions afterwards read every row.
 */
package com.Telsalor.Nexus.Cables;

import static com.Telsalor.Nexus.Cables.Play.connected;
import static com.Telsalor.Nexus.Cables.Play.face;
import static com.Telsalor.Nexus.Cables.Play.place;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.Telsalor.Nexus.Cables.blocks.CableBlock;
import com.Telsalor.Nexus.Cables.blocks.CableBlockEntity;
import com.Telsalor.Nexus.Cables.components.CableTier;
import com.Telsalor.Nexus.Cables.components.CableType;
import com.Telsalor.Nexus.Cables.components.FaceConfig;
import com.Telsalor.Nexus.Cables.items.ModItems;

import host.Host;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the cable jobs rest on: when faces connect, where items go, and what a face lets through. */
class CableRulesTest {
    @TempDir
    static Path runDir;
    static Host host;
    static ServerLevel level;
    /**
     * Counter for line, shared by all tests in the class; each call takes the next row, 6 blocks
     * further along z.
     */
    static int row;

    @BeforeAll
    static void start() throws Exception {
        host = Host.start(runDir);
        level = host.server.overworld();
    }

    /** A T4 item cable between a source chest (west, extracting) and a target chest (east); more targets north and south. */
    static CableBlockEntity line(ItemStack... stock) {
        // Post-increment: the first call builds at z 40, the second at z 46, and so on, leaving
        // room for extra chests to the north and south.
        BlockPos pos = new BlockPos(0, 64, 40 + 6 * row++);
        level.setBlockAndUpdate(pos.west(), Blocks.CHEST.defaultBlockState());
        level.setBlockAndUpdate(pos.east(), Blocks.CHEST.defaultBlockState());
        // Stock goes into consecutive slots from 0, in the order given.
        for (int i = 0; i < stock.length; i++) chest(pos.west()).setItem(i, stock[i]);
        CableBlockEntity cable = place(host.player, pos, CableType.ITEM, CableTier.T4);
        // Only the west face is set to extract; the other faces keep their default configuration,
        // which is what lets the east chest receive.
        face(cable, Direction.WEST, c -> c.withItem(c.item().withMode(FaceConfig.Mode.EXTRACT)));
        return cable;
    }

    static Container chest(BlockPos pos) {
        return (Container) level.getBlockEntity(pos);
    }

    /**
     * Sums the counts in every slot, whatever the item, so an empty chest gives 0.
     */
    static int count(BlockPos pos) {
        Container c = chest(pos);
        int n = 0;
        for (int i = 0; i < c.getContainerSize(); i++) n += c.getItem(i).getCount();
        return n;
    }

    @Test
    void connectionsFollowOverridesFaceModesAndWhatTheNeighbourOffers() {
        BlockPos pos = new BlockPos(20, 64, 0);
        level.setBlockAndUpdate(pos.north(), Blocks.CHEST.defaultBlockState());
        level.setBlockAndUpdate(pos.south(), Blocks.CHEST.defaultBlockState());
        level.setBlockAndUpdate(pos.west(), Blocks.STONE.defaultBlockState());
        CableBlockEntity item = place(host.player, pos, CableType.ITEM, CableTier.T1);
        // The north arm is turned off by hand even though a chest is there; the south arm is
        // turned off by its face mode instead.
        item.disableConnection(Direction.NORTH);
        face(item, Direction.SOUTH, c -> c.withItem(c.item().withMode(FaceConfig.Mode.DISABLED)));
        // Forcing the up arm connects it although only air is above.
        item.forceConnection(Direction.UP);
        // One tick lets the connection states refresh before they are read.
        host.tick(1);
        assertFalse(connected(host.player, pos, Direction.NORTH), "manually disabled");
        assertFalse(connected(host.player, pos, Direction.SOUTH), "face mode DISABLED");
        assertFalse(connected(host.player, pos, Direction.WEST), "stone offers no item handler");
        assertTrue(connected(host.player, pos, Direction.UP), "forced towards air");
        // The wrench's sneak-click on the disabled arm enables it again; on a connected arm it disconnects it.
        host.player.setShiftKeyDown(true);
        Play.useOn(host.player, pos, Direction.NORTH, new ItemStack(ModItems.WRENCH.get()));
        assertTrue(connected(host.player, pos, Direction.NORTH), "re-enabled towards the chest");
        Play.useOn(host.player, pos, Direction.UP, new ItemStack(ModItems.WRENCH.get()));
        host.player.setShiftKeyDown(false);
        assertFalse(connected(host.player, pos, Direction.UP), "the forced arm is disconnected");
        // Disconnecting a forced arm with the wrench leaves it marked as manually disabled, not
        // just unforced.
        assertTrue(item.isManuallyDisabled(Direction.UP));

        // A second setup at z 5: a redstone cable with a lamp, stone, a chest and a universal
        // cable on different sides.
        BlockPos red = new BlockPos(20, 64, 5);
        level.setBlockAndUpdate(red.east(), Blocks.REDSTONE_LAMP.defaultBlockState());
        level.setBlockAndUpdate(red.west(), Blocks.STONE.defaultBlockState());
        level.setBlockAndUpdate(red.north(), Blocks.CHEST.defaultBlockState());
        place(host.player, red, CableType.REDSTONE, CableTier.T1);
        // The universal cable sits directly south of the redstone cable, so the two share the
        // south face.
        place(host.player, red.south(), CableType.UNIVERSAL, CableTier.T1);
        host.tick(1);
        assertTrue(connected(host.player, red, Direction.EAST), "redstone carrier joins a lamp");
        assertFalse(connected(host.player, red, Direction.WEST), "but not stone");
        assertFalse(connected(host.player, red, Direction.NORTH), "nor a chest");
        assertTrue(connected(host.player, red, Direction.SOUTH), "a universal cable joins any cable");
    }

    @Test
    void distributionNearestFillsOneTargetAndRoundRobinTakesTurns() {
        CableBlockEntity nearest = line(new ItemStack(Items.DIRT, 4));
        BlockPos n = nearest.getBlockPos();
        level.setBlockAndUpdate(n.north(), Blocks.CHEST.defaultBlockState());
        // One item per operation, so the four dirt take four operations, and each operation can
        // pick its own target.
        face(nearest, Direction.WEST, c -> c.withItem(c.item().withMaxAmount(1)));
        host.tick(40);
        assertEquals(4, count(n.north()) + count(n.east()));
        // Nearest sends everything to a single target; the test does not fix which of the two
        // chests that is.
        assertTrue(count(n.north()) == 4 || count(n.east()) == 4, "all go to the first target");

        CableBlockEntity robin = line(new ItemStack(Items.DIRT, 4));
        BlockPos r = robin.getBlockPos();
        level.setBlockAndUpdate(r.north(), Blocks.CHEST.defaultBlockState());
        // Round robin with one item per operation alternates targets: 4 items split 2 and 2.
        face(robin, Direction.WEST, c -> c.withItem(c.item().withMaxAmount(1).withDist(FaceConfig.Distribution.ROUND_ROBIN)));
        host.tick(40);
        assertEquals(2, count(r.north()));
        assertEquals(2, count(r.east()));
    }

    @Test
    void filtersMatchItemsInvertedComponentsAndDurability() {
        ItemStack worn = new ItemStack(Items.IRON_SWORD);
        // Damage 5 gives the sword a component that a new sword lacks.
        worn.set(DataComponents.DAMAGE, 5);
        CableBlockEntity onlyDiamond = line(new ItemStack(Items.DIRT, 3));
        face(onlyDiamond, Direction.WEST, c -> c.withItem(c.item().withFilter(
                FaceConfig.ItemFilter.DEFAULT.withEnabled(true).withItem(new ItemStack(Items.DIAMOND)))));
        CableBlockEntity notDiamond = line(new ItemStack(Items.DIRT, 3));
        face(notDiamond, Direction.WEST, c -> c.withItem(c.item().withFilter(
                FaceConfig.ItemFilter.DEFAULT.withEnabled(true).withInverted(true).withItem(new ItemStack(Items.DIAMOND)))));
        CableBlockEntity exact = line(worn.copy());
        face(exact, Direction.WEST, c -> c.withItem(c.item().withFilter(FaceConfig.ItemFilter.DEFAULT.withEnabled(true)
                .withItem(new ItemStack(Items.IRON_SWORD)).withNbtMatch(true))));
        CableBlockEntity anyWear = line(worn.copy());
        face(anyWear, Direction.WEST, c -> c.withItem(c.item().withFilter(FaceConfig.ItemFilter.DEFAULT.withEnabled(true)
                .withItem(new ItemStack(Items.IRON_SWORD)).withNbtMatch(true).withIgnoreDurability(true))));
        CableBlockEntity swords = line(new ItemStack(Items.DIRT, 2), new ItemStack(Items.IRON_SWORD));
        face(swords, Direction.WEST, c -> c.withItem(c.item().withFilter(FaceConfig.ItemFilter.DEFAULT.withEnabled(true)
                .withTag(Identifier.withDefaultNamespace("swords")))));
        // All five lines tick together; each assertion then reads its own line's target chest.
        host.tick(40);
        assertEquals(0, count(onlyDiamond.getBlockPos().east()), "dirt is not a diamond");
        // The swords line holds dirt in slot 0 and a sword in slot 1; only the sword passes the
        // tag filter, so the target holds exactly 1 item.
        assertEquals(Items.IRON_SWORD, chest(swords.getBlockPos().east()).getItem(0).getItem(), "the swords tag lets only the sword through");
        assertEquals(1, count(swords.getBlockPos().east()));
        assertEquals(3, count(notDiamond.getBlockPos().east()), "inverted lets dirt through");
        assertEquals(0, count(exact.getBlockPos().east()), "a worn sword differs from a new one");
        assertEquals(1, count(anyWear.getBlockPos().east()), "unless durability is ignored");
    }

    @Test
    void signalKeepAmountsAndSlotListsLimitWhatMoves() {
        CableBlockEntity high = line(new ItemStack(Items.DIRT, 5));
        // HIGH lets the face work only while it has a redstone signal, so this line moves nothing
        // until it is powered below.
        face(high, Direction.WEST, c -> c.withItem(c.item().withSignal(FaceConfig.SignalMode.HIGH)));
        CableBlockEntity keep = line(new ItemStack(Items.DIRT, 10));
        face(keep, Direction.WEST, c -> c.withItem(c.item().withKeepHere(4)));
        // keepHere 4 on the source lets at most 6 of the 10 leave, and keepAmount 5 on the target
        // stops arrivals at 5, so 5 move and 5 stay.
        face(keep, Direction.EAST, c -> c.withItem(c.item().withKeepAmount(5)));
        CableBlockEntity slots = line(new ItemStack(Items.DIRT, 2), new ItemStack(Items.STONE, 2));
        // The stone, held in container index 1, is what moves, so slot "2" here counts slots from
        // 1.
        face(slots, Direction.WEST, c -> c.withItem(c.item().withSlots("2")));
        host.tick(40);
        assertEquals(0, count(high.getBlockPos().east()), "HIGH waits for a signal");
        assertEquals(5, count(keep.getBlockPos().east()), "the target keeps at most 5");
        assertEquals(5, count(keep.getBlockPos().west()));
        assertEquals(Items.STONE, chest(slots.getBlockPos().east()).getItem(0).getItem(), "only slot 2 is read");
        assertEquals(2, count(slots.getBlockPos().east()));

        // A redstone block above the cable powers it, and the waiting HIGH face starts to move.
        level.setBlockAndUpdate(high.getBlockPos().above(), Blocks.REDSTONE_BLOCK.defaultBlockState());
        host.tick(40);
        assertEquals(5, count(high.getBlockPos().east()), "powered, it moves");
    }

    @Test
    void anExtractThatMovesNothingBacksOffLongerEachTime() {
        CableBlockEntity cable = line();
        long t = level.getGameTime();
        // Each extract that moves nothing doubles the sleep, from 5 ticks up to a cap of 40; the
        // fifth wait is still 40.
        int[] waits = {5, 10, 20, 40, 40};
        for (int wait : waits) {
            // Every call reports zero moved at the same time t, so each wait is measured from t.
            cable.recordTransferResult(Direction.WEST, CableType.ITEM, t, 0);
            // Still asleep one tick before the wait ends and awake exactly when it ends, for
            // example at t+4 and t+5 after the first failure.
            assertTrue(cable.isTransferSleeping(Direction.WEST, CableType.ITEM, t + wait - 1));
            assertFalse(cable.isTransferSleeping(Direction.WEST, CableType.ITEM, t + wait));
        }
        // A transfer that moves anything ends the sleep at once.
        cable.recordTransferResult(Direction.WEST, CableType.ITEM, t, 1);
        assertFalse(cable.isTransferSleeping(Direction.WEST, CableType.ITEM, t));
        assertTrue(cable.getBlockState().getBlock() instanceof CableBlock);
    }
}
