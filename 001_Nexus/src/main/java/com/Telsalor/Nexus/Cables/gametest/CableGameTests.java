/*
 * Registers two server GameTests for cable blocks and defines each as a GameTestInstance that
 * places its own blocks inside an empty structure. register builds one shared environment and
 * gives both tests the same TestData; the framework then calls run, which drives the cable through
 * GameTestHelper and ends with succeed or a failed assertion. One test checks that a cable
 * survives water placed on top of it. The other checks how a face's item mode decides the item
 * endpoints of the cable's network.
 */
package com.Telsalor.Nexus.Cables.gametest;

import com.Telsalor.Nexus.Cables.blocks.CableBlock;
import com.Telsalor.Nexus.Cables.blocks.CableBlockEntity;
import com.Telsalor.Nexus.Cables.blocks.ModBlocks;
import com.Telsalor.Nexus.Cables.components.CableTier;
import com.Telsalor.Nexus.Cables.components.CableType;
import com.Telsalor.Nexus.Cables.components.FaceConfig;
import com.Telsalor.Nexus.Cables.network.CableNetwork;
import com.mojang.serialization.MapCodec;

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
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.event.RegisterGameTestsEvent;
import net.neoforged.neoforge.server.loading.ServerModLoader;

/**
 * Server GameTests for cables, registered only on a game test server.
 */
public final class CableGameTests {
    private static final Identifier ENVIRONMENT_ID =
            Identifier.fromNamespaceAndPath("infinity_nexus_cables", "cable");
    private static final Identifier WATER_TEST_ID =
            Identifier.fromNamespaceAndPath("infinity_nexus_cables", "cable_water_resistance");
    private static final Identifier MODE_TEST_ID =
            Identifier.fromNamespaceAndPath("infinity_nexus_cables", "cable_mode_disable");
    /**
     * Positions are relative to the test structure and GameTestHelper turns them into world
     * positions, so WATER_POS sits directly on top of the cable.
     */
    private static final BlockPos CABLE_POS = new BlockPos(1, 1, 1);
    private static final BlockPos WATER_POS = CABLE_POS.above();

    private CableGameTests() {}

    /**
     * Outside a game test server this returns before registering anything, so normal servers never
     * see these tests or their environment.
     */
    public static void register(RegisterGameTestsEvent event) {
        if (!ServerModLoader.isGameTestServer()) {
            return;
        }

        // AllOf is built with no member environments, and the one holder is reused by both tests;
        // each TestData uses the vanilla empty structure, a 20-tick limit, one setup tick and
        // marks the test required.
        Holder<TestEnvironmentDefinition<?>> environment = event.registerEnvironment(
                ENVIRONMENT_ID, new TestEnvironmentDefinition.AllOf());
        event.registerTest(WATER_TEST_ID, new CableWaterResistanceTest(new TestData<>(
                environment,
                Identifier.withDefaultNamespace("empty"),
                20,
                1,
                true)));
        event.registerTest(MODE_TEST_ID, new CableModeDisableTest(new TestData<>(
                environment,
                Identifier.withDefaultNamespace("empty"),
                20,
                1,
                true)));
    }

    private static final class CableWaterResistanceTest extends GameTestInstance {
        private CableWaterResistanceTest(TestData<Holder<TestEnvironmentDefinition<?>>> data) {
            super(data);
        }

        @Override
        public MapCodec<? extends GameTestInstance> codec() {
            // MapCodec.unit always yields this same instance and writes no fields, so the test
            // carries no serialized settings.
            return MapCodec.unit(this);
        }

        @Override
        protected MutableComponent typeDescription() {
            return Component.literal("cable water resistance");
        }

        @Override
        public void run(GameTestHelper helper) {
            // Uses whichever cable is first in ALL_CABLES; the check 10 ticks after the water is
            // placed, inside the 20-tick limit, requires the cable block to still stand at
            // CABLE_POS.
            BlockState cableState = ModBlocks.ALL_CABLES.getFirst().get().defaultBlockState();
            helper.setBlock(CABLE_POS, cableState);
            helper.setBlock(WATER_POS, Blocks.WATER);

            helper.runAfterDelay(10, () -> {
                helper.assertBlockPresent(cableState.getBlock(), CABLE_POS);
                helper.succeed();
            });
        }
    }

    private static final class CableModeDisableTest extends GameTestInstance {
        private CableModeDisableTest(TestData<Holder<TestEnvironmentDefinition<?>>> data) {
            super(data);
        }

        @Override
        public MapCodec<? extends GameTestInstance> codec() {
            return MapCodec.unit(this);
        }

        @Override
        protected MutableComponent typeDescription() {
            return Component.literal("cable disabled mode");
        }

        @Override
        public void run(GameTestHelper helper) {
            // Picks the tier-one item cable; the cast assumes every ALL_CABLES entry is a
            // CableBlock, and orElseThrow ends the test with an exception if no such cable exists.
            BlockState cableState = ModBlocks.ALL_CABLES.stream()
                    .map(block -> (CableBlock) block.get())
                    .filter(block -> block.getCableType() == CableType.ITEM
                            && block.getCableTier() == CableTier.T1)
                    .findFirst()
                    .orElseThrow()
                    .defaultBlockState();
            helper.setBlock(CABLE_POS, cableState);
            helper.setBlock(CABLE_POS.west(), Blocks.CHEST);
            helper.setBlock(CABLE_POS.east(), Blocks.CHEST);

            CableBlockEntity cable = helper.getBlockEntity(CABLE_POS, CableBlockEntity.class);
            if (cable == null) {
                helper.fail("item cable block entity missing");
                return;
            }

            // Modes are set before updateConnections so the network is built with the west chest
            // as the one extract endpoint and the east chest as the one insert endpoint.
            setMode(cable, Direction.WEST, FaceConfig.Mode.EXTRACT);
            setMode(cable, Direction.EAST, FaceConfig.Mode.INSERT);
            CableBlock.updateConnections(helper.getLevel(), helper.absolutePos(CABLE_POS), cable.getBlockState());
            CableNetwork network = cable.getNetwork(helper.getLevel());
            helper.assertValueEqual(network.itemExtracts().size(), 1, "item extract endpoint count");
            helper.assertValueEqual(network.itemInserts().size(), 1, "item insert endpoint count");

            // Disabling must turn the channel off yet keep the DISABLED mode, and a fresh
            // getNetwork call, with no updateConnections, must then list no insert endpoints.
            setMode(cable, Direction.EAST, FaceConfig.Mode.DISABLED);
            FaceConfig.ItemChannel disabled = cable.getFaceConfig(Direction.EAST).item();
            helper.assertTrue(!disabled.enabled(), "disabled mode must disable the channel");
            helper.assertValueEqual(disabled.mode(), FaceConfig.Mode.DISABLED,
                    "disabled mode must be retained");

            network = cable.getNetwork(helper.getLevel());
            helper.assertTrue(network.itemInserts().isEmpty(),
                    "disabled faces must not be item insert endpoints");

            // This is checked straight away with no updateConnections call, so setFaceConfig alone
            // must restore the east insert endpoint.
            setMode(cable, Direction.EAST, FaceConfig.Mode.INSERT);
            helper.assertValueEqual(cable.getNetwork(helper.getLevel()).itemInserts().size(), 1,
                    "re-enabled faces must return as item insert endpoints");
            helper.succeed();
        }

        /**
         * Rewrites only the item channel's mode on one face, keeping the rest of that face's
         * config, and stores it through setFaceConfig.
         */
        private static void setMode(CableBlockEntity cable, Direction face, FaceConfig.Mode mode) {
            FaceConfig config = cable.getFaceConfig(face);
            cable.setFaceConfig(face, config.withItem(config.item().withMode(mode)));
        }
    }
}
