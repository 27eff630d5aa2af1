/*
 * Defines and registers in-game tests for the tier-1 entity cable, each run against the vanilla
 * empty structure. Every test builds one cable with placeCable, which by default links an extract
 * face on the north cell to an insert face on the south cell. It then spawns entities, calls
 * CableNetworkTransfer.run directly instead of waiting for ticks, and asserts where entities ended
 * up. Several tests change the face configuration between runs on the same cable, so each later
 * assertion counts entities left by the earlier steps. Registration happens only when the server
 * is a game-test server.
 */
package com.Telsalor.Nexus.Cables.gametest;

import com.Telsalor.Nexus.Cables.blocks.CableBlock;
import com.Telsalor.Nexus.Cables.blocks.CableBlockEntity;
import com.Telsalor.Nexus.Cables.blocks.ModBlocks;
import com.Telsalor.Nexus.Cables.components.CableTier;
import com.Telsalor.Nexus.Cables.components.CableType;
import com.Telsalor.Nexus.Cables.components.FaceConfig;
import com.Telsalor.Nexus.Cables.network.CableNetwork;
import com.Telsalor.Nexus.Cables.network.CableNetworkTransfer;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.gametest.framework.GameTestInstance;
import net.minecraft.gametest.framework.TestData;
import net.minecraft.gametest.framework.TestEnvironmentDefinition;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.pig.Pig;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.event.RegisterGameTestsEvent;
import net.neoforged.neoforge.server.loading.ServerModLoader;

public final class EntityGameTests {
    /**
     * All tests share this one environment, registered below as an AllOf definition with no member
     * definitions.
     */
    private static final Identifier ENVIRONMENT_ID = Identifier.fromNamespaceAndPath("infinity_nexus_cables", "entity");
    private static final Identifier TEST_ID = Identifier.fromNamespaceAndPath("infinity_nexus_cables", "entity_transfer");
    private static final Identifier FILTER_TEST_ID = Identifier.fromNamespaceAndPath("infinity_nexus_cables", "entity_filter_categories");
    private static final Identifier MOB_AGE_TEST_ID = Identifier.fromNamespaceAndPath("infinity_nexus_cables", "entity_mob_age_filters");
    private static final Identifier KEEP_TEST_ID = Identifier.fromNamespaceAndPath("infinity_nexus_cables", "entity_keep_limits");
    private static final Identifier DESTINATION_CELL_TEST_ID = Identifier.fromNamespaceAndPath("infinity_nexus_cables", "entity_destination_cell_keep");
    private static final Identifier EXTRACT_SCOPE_TEST_ID = Identifier.fromNamespaceAndPath("infinity_nexus_cables", "entity_extract_scope");
    private static final Identifier DEFAULT_CATEGORIES_TEST_ID = Identifier.fromNamespaceAndPath("infinity_nexus_cables", "entity_default_categories");
    private static final Identifier TOPOLOGY_TEST_ID = Identifier.fromNamespaceAndPath("infinity_nexus_cables", "entity_topology_removal");
    private static final Identifier OVERLAP_TEST_ID = Identifier.fromNamespaceAndPath("infinity_nexus_cables", "entity_overlap_keep");
    /**
     * Positions are relative to the test structure's origin. The source cell is north of the cable
     * and the destination cell is south of it. TOPOLOGY_TARGET_POS is diagonal to the cable, east
     * of the source cell, and ADJACENT_TARGET_POS is the cell directly east of the cable.
     */
    private static final BlockPos CABLE_POS = new BlockPos(1, 1, 1);
    private static final BlockPos SOURCE_POS = CABLE_POS.north();
    private static final BlockPos DESTINATION_POS = CABLE_POS.south();
    private static final BlockPos TOPOLOGY_TARGET_POS = SOURCE_POS.east();
    private static final BlockPos ADJACENT_TARGET_POS = CABLE_POS.east();

    private EntityGameTests() {
    }

    /**
     * Returns before registering anything on a normal server. Each test gets an identical TestData
     * built from the shared environment and the vanilla empty structure, so all tests run in the
     * same blank space.
     */
    public static void register(RegisterGameTestsEvent event) {
        if (!ServerModLoader.isGameTestServer()) {
            return;
        }
        Holder<TestEnvironmentDefinition<?>> environment = event.registerEnvironment(
                ENVIRONMENT_ID,
                new TestEnvironmentDefinition.AllOf()
        );
        event.registerTest(TEST_ID, new EntityTransferTest(new TestData<>(environment, Identifier.withDefaultNamespace("empty"), 20, 1, true)));
        event.registerTest(FILTER_TEST_ID, new EntityFilterTest(new TestData<>(environment, Identifier.withDefaultNamespace("empty"), 20, 1, true)));
        event.registerTest(MOB_AGE_TEST_ID, new EntityMobAgeTest(new TestData<>(environment, Identifier.withDefaultNamespace("empty"), 20, 1, true)));
        event.registerTest(KEEP_TEST_ID, new EntityKeepTest(new TestData<>(environment, Identifier.withDefaultNamespace("empty"), 20, 1, true)));
        event.registerTest(DESTINATION_CELL_TEST_ID, new EntityDestinationCellKeepTest(new TestData<>(environment, Identifier.withDefaultNamespace("empty"), 20, 1, true)));
        event.registerTest(EXTRACT_SCOPE_TEST_ID, new EntityExtractScopeTest(new TestData<>(environment, Identifier.withDefaultNamespace("empty"), 20, 1, true)));
        event.registerTest(DEFAULT_CATEGORIES_TEST_ID, new EntityDefaultCategoriesTest(new TestData<>(environment, Identifier.withDefaultNamespace("empty"), 20, 1, true)));
        event.registerTest(TOPOLOGY_TEST_ID, new EntityTopologyTest(new TestData<>(environment, Identifier.withDefaultNamespace("empty"), 20, 1, true)));
        event.registerTest(OVERLAP_TEST_ID, new EntityOverlapKeepTest(new TestData<>(environment, Identifier.withDefaultNamespace("empty"), 20, 1, true)));
    }

    /**
     * Takes the first registered cable whose type is ENTITY and whose tier is T1. orElseThrow
     * throws NoSuchElementException if no such cable is registered.
     */
    private static CableBlockEntity placeCable(GameTestHelper helper) {
        BlockState cableState = ModBlocks.ALL_CABLES.stream()
                .map(block -> (CableBlock) block.get())
                .filter(block -> block.getCableType() == CableType.ENTITY && block.getCableTier() == CableTier.T1)
                .findFirst()
                .orElseThrow()
                .defaultBlockState();
        helper.setBlock(CABLE_POS, cableState);
        // Clears both endpoint cells so spawned entities have free space and leftover blocks from
        // the structure cannot act as endpoints.
        helper.setBlock(SOURCE_POS, Blocks.AIR);
        helper.setBlock(DESTINATION_POS, Blocks.AIR);

        // The connection flags are forced and then applied through updateConnections, because the
        // NORTH and SOUTH block-state properties are read from the refreshed state. Faces that
        // face air would otherwise have no endpoint.
        if (helper.getLevel().getBlockEntity(helper.absolutePos(CABLE_POS)) instanceof CableBlockEntity cable) {
            cable.forceConnection(Direction.NORTH);
            cable.forceConnection(Direction.SOUTH);
            CableBlock.updateConnections(helper.getLevel(), helper.absolutePos(CABLE_POS), cable.getBlockState());
            return cable;
        }
        // GameTestHelper.fail throws, so callers never receive the null returned after it.
        helper.fail("entity cable block entity missing");
        return null;
    }

    /**
     * The north face takes the supplied channel with its mode forced to EXTRACT. The south face
     * keeps its current entity channel and only switches to INSERT, so a keep amount already set
     * on the south face survives this call.
     */
    private static void setTransferFaces(CableBlockEntity cable, FaceConfig.EntityChannel extractChannel) {
        cable.setFaceConfig(Direction.NORTH, cable.getFaceConfig(Direction.NORTH).withEntity(
                extractChannel.withMode(FaceConfig.Mode.EXTRACT)));
        cable.setFaceConfig(Direction.SOUTH, cable.getFaceConfig(Direction.SOUTH).withEntity(
                cable.getFaceConfig(Direction.SOUTH).entity().withMode(FaceConfig.Mode.INSERT)));
    }

    private static final class EntityTransferTest extends GameTestInstance {
        private EntityTransferTest(TestData<Holder<TestEnvironmentDefinition<?>>> data) {
            super(data);
        }

        @Override
        public void run(GameTestHelper helper) {
            // Sends one plain pig from north to south with the default channel settings.
            CableBlockEntity cable = placeCable(helper);
            setTransferFaces(cable, cable.getFaceConfig(Direction.NORTH).entity());
            Pig pig = helper.spawnWithNoFreeWill(EntityType.PIG, SOURCE_POS);
            // The UUID is recorded before the transfer so it can be compared with the entity that
            // arrives.
            UUID sourceId = pig.getUUID();
            helper.assertTrue(cable.getBlockState().getValue(CableBlock.NORTH), "north endpoint connected");
            helper.assertTrue(cable.getBlockState().getValue(CableBlock.SOUTH), "south endpoint connected");
            // A single direct call does the whole transfer; no game ticks are needed for the
            // assertions that follow.
            CableNetworkTransfer.run(helper.getLevel(), cable, CableType.ENTITY);

            helper.assertEntityNotPresent(EntityType.PIG, SOURCE_POS);
            helper.assertEntityPresent(EntityType.PIG, DESTINATION_POS, 0.75D);
            List<Pig> moved = helper.getEntities(EntityType.PIG, DESTINATION_POS, 0.75D);
            helper.assertTrue(!moved.isEmpty(), "entity should arrive at the destination");
            // A matching UUID would fail this assertion, so a pig that was moved as the same
            // entity instead of recreated counts as a failure.
            helper.assertTrue(!moved.getFirst().getUUID().equals(sourceId),
                    "copyable entities should be copied with a new UUID");
            helper.succeed();
        }

        @Override
        public MapCodec<? extends GameTestInstance> codec() {
            return MapCodec.unit(this);
        }

        @Override
        protected MutableComponent typeDescription() {
            return Component.literal("entity cable transfer");
        }
    }

    private static final class EntityFilterTest extends GameTestInstance {
        private EntityFilterTest(TestData<Holder<TestEnvironmentDefinition<?>>> data) {
            super(data);
        }

        @Override
        public void run(GameTestHelper helper) {
            // Runs three passes on one pig that stays put until the last pass. Only the last setup
            // may move it, so each earlier pass checks a separate rejection path.
            CableBlockEntity cable = placeCable(helper);
            // The first pass allows only the ITEM category, so the pig, which is not an item
            // entity, must stay at the source.
            FaceConfig.EntityChannel extract = cable.getFaceConfig(Direction.NORTH).entity()
                    .withCategories(FaceConfig.EntityChannel.Category.ITEM.mask());
            setTransferFaces(cable, extract);
            helper.spawnWithNoFreeWill(EntityType.PIG, SOURCE_POS);

            CableNetworkTransfer.run(helper.getLevel(), cable, CableType.ENTITY);
            helper.assertEntityPresent(EntityType.PIG, SOURCE_POS, 0.75D);
            helper.assertEntityNotPresent(EntityType.PIG, DESTINATION_POS);

            // The second pass admits the MOB category but enables an id filter naming only the
            // cow. The pig passes the category check yet must be rejected by the filter.
            extract = extract
                    .withCategories(FaceConfig.EntityChannel.Category.MOB.mask())
                    .withFilter(FaceConfig.EntityFilter.DEFAULT.withEnabled(true)
                            .withEntity(Identifier.withDefaultNamespace("cow")));
            setTransferFaces(cable, extract);
            CableNetworkTransfer.run(helper.getLevel(), cable, CableType.ENTITY);
            helper.assertEntityPresent(EntityType.PIG, SOURCE_POS, 0.75D);
            helper.assertEntityNotPresent(EntityType.PIG, DESTINATION_POS);

            // Resetting to EntityFilter.DEFAULT while keeping the MOB mask leaves only the
            // category check, which the pig passes, so it moves south.
            extract = extract.withFilter(FaceConfig.EntityFilter.DEFAULT);
            setTransferFaces(cable, extract);
            CableNetworkTransfer.run(helper.getLevel(), cable, CableType.ENTITY);
            helper.assertEntityNotPresent(EntityType.PIG, SOURCE_POS);
            helper.assertEntityPresent(EntityType.PIG, DESTINATION_POS, 0.75D);
            helper.succeed();
        }

        @Override
        public MapCodec<? extends GameTestInstance> codec() {
            return MapCodec.unit(this);
        }

        @Override
        protected MutableComponent typeDescription() {
            return Component.literal("entity cable categories and filter");
        }
    }

    private static final class EntityMobAgeTest extends GameTestInstance {
        private EntityMobAgeTest(TestData<Holder<TestEnvironmentDefinition<?>>> data) {
            super(data);
        }

        @Override
        public void run(GameTestHelper helper) {
            // Checks mob-group filters with a silverfish, then age filters with a pig. Each pair
            // of passes first shows a rejection and then an accepted transfer.
            CableBlockEntity cable = placeCable(helper);
            FaceConfig.EntityChannel extract = cable.getFaceConfig(Direction.NORTH).entity();
            setTransferFaces(cable, extract);
            // The silverfish is spawned while the channel still has default settings, and no run
            // happens until the PASSIVE filter below is set.
            helper.spawnWithNoFreeWill(EntityType.SILVERFISH, SOURCE_POS);

            // The PASSIVE group must reject the silverfish, so it stays at the source.
            extract = extract.withFilter(FaceConfig.EntityFilter.DEFAULT
                    .withMobGroup(FaceConfig.MobGroup.PASSIVE));
            setTransferFaces(cable, extract);
            CableNetworkTransfer.run(helper.getLevel(), cable, CableType.ENTITY);
            helper.assertEntityPresent(EntityType.SILVERFISH, SOURCE_POS, 0.75D);
            helper.assertEntityNotPresent(EntityType.SILVERFISH, DESTINATION_POS);

            // Switching to HOSTILE lets the same silverfish move south.
            extract = extract.withFilter(FaceConfig.EntityFilter.DEFAULT
                    .withMobGroup(FaceConfig.MobGroup.HOSTILE));
            setTransferFaces(cable, extract);
            CableNetworkTransfer.run(helper.getLevel(), cable, CableType.ENTITY);
            helper.assertEntityNotPresent(EntityType.SILVERFISH, SOURCE_POS);
            helper.assertEntityPresent(EntityType.SILVERFISH, DESTINATION_POS, 0.75D);

            // The silverfish already at the destination does not affect later checks, because they
            // count only pigs.
            Pig baby = helper.spawnWithNoFreeWill(EntityType.PIG, SOURCE_POS);
            baby.setBaby(true);
            // An ADULT age filter must leave the baby pig at the source. The BABY filter that
            // follows must move it.
            extract = extract.withFilter(FaceConfig.EntityFilter.DEFAULT
                    .withAgeGroup(FaceConfig.AgeGroup.ADULT));
            setTransferFaces(cable, extract);
            CableNetworkTransfer.run(helper.getLevel(), cable, CableType.ENTITY);
            helper.assertEntityPresent(EntityType.PIG, SOURCE_POS, 0.75D);
            helper.assertEntityNotPresent(EntityType.PIG, DESTINATION_POS);

            extract = extract.withFilter(FaceConfig.EntityFilter.DEFAULT
                    .withAgeGroup(FaceConfig.AgeGroup.BABY));
            setTransferFaces(cable, extract);
            CableNetworkTransfer.run(helper.getLevel(), cable, CableType.ENTITY);
            helper.assertEntityNotPresent(EntityType.PIG, SOURCE_POS);
            helper.assertEntityPresent(EntityType.PIG, DESTINATION_POS, 0.75D);
            helper.succeed();
        }

        @Override
        public MapCodec<? extends GameTestInstance> codec() {
            return MapCodec.unit(this);
        }

        @Override
        protected MutableComponent typeDescription() {
            return Component.literal("entity cable mob group and age filters");
        }
    }

    private static final class EntityKeepTest extends GameTestInstance {
        private EntityKeepTest(TestData<Holder<TestEnvironmentDefinition<?>>> data) {
            super(data);
        }

        @Override
        public void run(GameTestHelper helper) {
            // Checks the source-side keepHere limit and the destination-side keepAmount limit, and
            // how they combine.
            CableBlockEntity cable = placeCable(helper);
            FaceConfig.EntityChannel extract = cable.getFaceConfig(Direction.NORTH).entity()
                    .withKeepHere(2);
            setTransferFaces(cable, extract);
            helper.spawnWithNoFreeWill(EntityType.PIG, SOURCE_POS);
            helper.spawnWithNoFreeWill(EntityType.PIG, SOURCE_POS);

            CableNetworkTransfer.run(helper.getLevel(), cable, CableType.ENTITY);
            helper.assertTrue(helper.getEntities(EntityType.PIG, SOURCE_POS, 1.0D).size() == 2,
                    "keep here should preserve both source entities");
            helper.assertEntityNotPresent(EntityType.PIG, DESTINATION_POS);

            // Lowering keepHere to 1 lets one of the two pigs leave, giving source 1 and
            // destination 1.
            extract = extract.withKeepHere(1);
            setTransferFaces(cable, extract);
            CableNetworkTransfer.run(helper.getLevel(), cable, CableType.ENTITY);
            helper.assertTrue(helper.getEntities(EntityType.PIG, SOURCE_POS, 1.0D).size() == 1,
                    "keep here should leave one source entity");
            helper.assertTrue(helper.getEntities(EntityType.PIG, DESTINATION_POS, 1.0D).size() == 1,
                    "one entity should move to the destination");

            // setTransferFaces runs before the south keep is set, because calling it would not
            // clear that keep anyway. The south channel is then written directly with
            // keepAmount(2).
            extract = extract.withKeepHere(0);
            setTransferFaces(cable, extract);
            FaceConfig.EntityChannel insert = cable.getFaceConfig(Direction.SOUTH).entity()
                    .withKeepAmount(2);
            cable.setFaceConfig(Direction.SOUTH, cable.getFaceConfig(Direction.SOUTH).withEntity(insert));
            // Source goes from 1 to 2 pigs. The destination already holds 1 of its limit of 2, so
            // the run moves exactly one pig, giving destination 2 and source 1.
            helper.spawnWithNoFreeWill(EntityType.PIG, SOURCE_POS);
            CableNetworkTransfer.run(helper.getLevel(), cable, CableType.ENTITY);
            helper.assertTrue(helper.getEntities(EntityType.PIG, DESTINATION_POS, 1.0D).size() == 2,
                    "destination keep should allow filling up to the limit");
            // Source goes back to 2 pigs. The destination is already at its limit of 2, so nothing
            // moves and the source keeps both.
            helper.spawnWithNoFreeWill(EntityType.PIG, SOURCE_POS);
            CableNetworkTransfer.run(helper.getLevel(), cable, CableType.ENTITY);
            helper.assertTrue(helper.getEntities(EntityType.PIG, DESTINATION_POS, 1.0D).size() == 2,
                    "destination keep should block further inserts");
            helper.assertTrue(helper.getEntities(EntityType.PIG, SOURCE_POS, 1.0D).size() == 2,
                    "blocked entities should remain at the source");
            // Clearing the destination keep alone would let both source pigs go. Setting keepHere
            // back to 1 therefore also checks that the source limit still applies once the
            // destination limit is removed.
            insert = insert.withKeepAmount(0);
            cable.setFaceConfig(Direction.SOUTH, cable.getFaceConfig(Direction.SOUTH).withEntity(insert));

            extract = extract.withKeepHere(1);
            setTransferFaces(cable, extract);
            // Two pigs at the source with keepHere(1) lets one move: destination 2 becomes 3 and
            // source 2 becomes 1.
            CableNetworkTransfer.run(helper.getLevel(), cable, CableType.ENTITY);
            helper.assertTrue(helper.getEntities(EntityType.PIG, DESTINATION_POS, 1.0D).size() == 3,
                    "clearing destination keep should allow another transfer");
            helper.assertTrue(helper.getEntities(EntityType.PIG, SOURCE_POS, 1.0D).size() == 1,
                    "source keep should remain active after clearing destination keep");
            helper.succeed();
        }

        @Override
        public MapCodec<? extends GameTestInstance> codec() {
            return MapCodec.unit(this);
        }

        @Override
        protected MutableComponent typeDescription() {
            return Component.literal("entity cable keep limits");
        }
    }

    private static final class EntityDestinationCellKeepTest extends GameTestInstance {
        private EntityDestinationCellKeepTest(TestData<Holder<TestEnvironmentDefinition<?>>> data) {
            super(data);
        }

        @Override
        public void run(GameTestHelper helper) {
            // Checks that the destination keep limit counts only entities in the destination cell
            // itself, not entities in a neighbouring block.
            CableBlockEntity cable = placeCable(helper);
            setTransferFaces(cable, cable.getFaceConfig(Direction.NORTH).entity());
            FaceConfig.EntityChannel insert = cable.getFaceConfig(Direction.SOUTH).entity()
                    .withKeepAmount(1);
            cable.setFaceConfig(Direction.SOUTH, cable.getFaceConfig(Direction.SOUTH).withEntity(insert));
            // The cell east of the destination is cleared and a pig is placed there to act as a
            // decoy near the destination cell.
            BlockPos adjacentPos = DESTINATION_POS.east();
            helper.setBlock(adjacentPos, Blocks.AIR);
            Pig blocker = helper.spawnWithNoFreeWill(EntityType.PIG, adjacentPos);
            BlockPos absoluteAdjacent = helper.absolutePos(adjacentPos);
            // The blocker is moved to 0.8 along X inside that cell, which keeps it inside the
            // adjacent block at a set position.
            blocker.setPos(absoluteAdjacent.getX() + 0.8D, absoluteAdjacent.getY(), absoluteAdjacent.getZ() + 0.5D);
            // Two pigs at the source with a destination keep of 1: one should move and the other
            // should be blocked.
            helper.spawnWithNoFreeWill(EntityType.PIG, SOURCE_POS);
            helper.spawnWithNoFreeWill(EntityType.PIG, SOURCE_POS);

            CableNetworkTransfer.run(helper.getLevel(), cable, CableType.ENTITY);
            // Exactly one pig must be counted at the destination. If the blocker counted toward
            // the limit, zero pigs would have moved.
            helper.assertTrue(helper.getEntities(EntityType.PIG, DESTINATION_POS, 0.1D).size() == 1,
                    "an entity in the adjacent block must not consume the destination keep limit");
            // The blocker must not be removed or moved out of its block, so the transfer does not
            // pull entities from cells it does not serve.
            helper.assertTrue(!blocker.isRemoved() && blocker.blockPosition().equals(absoluteAdjacent),
                    "the entity in the adjacent block must remain untouched");
            helper.assertTrue(helper.getEntities(EntityType.PIG, SOURCE_POS, 0.1D).size() == 1,
                    "the destination keep limit should allow one transfer and block the second");
            helper.succeed();
        }

        @Override
        public MapCodec<? extends GameTestInstance> codec() {
            return MapCodec.unit(this);
        }

        @Override
        protected MutableComponent typeDescription() {
            return Component.literal("entity cable destination cell keep");
        }
    }

    private static final class EntityOverlapKeepTest extends GameTestInstance {
        private EntityOverlapKeepTest(TestData<Holder<TestEnvironmentDefinition<?>>> data) {
            super(data);
        }

        @Override
        public void run(GameTestHelper helper) {
            // Sets up a second insert face to the east as well as the south face placeCable
            // connected. The south face keeps whatever mode it had before, because
            // setTransferFaces is not called here.
            CableBlockEntity cable = placeCable(helper);
            helper.setBlock(ADJACENT_TARGET_POS, Blocks.AIR);
            // The extract face is given keepAmount(1), not keepHere, and the insert face points
            // east at the cell cleared above.
            FaceConfig.EntityChannel extract = cable.getFaceConfig(Direction.NORTH).entity()
                    .withMode(FaceConfig.Mode.EXTRACT)
                    .withKeepAmount(1);
            FaceConfig.EntityChannel insert = cable.getFaceConfig(Direction.EAST).entity()
                    .withMode(FaceConfig.Mode.INSERT);
            cable.setFaceConfig(Direction.NORTH, cable.getFaceConfig(Direction.NORTH).withEntity(extract));
            cable.setFaceConfig(Direction.EAST, cable.getFaceConfig(Direction.EAST).withEntity(insert));
            // The east connection is forced and applied through updateConnections; without it the
            // east face would have no endpoint for the network to find.
            cable.forceConnection(Direction.EAST);
            CableBlock.updateConnections(helper.getLevel(), helper.absolutePos(CABLE_POS), cable.getBlockState());
            helper.spawnWithNoFreeWill(EntityType.PIG, SOURCE_POS);

            CableNetworkTransfer.run(helper.getLevel(), cable, CableType.ENTITY);
            // A radius of 3 around the cable covers the source cell and all its neighbours. A
            // count of exactly 1 means the pig was neither left at the source beside a copy nor
            // copied more than once.
            helper.assertTrue(helper.getEntities(EntityType.PIG, CABLE_POS, 3.0D).size() == 1,
                    "overlapping scans should move exactly one entity");
            // The one remaining pig must be at the east target rather than anywhere else within
            // range.
            helper.assertEntityPresent(EntityType.PIG, ADJACENT_TARGET_POS, 0.75D);
            helper.succeed();
        }

        @Override
        public MapCodec<? extends GameTestInstance> codec() {
            return MapCodec.unit(this);
        }

        @Override
        protected MutableComponent typeDescription() {
            return Component.literal("entity cable overlapping scan keep");
        }
    }

    private static final class EntityExtractScopeTest extends GameTestInstance {
        private EntityExtractScopeTest(TestData<Holder<TestEnvironmentDefinition<?>>> data) {
            super(data);
        }

        @Override
        public void run(GameTestHelper helper) {
            // Uses only the default north-to-south setup.
            CableBlockEntity cable = placeCable(helper);
            setTransferFaces(cable, cable.getFaceConfig(Direction.NORTH).entity());
            // The pig is spawned east of the source cell, diagonal to the cable rather than in
            // front of its north face.
            helper.spawnWithNoFreeWill(EntityType.PIG, SOURCE_POS.east());
            CableNetworkTransfer.run(helper.getLevel(), cable, CableType.ENTITY);
            // The pig must stay put and nothing may reach the destination. This shows extraction
            // does not reach entities in blocks next to the extract cell.
            helper.assertEntityPresent(EntityType.PIG, SOURCE_POS.east(), 0.75D);
            helper.assertEntityNotPresent(EntityType.PIG, DESTINATION_POS);
            helper.succeed();
        }

        @Override
        public MapCodec<? extends GameTestInstance> codec() {
            return MapCodec.unit(this);
        }

        @Override
        protected MutableComponent typeDescription() {
            return Component.literal("entity cable extraction block scope");
        }
    }

    private static final class EntityDefaultCategoriesTest extends GameTestInstance {
        private EntityDefaultCategoriesTest(TestData<Holder<TestEnvironmentDefinition<?>>> data) {
            super(data);
        }

        @Override
        public void run(GameTestHelper helper) {
            // Checks the default category mask of a new cable, then shows that a non-mob entity
            // moves under it.
            CableBlockEntity cable = placeCable(helper);
            FaceConfig.EntityChannel extract = cable.getFaceConfig(Direction.NORTH).entity();
            // Compared by identity or value with Category.ALL, so any new default that leaves out
            // a category fails here before any entity is moved.
            helper.assertTrue(extract.categories() == FaceConfig.EntityChannel.Category.ALL,
                    "entity channels should default to every category");
            setTransferFaces(cable, extract);
            // A dropped dirt item is used so the transfer is checked with an item entity rather
            // than a mob.
            helper.spawnItem(Items.DIRT, SOURCE_POS);

            CableNetworkTransfer.run(helper.getLevel(), cable, CableType.ENTITY);
            helper.assertItemEntityNotPresent(Items.DIRT, SOURCE_POS, 0.75D);
            helper.assertItemEntityPresent(Items.DIRT, DESTINATION_POS, 0.75D);
            helper.succeed();
        }

        @Override
        public MapCodec<? extends GameTestInstance> codec() {
            return MapCodec.unit(this);
        }

        @Override
        protected MutableComponent typeDescription() {
            return Component.literal("entity cable default categories");
        }
    }

    private static final class EntityTopologyTest extends GameTestInstance {
        private EntityTopologyTest(TestData<Holder<TestEnvironmentDefinition<?>>> data) {
            super(data);
        }

        @Override
        public void run(GameTestHelper helper) {
            // Checks that removing a cable block drops its insert endpoint from the network the
            // main cable returns.
            CableBlockEntity cable = placeCable(helper);

            // The source cell, cleared by placeCable, gets a second cable with the same state.
            // This joins it to the main cable's network through their shared face.
            helper.setBlock(SOURCE_POS, cable.getBlockState());
            // The cell east of the second cable is cleared so that cable's east face points at
            // air.
            helper.setBlock(TOPOLOGY_TARGET_POS, Blocks.AIR);
            CableBlockEntity adjacent = helper.getBlockEntity(SOURCE_POS, CableBlockEntity.class);
            if (adjacent == null) {
                helper.fail("adjacent cable block entity missing");
                return;
            }
            // Only the second cable's east face is set to INSERT and forced connected, so it is
            // the one insert endpoint the test looks for by position.
            adjacent.setFaceConfig(Direction.EAST, adjacent.getFaceConfig(Direction.EAST).withEntity(
                    adjacent.getFaceConfig(Direction.EAST).entity().withMode(FaceConfig.Mode.INSERT)));
            adjacent.forceConnection(Direction.EAST);
            CableBlock.updateConnections(helper.getLevel(), helper.absolutePos(SOURCE_POS), adjacent.getBlockState());

            // Endpoint positions are compared in absolute level coordinates, so the relative
            // source position is converted first.
            BlockPos bPos = helper.absolutePos(SOURCE_POS);
            // The network is fetched before removal and must list the second cable as an insert
            // endpoint. The failure message includes the endpoint list and the block state for
            // diagnosis.
            CableNetwork before = cable.getNetwork(helper.getLevel());
            helper.assertTrue(hasEndpoint(before, bPos), "expected adjacent cable endpoint, inserts=" + before.entityInserts() + " state=" + adjacent.getBlockState());

            // Replacing the second cable with air and calling getNetwork again must give a network
            // without that endpoint. A stale cache would keep the old entry.
            helper.setBlock(SOURCE_POS, Blocks.AIR);
            CableNetwork after = cable.getNetwork(helper.getLevel());
            helper.assertTrue(!hasEndpoint(after, bPos), "removed cable endpoint remained cached");
            helper.succeed();
        }

        @Override
        public MapCodec<? extends GameTestInstance> codec() {
            return MapCodec.unit(this);
        }

        @Override
        protected MutableComponent typeDescription() {
            return Component.literal("entity cable topology removal");
        }
    }

    /**
     * Scans only the network's entity insert endpoints and matches their cable position exactly.
     * The caller must therefore pass an absolute position, not one relative to the test structure.
     */
    private static boolean hasEndpoint(CableNetwork network, BlockPos cablePos) {
        return network.entityInserts().stream().anyMatch(endpoint -> endpoint.cablePos().equals(cablePos));
    }
}
