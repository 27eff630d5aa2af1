/*
 * Registers four game tests for redstone cables, and only when a game test server is running. Each
 * test places tier-one redstone cables with placeCable and sets their face channels by building a
 * new FaceConfig through the with* methods and storing it with setFaceConfig. It then drives
 * signals in one of two ways: directly through applyRedstoneSignal and readRedstoneInput, or
 * through RedstoneNetworkManager. The checks read the south face output. Tests that span several
 * ticks nest runAfterDelay callbacks, and only the innermost callback calls succeed.
 */
package com.Telsalor.Nexus.Cables.gametest;

import com.Telsalor.Nexus.Cables.blocks.CableBlock;
import com.Telsalor.Nexus.Cables.blocks.CableBlockEntity;
import com.Telsalor.Nexus.Cables.blocks.ModBlocks;
import com.Telsalor.Nexus.Cables.components.CableTier;
import com.Telsalor.Nexus.Cables.components.CableType;
import com.Telsalor.Nexus.Cables.components.FaceConfig;
import com.Telsalor.Nexus.Cables.network.RedstoneNetworkManager;
import com.mojang.serialization.MapCodec;

import java.util.List;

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
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.event.RegisterGameTestsEvent;
import net.neoforged.neoforge.server.loading.ServerModLoader;

public final class RedstoneGameTests {
    /**
     * The environment and the four test ids share one namespace and are passed to the register
     * event in register below.
     */
    private static final Identifier ENVIRONMENT_ID = Identifier.fromNamespaceAndPath("infinity_nexus_cables", "redstone");
    private static final Identifier TEST_ID = Identifier.fromNamespaceAndPath("infinity_nexus_cables", "redstone_outputs");
    private static final Identifier PULSE_TEST_ID = Identifier.fromNamespaceAndPath("infinity_nexus_cables", "redstone_pulse");
    private static final Identifier EXTRACT_PULSE_TEST_ID = Identifier.fromNamespaceAndPath("infinity_nexus_cables", "redstone_extract_pulse");
    private static final Identifier EXTRACT_FLIP_TEST_ID = Identifier.fromNamespaceAndPath("infinity_nexus_cables", "redstone_extract_flip");
    /**
     * These are positions relative to the test structure. The cable sits at (1,1,1) and its
     * neighbour at (2,1,1). The source is west of the cable at (0,1,1), and the target is south of
     * the neighbour at (2,1,2). Calls into the level convert them with absolutePos.
     */
    private static final BlockPos CABLE = new BlockPos(1, 1, 1);
    private static final BlockPos ADJACENT_CABLE = CABLE.east();
    private static final BlockPos SOURCE = CABLE.west();
    private static final BlockPos TARGET = ADJACENT_CABLE.south();

    private RedstoneGameTests() {
    }

    /**
     * Must be called with the registration event. On any server that is not a game test server, it
     * returns before registering anything.
     */
    public static void register(RegisterGameTestsEvent event) {
        if (!ServerModLoader.isGameTestServer()) {
            return;
        }

        // An AllOf with no members gives one shared environment that adds no extra setup of its
        // own.
        Holder<TestEnvironmentDefinition<?>> environment = event.registerEnvironment(
                ENVIRONMENT_ID,
                new TestEnvironmentDefinition.AllOf()
        );
        // All four tests get the same TestData: the shared environment, the vanilla "empty"
        // structure, and identical 20, 1 and true settings.
        event.registerTest(TEST_ID, new RedstoneOutputsTest(new TestData<>(
                environment, Identifier.withDefaultNamespace("empty"), 20, 1, true
        )));
        event.registerTest(PULSE_TEST_ID, new RedstonePulseTest(new TestData<>(
                environment, Identifier.withDefaultNamespace("empty"), 20, 1, true
        )));
        event.registerTest(EXTRACT_PULSE_TEST_ID, new RedstoneExtractPulseTest(new TestData<>(
                environment, Identifier.withDefaultNamespace("empty"), 20, 1, true
        )));
        event.registerTest(EXTRACT_FLIP_TEST_ID, new RedstoneExtractFlipTest(new TestData<>(
                environment, Identifier.withDefaultNamespace("empty"), 20, 1, true
        )));
    }

    /**
     * Checks output collection over two linked cables, then comparator thresholds, transforms,
     * extract filtering, and finally the full source-to-lamp path.
     */
    private static final class RedstoneOutputsTest extends GameTestInstance {
        private RedstoneOutputsTest(TestData<Holder<TestEnvironmentDefinition<?>>> data) {
            super(data);
        }

        @Override
        public void run(GameTestHelper helper) {
            // A redstone block west of the first cable gives a constant 15. The lamp south of the
            // neighbour is the only block the network can output to.
            CableBlockEntity cable = placeCable(helper, CABLE);
            CableBlockEntity adjacent = placeCable(helper, ADJACENT_CABLE);

            helper.setBlock(SOURCE, Blocks.REDSTONE_BLOCK);
            helper.setBlock(TARGET, Blocks.REDSTONE_LAMP);

            // A channel is a nested value, so changing it means taking the face's current config,
            // replacing its redstone part, and storing the whole config again.
            FaceConfig.RedstoneChannel extract = cable.getFaceConfig(Direction.WEST).redstone().withMode(FaceConfig.Mode.EXTRACT);
            cable.setFaceConfig(Direction.WEST, cable.getFaceConfig(Direction.WEST).withRedstone(extract));
            FaceConfig.RedstoneChannel insert = adjacent.getFaceConfig(Direction.SOUTH).redstone().withMode(FaceConfig.Mode.INSERT);
            adjacent.setFaceConfig(Direction.SOUTH, adjacent.getFaceConfig(Direction.SOUTH).withRedstone(insert));
            // Connections are recomputed only after both faces are configured, so the network scan
            // sees the extract face and the insert face.
            CableBlock.updateConnections(helper.getLevel(), helper.absolutePos(CABLE), cable.getBlockState());
            CableBlock.updateConnections(helper.getLevel(), helper.absolutePos(ADJACENT_CABLE), adjacent.getBlockState());

            List<RedstoneNetworkManager.Connection> outputs = RedstoneNetworkManager.collectOutputs(
                    helper.getLevel(), helper.absolutePos(CABLE));
            // The test expects exactly one output, the lamp, reached one step away through the
            // neighbouring cable.
            helper.assertValueEqual(outputs.size(), 1, "redstone network output count");
            helper.assertValueEqual(outputs.getFirst().targetPos(), helper.absolutePos(TARGET), "redstone output target");
            helper.assertValueEqual(outputs.getFirst().distance(), 1, "redstone output distance");

            // No updateConnections call follows this change, so the test expects collectOutputs to
            // see the face config change by itself.
            FaceConfig.RedstoneChannel disabled = adjacent.getFaceConfig(Direction.SOUTH).redstone().withEnabled(false);
            adjacent.setFaceConfig(Direction.SOUTH, adjacent.getFaceConfig(Direction.SOUTH).withRedstone(disabled));
            helper.assertTrue(RedstoneNetworkManager.collectOutputs(
                            helper.getLevel(), helper.absolutePos(CABLE)).isEmpty(),
                    "disabled redstone faces must not be outputs");

            // The face is enabled again but set to EXTRACT, which must still keep it out of the
            // output list.
            FaceConfig.RedstoneChannel extractOutput = disabled.withEnabled(true).withMode(FaceConfig.Mode.EXTRACT);
            adjacent.setFaceConfig(Direction.SOUTH, adjacent.getFaceConfig(Direction.SOUTH).withRedstone(extractOutput));
            helper.assertTrue(RedstoneNetworkManager.collectOutputs(
                            helper.getLevel(), helper.absolutePos(CABLE)).isEmpty(),
                    "extract faces must not be outputs");

            // Every later case derives from this enabled INSERT channel with a DIRECT transform,
            // so each case changes only the field it tests.
            FaceConfig.RedstoneChannel base = adjacent.getFaceConfig(Direction.SOUTH).redstone()
                    .withEnabled(true).withMode(FaceConfig.Mode.INSERT).withTransform(FaceConfig.Transform.DIRECT);
            setRedstone(adjacent, base.withMaxAmount(5));
            // This reads the real source through the network. The 15 from the redstone block is
            // expected to arrive capped at 5 on the insert face.
            RedstoneNetworkManager.getRedstoneSignal(helper.getLevel(), helper.absolutePos(CABLE));
            helper.assertValueEqual(adjacent.getSignalOutput(Direction.SOUTH), 5, "network applies DIRECT cap");
            // The same cap is checked again by applying 15 straight to the cable, which skips the
            // network.
            assertOutput(helper, adjacent, base.withMaxAmount(5), 15, 5, "DIRECT caps output");

            // With input 15, max amount acts as the threshold. A passing comparison outputs the
            // full 15, not the threshold, and a failing one outputs 0. For example, GREATER 14
            // passes because 15 > 14, but GREATER 15 fails.
            assertOutput(helper, adjacent, base.withComparator(FaceConfig.Comparator.EQUAL).withMaxAmount(15), 15, 15, "EQUAL matching threshold");
            assertOutput(helper, adjacent, base.withComparator(FaceConfig.Comparator.EQUAL).withMaxAmount(7), 15, 0, "EQUAL mismatched threshold");
            assertOutput(helper, adjacent, base.withComparator(FaceConfig.Comparator.NOT_EQUAL).withMaxAmount(15), 15, 0, "NOT_EQUAL matching threshold");
            assertOutput(helper, adjacent, base.withComparator(FaceConfig.Comparator.NOT_EQUAL).withMaxAmount(7), 15, 15, "NOT_EQUAL mismatched threshold");
            assertOutput(helper, adjacent, base.withComparator(FaceConfig.Comparator.GREATER).withMaxAmount(14), 15, 15, "GREATER below signal");
            assertOutput(helper, adjacent, base.withComparator(FaceConfig.Comparator.GREATER).withMaxAmount(15), 15, 0, "GREATER equal signal");
            assertOutput(helper, adjacent, base.withComparator(FaceConfig.Comparator.GREATER_OR_EQUAL).withMaxAmount(15), 15, 15, "GREATER_OR_EQUAL equal signal");
            // A threshold of 16, above the redstone range, is still accepted, so LESS passes with
            // 15 < 16.
            assertOutput(helper, adjacent, base.withComparator(FaceConfig.Comparator.LESS).withMaxAmount(16), 15, 15, "LESS above signal");
            assertOutput(helper, adjacent, base.withComparator(FaceConfig.Comparator.LESS).withMaxAmount(15), 15, 0, "LESS equal signal");
            assertOutput(helper, adjacent, base.withComparator(FaceConfig.Comparator.LESS_OR_EQUAL).withMaxAmount(15), 15, 15, "LESS_OR_EQUAL equal signal");

            // NEGATE inverts the level: 15 gives 0 and 0 gives 15.
            setRedstone(adjacent, base.withTransform(FaceConfig.Transform.NEGATE));
            helper.assertValueEqual(applySignal(helper, adjacent, 15), 0, "NEGATE high input");
            helper.assertValueEqual(applySignal(helper, adjacent, 0), 15, "NEGATE low input");

            // The first sample after setting PULSE only records the level, so a high start does
            // not fire. The sequence 15, 0, 15 gives 0, 0, 15: only the rise from 0 fires.
            setRedstone(adjacent, base.withTransform(FaceConfig.Transform.PULSE));
            helper.assertValueEqual(applySignal(helper, adjacent, 15), 0,
                    "PULSE must not fire when initialized high");
            helper.assertValueEqual(applySignal(helper, adjacent, 0), 0,
                    "PULSE does not fire at zero");
            helper.assertValueEqual(applySignal(helper, adjacent, 15), 15,
                    "PULSE rising edge");

            // On the insert face, FLIP turns 15, 0, 15 into 0, 15, 0. The first high sample gives
            // 0, and each later change of level inverts the output.
            setRedstone(adjacent, base.withTransform(FaceConfig.Transform.FLIP));
            helper.assertValueEqual(applySignal(helper, adjacent, 15), 0,
                    "FLIP initial high input");
            helper.assertValueEqual(applySignal(helper, adjacent, 0), 15,
                    "FLIP falling edge");
            helper.assertValueEqual(applySignal(helper, adjacent, 15), 0,
                    "FLIP rising edge");

            // filterSignal is called on the channel value itself, with no block entity. With
            // threshold 3 and signal 9: LESS and LESS_OR_EQUAL block it to 0, GREATER passes 9,
            // and DIRECT caps it to 3.
            FaceConfig.RedstoneChannel extractBase = base.withMode(FaceConfig.Mode.EXTRACT);
            helper.assertValueEqual(extractBase.withComparator(FaceConfig.Comparator.LESS)
                            .withMaxAmount(3).filterSignal(9), 0,
                    "EXTRACT LESS 3 blocks signal 9");
            helper.assertValueEqual(extractBase.withComparator(FaceConfig.Comparator.LESS_OR_EQUAL)
                            .withMaxAmount(3).filterSignal(9), 0,
                    "EXTRACT LESS_OR_EQUAL 3 blocks signal 9");
            helper.assertValueEqual(extractBase.withComparator(FaceConfig.Comparator.GREATER)
                            .withMaxAmount(3).filterSignal(9), 9,
                    "EXTRACT GREATER 3 passes signal 9");
            helper.assertValueEqual(extractBase.withComparator(FaceConfig.Comparator.DIRECT)
                            .withMaxAmount(3).filterSignal(9), 3,
                    "EXTRACT DIRECT caps signal 9");

            // Restores the plain insert channel, then filters the real source on the west extract
            // face. The 15 from the redstone block fails LESS 3, so nothing should reach the lamp
            // face.
            setRedstone(adjacent, base);
            setExtract(cable, FaceConfig.Comparator.LESS, 3);
            // The network reads are deferred by one tick after each extract change. Each stage
            // schedules the next, so succeed runs only after both checks.
            helper.runAfterDelay(1L, () -> {
                RedstoneNetworkManager.getRedstoneSignal(helper.getLevel(), helper.absolutePos(CABLE));
                helper.assertValueEqual(adjacent.getSignalOutput(Direction.SOUTH), 0,
                        "EXTRACT LESS 3 blocks redstone block signal");

                // Switching to GREATER 3 should let the full 15 through to the neighbour's south
                // face.
                setExtract(cable, FaceConfig.Comparator.GREATER, 3);
                helper.runAfterDelay(1L, () -> {
                    RedstoneNetworkManager.getRedstoneSignal(helper.getLevel(), helper.absolutePos(CABLE));
                    helper.assertValueEqual(adjacent.getSignalOutput(Direction.SOUTH), 15,
                            "EXTRACT GREATER 3 passes redstone block signal");
                    helper.succeed();
                });
            });
        }

        /**
         * Stores the channel on the south face, applies the raw signal directly to the same cable,
         * and compares that face's output. The cable passed must use its south face as the output
         * face.
         */
        private static void assertOutput(GameTestHelper helper, CableBlockEntity cable,
                                         FaceConfig.RedstoneChannel redstone, int signal,
                                         int expected, String message) {
            setRedstone(cable, redstone);
            helper.assertValueEqual(applySignal(helper, cable, signal), expected, message);
        }

        /**
         * Always writes the south face, which is the face that applySignal and the checks read.
         */
        private static void setRedstone(CableBlockEntity cable, FaceConfig.RedstoneChannel redstone) {
            cable.setFaceConfig(Direction.SOUTH, cable.getFaceConfig(Direction.SOUTH).withRedstone(redstone));
        }

        /**
         * Always writes the west face, which faces SOURCE. It forces the face on and into EXTRACT
         * mode, and keeps the other channel fields, such as the transform, from the current
         * config.
         */
        private static void setExtract(CableBlockEntity cable, FaceConfig.Comparator comparator,
                                       int value) {
            FaceConfig.RedstoneChannel redstone = cable.getFaceConfig(Direction.WEST).redstone()
                    .withEnabled(true).withMode(FaceConfig.Mode.EXTRACT)
                    .withComparator(comparator).withMaxAmount(value);
            cable.setFaceConfig(Direction.WEST, cable.getFaceConfig(Direction.WEST).withRedstone(redstone));
        }

        @Override
        public MapCodec<? extends GameTestInstance> codec() {
            // A unit codec stores no fields and decodes back to this same instance.
            return MapCodec.unit(this);
        }

        @Override
        protected MutableComponent typeDescription() {
            return Component.literal("redstone outputs");
        }
    }

    /**
     * Uses one cable with no neighbours and no network, feeding values straight into its south
     * face to check pulse timing over three ticks.
     */
    private static final class RedstonePulseTest extends GameTestInstance {
        private RedstonePulseTest(TestData<Holder<TestEnvironmentDefinition<?>>> data) {
            super(data);
        }

        @Override
        public void run(GameTestHelper helper) {
            CableBlockEntity cable = placeCable(helper, CABLE);
            // The test expects a max amount of 0 with DIRECT not to cap, since 9 comes out as 9.
            FaceConfig.RedstoneChannel pulse = cable.getFaceConfig(Direction.SOUTH).redstone()
                    .withEnabled(true).withMode(FaceConfig.Mode.INSERT)
                    .withComparator(FaceConfig.Comparator.DIRECT).withMaxAmount(0)
                    .withTransform(FaceConfig.Transform.PULSE);
            cable.setFaceConfig(Direction.SOUTH,
                    cable.getFaceConfig(Direction.SOUTH).withRedstone(pulse));

            // Input 0 leaves it idle, and the step from 0 to 9 fires the filtered value 9 at once.
            helper.assertValueEqual(applySignal(helper, cable, 0), 0, "PULSE idle");
            helper.assertValueEqual(applySignal(helper, cable, 9), 9,
                    "PULSE outputs the filtered value");

            helper.runAfterDelay(1L, () -> {
                // One tick later the output has dropped to 0 with no new signal applied, which
                // shows a pulse lasts a single tick.
                helper.assertValueEqual(cable.getSignalOutput(Direction.SOUTH), 0,
                        "PULSE lasts one tick");
                // Applying 9 again is not a change, so nothing fires. Moving to 12 is a change, so
                // 12 fires even though the input never went low.
                helper.assertValueEqual(applySignal(helper, cable, 9), 0,
                        "PULSE does not retrigger while unchanged");
                helper.assertValueEqual(applySignal(helper, cable, 12), 12,
                        "PULSE outputs a changed filtered value");
                helper.runAfterDelay(1L, () -> {
                    helper.assertValueEqual(cable.getSignalOutput(Direction.SOUTH), 0,
                            "PULSE changed value lasts one tick");
                    // A drop to 0 does not fire, but it lets the next 9 fire again, and that pulse
                    // also ends after one tick.
                    helper.assertValueEqual(applySignal(helper, cable, 0), 0,
                            "PULSE does not fire at zero");
                    helper.assertValueEqual(applySignal(helper, cable, 9), 9,
                            "PULSE fires again after zero");
                    helper.runAfterDelay(1L, () -> {
                        helper.assertValueEqual(cable.getSignalOutput(Direction.SOUTH), 0,
                                "PULSE fires again for one tick");
                        helper.succeed();
                    });
                });
            });
        }

        @Override
        public MapCodec<? extends GameTestInstance> codec() {
            return MapCodec.unit(this);
        }

        @Override
        protected MutableComponent typeDescription() {
            return Component.literal("redstone pulse");
        }
    }

    /**
     * Checks a PULSE on the extract side. A rising input at the source should reach the insert
     * face through the network as a one-tick pulse.
     */
    private static final class RedstoneExtractPulseTest extends GameTestInstance {
        private RedstoneExtractPulseTest(TestData<Holder<TestEnvironmentDefinition<?>>> data) {
            super(data);
        }

        @Override
        public void run(GameTestHelper helper) {
            CableBlockEntity cable = placeCable(helper, CABLE);
            CableBlockEntity insert = placeCable(helper, ADJACENT_CABLE);
            // Stone gives no power, so the source starts low until it is replaced by a redstone
            // block one tick later.
            helper.setBlock(SOURCE, Blocks.STONE);
            helper.setBlock(TARGET, Blocks.REDSTONE_LAMP);

            // The pulse sits on the west extract face, while the insert face on the neighbour just
            // passes values through with DIRECT.
            FaceConfig.RedstoneChannel extract = cable.getFaceConfig(Direction.WEST).redstone()
                    .withEnabled(true).withMode(FaceConfig.Mode.EXTRACT)
                    .withComparator(FaceConfig.Comparator.DIRECT).withMaxAmount(0)
                    .withTransform(FaceConfig.Transform.PULSE);
            cable.setFaceConfig(Direction.WEST,
                    cable.getFaceConfig(Direction.WEST).withRedstone(extract));

            FaceConfig.RedstoneChannel output = insert.getFaceConfig(Direction.SOUTH).redstone()
                    .withEnabled(true).withMode(FaceConfig.Mode.INSERT)
                    .withComparator(FaceConfig.Comparator.DIRECT).withMaxAmount(0)
                    .withTransform(FaceConfig.Transform.DIRECT);
            insert.setFaceConfig(Direction.SOUTH,
                    insert.getFaceConfig(Direction.SOUTH).withRedstone(output));
            CableBlock.updateConnections(helper.getLevel(), helper.absolutePos(CABLE),
                    cable.getBlockState());
            CableBlock.updateConnections(helper.getLevel(), helper.absolutePos(ADJACENT_CABLE),
                    insert.getBlockState());

            // Seeds the extract face with a low reading, so the later 15 counts as a rising edge
            // and not a first sample.
            cable.readRedstoneInput(helper.getLevel(), Direction.WEST, 0);
            RedstoneNetworkManager.getRedstoneSignal(helper.getLevel(), helper.absolutePos(CABLE));
            helper.assertValueEqual(insert.getSignalOutput(Direction.SOUTH), 0,
                    "EXTRACT PULSE idle");

            helper.runAfterDelay(1L, () -> {
                // The source changes through helper.setBlock, so connections are recomputed before
                // the network is read again.
                helper.setBlock(SOURCE, Blocks.REDSTONE_BLOCK);
                CableBlock.updateConnections(helper.getLevel(), helper.absolutePos(CABLE),
                        cable.getBlockState());
                RedstoneNetworkManager.getRedstoneSignal(helper.getLevel(), helper.absolutePos(CABLE));
                // The rising edge from 0 to 15 is expected to reach the insert face at full
                // strength in the same tick.
                helper.assertValueEqual(insert.getSignalOutput(Direction.SOUTH), 15,
                        "EXTRACT PULSE reaches INSERT");

                helper.runAfterDelay(1L, () -> {
                    // One tick later the output is 0 without a recompute. Reading the network
                    // again with the source still at 15 must not fire a second time.
                    helper.assertValueEqual(insert.getSignalOutput(Direction.SOUTH), 0,
                            "EXTRACT PULSE lasts one tick");
                    RedstoneNetworkManager.getRedstoneSignal(helper.getLevel(), helper.absolutePos(CABLE));
                    helper.assertValueEqual(insert.getSignalOutput(Direction.SOUTH), 0,
                            "EXTRACT PULSE does not retrigger while unchanged");
                    helper.succeed();
                });
            });
        }

        @Override
        public MapCodec<? extends GameTestInstance> codec() {
            return MapCodec.unit(this);
        }

        @Override
        protected MutableComponent typeDescription() {
            return Component.literal("redstone extract pulse");
        }
    }

    /**
     * Checks FLIP on the extract face without connections or the network. Each step hands the same
     * value to both cables by calling applyRedstoneSignal on each one.
     */
    private static final class RedstoneExtractFlipTest extends GameTestInstance {
        private RedstoneExtractFlipTest(TestData<Holder<TestEnvironmentDefinition<?>>> data) {
            super(data);
        }

        @Override
        public void run(GameTestHelper helper) {
            CableBlockEntity cable = placeCable(helper, CABLE);
            CableBlockEntity insert = placeCable(helper, ADJACENT_CABLE);
            FaceConfig.RedstoneChannel extract = cable.getFaceConfig(Direction.WEST).redstone()
                    .withEnabled(true).withMode(FaceConfig.Mode.EXTRACT)
                    .withComparator(FaceConfig.Comparator.DIRECT).withMaxAmount(0)
                    .withTransform(FaceConfig.Transform.FLIP);
            cable.setFaceConfig(Direction.WEST,
                    cable.getFaceConfig(Direction.WEST).withRedstone(extract));

            FaceConfig.RedstoneChannel output = insert.getFaceConfig(Direction.SOUTH).redstone()
                    .withEnabled(true).withMode(FaceConfig.Mode.INSERT)
                    .withComparator(FaceConfig.Comparator.DIRECT).withMaxAmount(0)
                    .withTransform(FaceConfig.Transform.DIRECT);
            insert.setFaceConfig(Direction.SOUTH,
                    insert.getFaceConfig(Direction.SOUTH).withRedstone(output));
            // The level is captured once because every step below calls into it directly.
            ServerLevel level = helper.getLevel();

            // readRedstoneInput returns the extract face's result for a raw west input. Here it is
            // expected to follow the input: 0, 15, 15, 0, 15.
            helper.assertValueEqual(cable.readRedstoneInput(level, Direction.WEST, 0), 0,
                    "EXTRACT FLIP initialized low");
            // Both cables get the value by hand, so the insert face's DIRECT output should match
            // what was applied.
            cable.applyRedstoneSignal(level, 0);
            insert.applyRedstoneSignal(level, 0);
            helper.assertValueEqual(insert.getSignalOutput(Direction.SOUTH), 0,
                    "EXTRACT FLIP idle");

            helper.assertValueEqual(cable.readRedstoneInput(level, Direction.WEST, 15), 15,
                    "EXTRACT FLIP rising edge");
            cable.applyRedstoneSignal(level, 15);
            insert.applyRedstoneSignal(level, 15);
            helper.assertValueEqual(insert.getSignalOutput(Direction.SOUTH), 15,
                    "EXTRACT FLIP insert output after rising edge");

            // Holding 15 must keep the result at 15, and the following drop to 0 must bring it
            // back to 0.
            helper.assertValueEqual(cable.readRedstoneInput(level, Direction.WEST, 15), 15,
                    "EXTRACT FLIP holds while input stays high");
            cable.applyRedstoneSignal(level, 15);
            insert.applyRedstoneSignal(level, 15);
            helper.assertValueEqual(cable.readRedstoneInput(level, Direction.WEST, 0), 0,
                    "EXTRACT FLIP falling edge");
            cable.applyRedstoneSignal(level, 0);
            insert.applyRedstoneSignal(level, 0);
            helper.assertValueEqual(insert.getSignalOutput(Direction.SOUTH), 0,
                    "EXTRACT FLIP insert output after falling edge");

            // A second rise from 0 must give 15 again, ending the check with both cables at 15.
            helper.assertValueEqual(cable.readRedstoneInput(level, Direction.WEST, 15), 15,
                    "EXTRACT FLIP toggles on the next rising edge");
            cable.applyRedstoneSignal(level, 15);
            insert.applyRedstoneSignal(level, 15);
            helper.assertValueEqual(insert.getSignalOutput(Direction.SOUTH), 15,
                    "EXTRACT FLIP insert output after second rising edge");
            helper.succeed();
        }

        @Override
        public MapCodec<? extends GameTestInstance> codec() {
            return MapCodec.unit(this);
        }

        @Override
        protected MutableComponent typeDescription() {
            return Component.literal("redstone extract flip");
        }
    }

    /**
     * Applies the signal to one cable and returns that cable's south face output, so it only fits
     * cables whose checked face is south.
     */
    private static int applySignal(GameTestHelper helper, CableBlockEntity cable,
                                   int signal) {
        cable.applyRedstoneSignal(helper.getLevel(), signal);
        return cable.getSignalOutput(Direction.SOUTH);
    }

    /**
     * Places the first cable in ModBlocks.ALL_CABLES that has the REDSTONE type and tier T1. Every
     * entry is cast to CableBlock. orElseThrow throws if no such cable is registered.
     */
    private static CableBlockEntity placeCable(GameTestHelper helper, BlockPos pos) {
        BlockState state = ModBlocks.ALL_CABLES.stream()
                .map(block -> (CableBlock) block.get())
                .filter(block -> block.getCableType() == CableType.REDSTONE
                        && block.getCableTier() == CableTier.T1)
                .findFirst()
                .orElseThrow()
                .defaultBlockState();
        helper.setBlock(pos, state);
        CableBlockEntity cable = helper.getBlockEntity(pos, CableBlockEntity.class);
        // Marks the test as failed when no CableBlockEntity is found at the placed position.
        if (cable == null) {
            helper.fail("redstone cable block entity missing");
        }
        return cable;
    }
}
