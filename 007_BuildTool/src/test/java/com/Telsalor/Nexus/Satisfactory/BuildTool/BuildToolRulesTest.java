/*
 * Starts one copy of the program over a temporary directory holding the fixture blueprints, then
 * checks the rules under the build tool's jobs. These cover unlocking by tier, subtier or explicit
 * unlock; the server's checks on placements and clears; mode cycling with clear mode on and off;
 * saving an area and reading it back; the client tracker's saved file; and dismantling with drops
 * and ownership of shared blocks. Every test shares the static host and its overworld, so blocks
 * built in one test stay in place for the rest. Building is spread over ticks, so host.tick is run
 * before any placed block is read. The tests that switch off Config.enable_clear_mode turn it back
 * on in a finally block.
 */
package com.Telsalor.Nexus.Satisfactory.BuildTool;

import static com.Telsalor.Nexus.Satisfactory.BuildTool.Fixtures.said;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.Telsalor.Nexus.Satisfactory.BuildTool.client.ClientStructureTracker;
import com.Telsalor.Nexus.Satisfactory.BuildTool.config.Config;
import com.Telsalor.Nexus.Satisfactory.BuildTool.item.BuildTool;
import com.Telsalor.Nexus.Satisfactory.BuildTool.item.ModItems;
import com.Telsalor.Nexus.Satisfactory.BuildTool.networking.ModMessages;
import com.Telsalor.Nexus.Satisfactory.BuildTool.networking.packet.StructurePlacementC2SPacket;
import com.Telsalor.Nexus.Satisfactory.BuildTool.progression.ProgressionHandler;
import com.Telsalor.Nexus.Satisfactory.BuildTool.utils.PlaceStructure;
import com.Telsalor.Nexus.Satisfactory.BuildTool.utils.PlacedStructure;
import com.Telsalor.Nexus.Satisfactory.BuildTool.utils.SecurityChecks;
import com.Telsalor.Nexus.Satisfactory.BuildTool.utils.ServerStructureTracker;
import com.Telsalor.Nexus.Satisfactory.BuildTool.utils.StructureDestroyer;
import com.Telsalor.Nexus.Satisfactory.BuildTool.utils.StructureLoader;
import com.Telsalor.Nexus.Satisfactory.BuildTool.utils.StructureSaver;

import host.Host;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the jobs rest on, and the mended slips. */
class BuildToolRulesTest {
    @TempDir
    static Path runDir;
    static Host host;
    static ServerLevel level;

    /**
     * Runs once; every placement and block check in these tests uses this overworld.
     */
    @BeforeAll
    static void start() throws Exception {
        Fixtures.serverBlueprints(runDir);
        host = Host.start(runDir);
        level = host.server.overworld();
    }

    /** A survival player holding the item, with the blocks of the test blueprints in the rest of the inventory. */
    private static ServerPlayer survivalPlayer(String name, ItemStack held) {
        ServerPlayer p = host.login(name, false);
        p.setItemInHand(InteractionHand.MAIN_HAND, held);
        // Stone and red concrete cover the blocks the fixture blueprints use, so a survival build
        // is not refused for missing materials.
        p.getInventory().add(new ItemStack(Items.STONE, 64));
        p.getInventory().add(new ItemStack(Items.RED_CONCRETE, 8));
        return p;
    }

    @Test
    void blueprintsUnlockByTierAndSubtier() {
        ServerPlayer sam = survivalPlayer("Sam", ItemStack.EMPTY);
        StructureLoader.StructureData tower = StructureLoader.getServerStructure("Test Tower");
        BlockPos at = new BlockPos(5, 64, 5);

        // The first attempt is made before any tier is set, and the second at tier 2 without
        // subtier Alpha; both are refused.
        PlaceStructure.buildStructure(tower, at, 0f, sam);
        ProgressionHandler.getProgression(sam.getUUID()).setTier(2);
        PlaceStructure.buildStructure(tower, at, 0f, sam);
        // split with limit -1 keeps empty trailing pieces, so the count is pieces minus one: two
        // occurrences give three pieces, and 3 - 1 = 2.
        assertEquals(2, said(sam).split("message.satisfactory_build_tool.structure_locked", -1).length - 1);

        ProgressionHandler.getProgression(sam.getUUID()).addCompletedSubtier("Alpha");
        PlaceStructure.buildStructure(tower, at, 0f, sam);
        // Blocks are placed over later ticks, so two ticks pass before the block two above the
        // anchor is read.
        host.tick(2);
        assertEquals(Blocks.STONE, level.getBlockState(at.above(2)).getBlock());

        // An explicit unlock needs no tier.
        ServerPlayer ann = survivalPlayer("Ann", ItemStack.EMPTY);
        // Ann's tier is never set; only the explicit unlock lets her build.
        ProgressionHandler.getProgression(ann.getUUID()).unlockStructure("Test Tower");
        PlaceStructure.buildStructure(tower, at.offset(3, 0, 0), 0f, ann);
        host.tick(2);
        assertEquals(Blocks.STONE, level.getBlockState(at.offset(3, 0, 0)).getBlock());

        // A blueprint paid for in items alone is not paid for when the area is obstructed.
        ServerPlayer kit = survivalPlayer("Kit", new ItemStack(Items.DIAMOND, 3));
        // A one-block blueprint built in memory that asks for 3 diamonds; its anchor already holds
        // Sam's tower, so the area is obstructed.
        StructureLoader.StructureData crate = new StructureLoader.StructureData("Crate", "x", "", "Walls", "Walls", null, 0, "", 0,
                true, List.of(new StructureLoader.RequiredItem("minecraft:diamond", 3)), List.of(List.of(List.of("minecraft:stone"))));
        PlaceStructure.buildStructure(crate, at, 0f, kit);
        assertTrue(said(kit).contains("message.satisfactory_build_tool.area_obstructed"));
        // All 3 diamonds remain, so nothing is taken from the player before the obstruction
        // refusal.
        assertEquals(3, kit.getInventory().countItem(Items.DIAMOND));
    }

    @Test
    void placementsAndClearsAreCheckedOnTheServer() {
        ServerPlayer dev = host.player;
        StructureLoader.StructureData wall = StructureLoader.getServerStructure("Test Wall");
        // checkPlacement returns null when the placement is allowed, and otherwise a short reason
        // string.
        assertNull(SecurityChecks.checkPlacement(dev, wall, new BlockPos(3, 64, 3), 90f));
        // Five hundred blocks along x is far beyond the player, who is near the origin.
        assertEquals("position too far", SecurityChecks.checkPlacement(dev, wall, new BlockPos(500, 64, 0), 0f));
        assertEquals("non-finite rotation", SecurityChecks.checkPlacement(dev, wall, new BlockPos(3, 64, 3), Float.NaN));
        assertEquals("position out of world bounds", SecurityChecks.checkPlacement(dev, wall, new BlockPos(0, 400, 0), 0f));
        // The anchor lies inside the world border, the wall's far end outside it.
        ServerPlayer bea = host.login("Bea", false);
        // Bea stands next to the anchor, so the distance check passes and the border case reaches
        // the mayInteract check that produces the reported reason.
        bea.setPos(29999980, 64, 0);
        assertEquals("mayInteract denied (spawn protection?)", SecurityChecks.checkPlacement(bea, wall, new BlockPos(29999982, 64, 0), 0f));

        // A placement packet with a zoop direction builds every copy, end to end.
        ProgressionHandler.getProgression(dev.getUUID()).unlockStructure("Test Wall");
        // The packet goes through the networking layer as if a client sent it, with zoop direction
        // EAST and count 2. After five ticks a block east of the anchor along that direction is
        // checked.
        ModMessages.sendToServer(new StructurePlacementC2SPacket(new StructurePlacementC2SPacket.StructureData("Test Wall", "Tests", "",
                "Walls", "Walls", null, 1, null, 0, false, List.of(), wall.getPattern()), new BlockPos(-40, 64, 0), 0f, Direction.EAST, 2));
        host.tick(5);
        assertEquals(Blocks.STONE, level.getBlockState(new BlockPos(-37, 65, 0)).getBlock());

        // A blueprint sent by a client is checked block by block; the server's own are not.
        List<List<List<String>>> pattern = List.of(List.of(List.of("minecraft:command_block")));
        // The blueprint has the same name as a server blueprint but a pattern of its own, and the
        // denied block is still found, so the check goes by the pattern that is given.
        StructureLoader.StructureData forged = new StructureLoader.StructureData("Test Wall", "x", "", "Walls", "Walls", null,
                0, "", 0, false, new ArrayList<>(), pattern);
        assertEquals("denied block in pattern: minecraft:command_block",
                SecurityChecks.checkPlacement(dev, forged, new BlockPos(3, 64, 3), 0f));

        // A span of 200 blocks along x is larger than max_structure_size, so the clear is refused
        // before any other check is reported.
        assertEquals("clear dimension exceeds max_structure_size",
                SecurityChecks.checkClear(dev, new BlockPos(0, 64, 0), new BlockPos(200, 64, 0)));
        // A global static shared with every test; the finally block restores it even if the
        // assertion fails.
        Config.enable_clear_mode = false;
        try {
            assertEquals("clear mode disabled", SecurityChecks.checkClear(dev, new BlockPos(0, 64, 0), new BlockPos(2, 64, 2)));
        } finally {
            Config.enable_clear_mode = true;
        }
    }

    @Test
    void modeCycleSkipsClearWhenItIsOff() {
        ServerPlayer dev = host.player;
        Config.enable_clear_mode = false;
        try {
            List<BuildTool.BuildMode> seen = new ArrayList<>();
            // With clear mode on, the full order is CONSTRUCTION, DESTRUCTION, CLEAR, COPY, NONE.
            // With it off, CLEAR is skipped, so four steps from CONSTRUCTION return to
            // CONSTRUCTION.
            for (int i = 0; i < 4; i++) {
                BuildTool.cycleMode(dev);
                seen.add(BuildTool.getMode());
            }
            assertEquals(List.of(BuildTool.BuildMode.DESTRUCTION, BuildTool.BuildMode.COPY, BuildTool.BuildMode.NONE,
                    BuildTool.BuildMode.CONSTRUCTION), seen);
            assertTrue(said(dev).contains("message.satisfactory_build_tool.mode_copy"));
        } finally {
            Config.enable_clear_mode = true;
        }
        // With clear on again, two steps from CONSTRUCTION land on CLEAR and three more return to
        // CONSTRUCTION.
        BuildTool.cycleMode(dev);
        BuildTool.cycleMode(dev);
        assertEquals(BuildTool.BuildMode.CLEAR, BuildTool.getMode());
        BuildTool.cycleMode(dev);
        BuildTool.cycleMode(dev);
        BuildTool.cycleMode(dev);
        assertEquals(BuildTool.BuildMode.CONSTRUCTION, BuildTool.getMode());
    }

    @Test
    void savedAreaReadsBackAsTheSameBlueprint() throws Exception {
        BlockPos min = new BlockPos(20, 64, 20);
        // Flag 3 is the usual block-update plus send-to-clients flag of Level.setBlock.
        level.setBlock(min, Blocks.STONE.defaultBlockState(), 3);
        level.setBlock(min.east(), Blocks.OAK_LOG.defaultBlockState().setValue(BlockStateProperties.AXIS, Direction.Axis.X), 3);
        level.setBlock(min.above(), Blocks.REDSTONE_LAMP.defaultBlockState().setValue(BlockStateProperties.LIT, true), 3);

        // The box from min to min.east().above() is 2 wide in x, 2 high and 1 deep. It yields two
        // layers of one row each, and the unset air corner is written as " ".
        assertTrue(StructureSaver.saveStructureFromWorld(level, min, min.east().above(), "Round Trip", "Dev", "", "custom", host.player));
        // The file name is the blueprint name in lower case, with the space turned into an
        // underscore.
        assertTrue(Files.exists(runDir.resolve("config/InfinityNexus/structures/client/round_trip.json")));

        // Reloading from disk means the pattern below is read from the saved file.
        StructureLoader.loadClientStructures();
        StructureLoader.StructureData read = StructureLoader.getClientStructure("Round Trip");
        assertNotNull(read);
        // lit is one of the ignored properties, so it is left out.
        assertEquals(List.of(List.of(List.of("minecraft:stone", "minecraft:oak_log[axis=x]")),
                List.of(List.of("minecraft:redstone_lamp", " "))), read.getPattern());
        // The property string in the pattern parses back to a state with the same axis.
        assertEquals(Direction.Axis.X, read.getBlockStateForString("minecraft:oak_log[axis=x]").getValue(BlockStateProperties.AXIS));
    }

    @Test
    void clientBoxesSurviveALogoutClear() throws Exception {
        // Both boxes have zero size at the origin; only their names are looked for in the file.
        PlacedStructure a = new PlacedStructure(UUID.randomUUID(), "Box A", BlockPos.ZERO, BlockPos.ZERO, BlockPos.ZERO, 0f, Level.OVERWORLD);
        PlacedStructure b = new PlacedStructure(UUID.randomUUID(), "Box B", BlockPos.ZERO, BlockPos.ZERO, BlockPos.ZERO, 0f, Level.OVERWORLD);
        ClientStructureTracker.addStructure(a);
        // Box A is still in the file after clear and a later add, so clear does not drop it from
        // what is saved.
        ClientStructureTracker.clear();
        ClientStructureTracker.addStructure(b);
        String file = Files.readString(runDir.resolve("config/InfinityNexus/placed_structures.json"));
        // The file contents are the failure message, so a failing run shows what was saved.
        assertTrue(file.contains("Box A") && file.contains("Box B"), file);
    }

    @Test
    void aColouredIntactStructureIsDismantledWithDrops() {
        ItemStack tool = new ItemStack(ModItems.BUILD_TOOL.get());
        BuildTool.setColor(tool, 14);
        ServerPlayer bob = survivalPlayer("Bob", tool);
        // Bob is given tier 1 so that the Test Wall build is not refused as locked.
        ProgressionHandler.getProgression(bob.getUUID()).setTier(1);
        BlockPos at = new BlockPos(-10, 64, 10);
        PlaceStructure.buildStructure(StructureLoader.getServerStructure("Test Wall"), at, 0f, bob);
        host.tick(2);
        ServerStructureTracker tracker = ServerStructureTracker.get(level);
        // The structure is found by its anchor block, which is also registered as protected.
        PlacedStructure placed = tracker.getStructureAt(at);
        assertNotNull(placed);
        assertTrue(tracker.isProtectedBlock(at));
        // The template block was built in the tool's colour (index 14, red).
        assertEquals(1, countBlocks(placed, Blocks.RED_CONCRETE));

        StructureDestroyer.destroyStructure(bob, placed);
        // Nothing of the wall is left in its bounds: the checks above found one red concrete, and
        // five stone drop.
        assertEquals(0, countBlocks(placed, Blocks.STONE) + countBlocks(placed, Blocks.RED_CONCRETE));
        // Drops are gathered within one block of Bob's position, where dismantling leaves them.
        List<ItemEntity> drops = level.getEntitiesOfClass(ItemEntity.class, new AABB(bob.blockPosition()).inflate(1));
        assertTrue(drops.stream().anyMatch(e -> e.getItem().is(Items.RED_CONCRETE)));
        assertEquals(5, drops.stream().filter(e -> e.getItem().is(Items.STONE)).mapToInt(e -> e.getItem().getCount()).sum());
        assertFalse(tracker.isProtectedBlock(at));

        // Where a later structure took over a shared block, removing the earlier one leaves it to the later.
        PlacedStructure first = new PlacedStructure(UUID.randomUUID(), "First", at, at.east(), at, 0f, Level.OVERWORLD);
        PlacedStructure second = new PlacedStructure(UUID.randomUUID(), "Second", at.east(), at.offset(2, 0, 0), at.east(), 0f, Level.OVERWORLD);
        tracker.registerStructure(level, first, List.of(at, at.east()));
        tracker.registerStructure(level, second, List.of(at.east(), at.offset(2, 0, 0)));
        // The second structure was registered later and holds the shared block, so removing the
        // first leaves that block protected and owned by the second.
        tracker.removeStructure(level, first.id());
        assertTrue(tracker.isProtectedBlock(at.east()));
        assertEquals(second, tracker.getStructureAt(at.east()));
    }

    /**
     * Counts matching blocks in the inclusive box from minPos to maxPos; betweenClosed yields
     * reused positions, which is fine here because they are only read.
     */
    private static int countBlocks(PlacedStructure placed, net.minecraft.world.level.block.Block block) {
        int n = 0;
        for (BlockPos p : BlockPos.betweenClosed(placed.minPos(), placed.maxPos())) {
            if (level.getBlockState(p).is(block)) n++;
        }
        return n;
    }
}
