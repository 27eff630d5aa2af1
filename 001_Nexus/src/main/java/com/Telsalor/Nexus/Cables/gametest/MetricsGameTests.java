/*
 * Registers six game tests for the cable metrics layer and runs each as a table-driven case
 * against `MetricsData` snapshots. `register` creates one shared, empty test environment and six
 * `MetricsTest` instances, each tagged with a `Case`. `run` dispatches on that tag to a static
 * method that records samples, takes snapshots and asserts on the counters, hop buckets, codec
 * round trip, per-level storage, slow-process ranking and reset. Every case except `STORAGE`
 * builds its own `MetricsData`, so those cases share no state. `STORAGE` uses the level's shared
 * instance and clears it before and after use.
 */
package com.Telsalor.Nexus.Cables.gametest;

import com.Telsalor.Nexus.Cables.components.CableType;
import com.Telsalor.Nexus.Cables.metrics.MetricsData;
import com.Telsalor.Nexus.Cables.metrics.MetricsManager;
import com.Telsalor.Nexus.Cables.metrics.MetricsSnapshot;
import com.google.gson.JsonElement;
import com.mojang.serialization.JsonOps;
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
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.RegisterGameTestsEvent;
import net.neoforged.neoforge.server.loading.ServerModLoader;

public final class MetricsGameTests {
    /**
     * Names the environment that all six tests share; the test identifiers below use the same
     * namespace with one path per `Case`.
     */
    private static final Identifier ENVIRONMENT_ID = Identifier.fromNamespaceAndPath(
            "infinity_nexus_cables",
            "metrics"
    );
    private static final Identifier RECORD_TEST_ID = Identifier.fromNamespaceAndPath(
            "infinity_nexus_cables",
            "metrics_record"
    );
    private static final Identifier HOPS_TEST_ID = Identifier.fromNamespaceAndPath(
            "infinity_nexus_cables",
            "metrics_hops"
    );
    private static final Identifier CODEC_TEST_ID = Identifier.fromNamespaceAndPath(
            "infinity_nexus_cables",
            "metrics_codec"
    );
    private static final Identifier RESET_TEST_ID = Identifier.fromNamespaceAndPath(
            "infinity_nexus_cables",
            "metrics_reset"
    );
    private static final Identifier STORAGE_TEST_ID = Identifier.fromNamespaceAndPath(
            "infinity_nexus_cables",
            "metrics_storage"
    );
    private static final Identifier SLOW_TEST_ID = Identifier.fromNamespaceAndPath(
            "infinity_nexus_cables",
            "metrics_slow_processes"
    );

    private MetricsGameTests() {
    }

    /**
     * Registers the environment first because every `TestData` below needs its holder. Each test
     * uses the vanilla "empty" structure, since no case places or reads blocks.
     */
    public static void register(RegisterGameTestsEvent event) {
        // Outside a game test server the event is ignored, so normal play registers neither the
        // environment nor any test.
        if (!ServerModLoader.isGameTestServer()) {
            return;
        }

        // `AllOf` with no children is a composite with nothing to apply, so the tests run without
        // extra world setup.
        Holder<TestEnvironmentDefinition<?>> environment = event.registerEnvironment(
                ENVIRONMENT_ID,
                new TestEnvironmentDefinition.AllOf()
        );
        event.registerTest(RECORD_TEST_ID, new MetricsTest(Case.RECORD, new TestData<>(
                environment,
                Identifier.withDefaultNamespace("empty"),
                20,
                1,
                true
        )));
        event.registerTest(HOPS_TEST_ID, new MetricsTest(Case.HOPS, new TestData<>(
                environment,
                Identifier.withDefaultNamespace("empty"),
                20,
                1,
                true
        )));
        event.registerTest(CODEC_TEST_ID, new MetricsTest(Case.CODEC, new TestData<>(
                environment,
                Identifier.withDefaultNamespace("empty"),
                20,
                1,
                true
        )));
        event.registerTest(RESET_TEST_ID, new MetricsTest(Case.RESET, new TestData<>(
                environment,
                Identifier.withDefaultNamespace("empty"),
                20,
                1,
                true
        )));
        event.registerTest(STORAGE_TEST_ID, new MetricsTest(Case.STORAGE, new TestData<>(
                environment,
                Identifier.withDefaultNamespace("empty"),
                20,
                1,
                true
        )));
        event.registerTest(SLOW_TEST_ID, new MetricsTest(Case.SLOW, new TestData<>(
                environment,
                Identifier.withDefaultNamespace("empty"),
                20,
                1,
                true
        )));
    }

    /**
     * Selects which check a `MetricsTest` performs; each constant maps to exactly one `run*`
     * method in the switch below.
     */
    private enum Case {
        RECORD,
        HOPS,
        CODEC,
        RESET,
        STORAGE,
        SLOW
    }

    /**
     * A single game test type whose behaviour is chosen by `testCase` rather than by separate
     * subclasses.
     */
    private static final class MetricsTest extends GameTestInstance {
        private final Case testCase;

        private MetricsTest(Case testCase, TestData<Holder<TestEnvironmentDefinition<?>>> data) {
            super(data);
            this.testCase = testCase;
        }

        @Override
        public void run(GameTestHelper helper) {
            // Each branch runs its assertions and then calls `succeed`; a failed `assertTrue`
            // stops the test before `succeed` is reached.
            switch (testCase) {
                case RECORD -> runRecord(helper);
                case HOPS -> runHops(helper);
                case CODEC -> runCodec(helper);
                case RESET -> runReset(helper);
                case STORAGE -> runStorage(helper);
                case SLOW -> runSlowProcesses(helper);
            }
        }

        @Override
        public MapCodec<? extends GameTestInstance> codec() {
            // A unit codec writes no fields and always decodes back to this exact instance, so the
            // case tag is never serialized.
            return MapCodec.unit(this);
        }

        @Override
        protected MutableComponent typeDescription() {
            // Produces a label such as "metrics: record" from the lower-cased enum name.
            return Component.literal("metrics: " + testCase.name().toLowerCase());
        }

        private static void runRecord(GameTestHelper helper) {
            MetricsData data = new MetricsData();
            data.record(CableType.ITEM, 64, 1000L, 5);
            // A zero amount counts as an attempt but not as an operation, so it must not change
            // the amount or the latency average.
            data.record(CableType.ITEM, 0, 500L, 5);

            MetricsSnapshot.Stats stats = data.snapshot().channel(CableType.ITEM).stats();
            helper.assertTrue(stats.attempts() == 2L, "two item attempts");
            helper.assertTrue(stats.operations() == 1L, "one successful item operation");
            helper.assertTrue(stats.amount() == 64L, "item amount");
            // The expected average is 1000 rather than (1000 + 500) / 2 = 750. This shows the
            // average is taken over successful operations only, and the 500 ns of the failed
            // attempt is excluded.
            helper.assertTrue(stats.averageNanos() == 1000L, "item average latency");
            helper.assertTrue(data.snapshot().lastActivityEpochMillis() > 0L, "last activity set");

            helper.succeed();
        }

        private static void runHops(GameTestHelper helper) {
            // Pins the bucket edges: up to 8 hops is bucket 0, 9 to 32 is bucket 1, 33 to 64 is
            // bucket 2, and 65 or more is bucket 3.
            helper.assertTrue(MetricsData.hopBucket(8) == 0, "8 hops is short");
            helper.assertTrue(MetricsData.hopBucket(9) == 1, "9 hops is medium");
            helper.assertTrue(MetricsData.hopBucket(32) == 1, "32 hops is medium");
            helper.assertTrue(MetricsData.hopBucket(33) == 2, "33 hops is long");
            helper.assertTrue(MetricsData.hopBucket(64) == 2, "64 hops is long");
            helper.assertTrue(MetricsData.hopBucket(65) == 3, "65 hops is extreme");

            MetricsData data = new MetricsData();
            // The four hop counts 4, 20, 64 and 65 fall into buckets 0, 1, 2 and 3, one record
            // each. Each amount is unique, so every bucket can be identified by its amount.
            data.record(CableType.FLUID, 8, 100L, 4);
            data.record(CableType.FLUID, 16, 200L, 20);
            data.record(CableType.FLUID, 32, 300L, 64);
            data.record(CableType.FLUID, 64, 400L, 65);

            MetricsSnapshot.ChannelStats fluid = data.snapshot().channel(CableType.FLUID);
            helper.assertTrue(fluid.stats().operations() == 4L, "four fluid operations");
            // The channel total is the sum over all buckets, 8 + 16 + 32 + 64 = 120.
            helper.assertTrue(fluid.stats().amount() == 120L, "fluid amount");
            helper.assertTrue(fluid.hop(0).operations() == 1L, "short hop operation");
            helper.assertTrue(fluid.hop(1).amount() == 16L, "medium hop amount");
            helper.assertTrue(fluid.hop(2).amount() == 32L, "long hop amount");
            helper.assertTrue(fluid.hop(3).amount() == 64L, "extreme hop amount");
            // The global hop table aggregates across channels, so bucket 3 holds only the 65-hop
            // record and averages 400 ns.
            helper.assertTrue(data.snapshot().hop(3).averageNanos() == 400L, "global extreme hop latency");

            helper.succeed();
        }

        /**
         * Round-trips data through `CODEC` via JSON and checks that counters, hop buckets, the
         * slow-process list and the last-activity time survive.
         */
        private static void runCodec(GameTestHelper helper) {
            MetricsData data = new MetricsData();
            data.record(CableType.ENERGY, 1000, 2500L, 10);
            data.record(CableType.ENERGY, 0, 100L, 10);
            // Only this overload carries a dimension, position and face, so it is the only record
            // expected to appear as a slow process. The first two records contribute only to the
            // counters.
            data.record(CableType.ENERGY, 0, 3000L, 10, helper.getLevel().dimension(), new BlockPos(7, 8, 9), Direction.NORTH);

            // `getOrThrow` turns an encode or parse error into an exception, which fails the test
            // instead of asserting on a partial result.
            JsonElement encoded = MetricsData.CODEC.encodeStart(JsonOps.INSTANCE, data).getOrThrow();
            MetricsData decoded = MetricsData.CODEC.parse(JsonOps.INSTANCE, encoded).getOrThrow();

            MetricsSnapshot.ChannelStats energy = decoded.snapshot().channel(CableType.ENERGY);
            helper.assertTrue(energy.stats().attempts() == 3L, "codec attempts");
            helper.assertTrue(energy.stats().operations() == 1L, "codec operations");
            helper.assertTrue(energy.stats().amount() == 1000L, "codec amount");
            helper.assertTrue(energy.stats().averageNanos() == 2500L, "codec latency");
            // Ten hops falls in bucket 1, and only the 1000-amount record counts as an operation
            // there.
            helper.assertTrue(energy.hop(1).operations() == 1L, "codec channel hop");
            helper.assertTrue(decoded.snapshot().slowProcesses().size() == 1, "codec slow process");
            MetricsSnapshot.SlowProcess process = decoded.snapshot().slowProcesses().getFirst();
            helper.assertTrue(process.nanos() == 3000L, "codec slow process latency");
            helper.assertTrue(process.pos().equals(new BlockPos(7, 8, 9)), "codec slow process position");
            helper.assertTrue(process.face() == Direction.NORTH, "codec slow process face");
            // The decoded process stores the dimension as an identifier, so it is compared with
            // the key's identifier rather than with the key itself.
            helper.assertTrue(
                    process.dimension().equals(helper.getLevel().dimension().identifier()),
                    "codec slow process dimension"
            );
            helper.assertTrue(
                    decoded.snapshot().lastActivityEpochMillis() == data.snapshot().lastActivityEpochMillis(),
                    "codec last activity"
            );

            helper.succeed();
        }

        /**
         * `MetricsManager.get` is expected to return the same instance for a level on every call,
         * so a record made through one reference must be visible through the next.
         */
        private static void runStorage(GameTestHelper helper) {
            MetricsData data = MetricsManager.get(helper.getLevel());
            // Clears whatever earlier activity left in the shared level instance, so the amount
            // check sees exactly 250.
            data.reset();
            data.record(CableType.ENERGY, 250, 750L, 3);

            MetricsData stored = MetricsManager.get(helper.getLevel());
            helper.assertTrue(stored == data, "same metrics storage instance");
            helper.assertTrue(stored.snapshot().channel(CableType.ENERGY).stats().amount() == 250L, "stored energy amount");

            // Resets again so that other code using the same level instance does not see this
            // test's sample.
            data.reset();
            helper.succeed();
        }

        /**
         * Fills the slow-process list past its cap, then checks admission, same-face
         * deduplication, separate faces, eviction order, position lookup and expiry of the time
         * window.
         */
        private static void runSlowProcesses(GameTestHelper helper) {
            MetricsData data = new MetricsData();
            ResourceKey<Level> dimension = helper.getLevel().dimension();

            // Index i records i * 100 ns at a distinct position, giving 90 samples from 100 to
            // 9000 ns.
            for (int index = 1; index <= 90; index++) {
                data.record(CableType.ITEM, 1, index * 100L, index, dimension, new BlockPos(index, 64, 0), Direction.UP);
            }

            MetricsSnapshot snapshot = data.snapshot();
            // Only the 80 slowest are kept: indexes 11 to 90, so the list runs from 9000 down to
            // 1100 ns, slowest first.
            helper.assertTrue(snapshot.slowProcesses().size() == 80, "slow process limit");
            helper.assertTrue(
                    snapshot.slowWindowElapsedMillis() >= 0L && snapshot.slowWindowElapsedMillis() <= 600_000L,
                    "slow window elapsed range"
            );
            helper.assertTrue(snapshot.slowProcesses().getFirst().nanos() == 9000L, "slowest process first");
            helper.assertTrue(snapshot.slowProcesses().getLast().nanos() == 1100L, "slow process tail trimmed");

            // A new position at 50 ns is slower than nothing in the full list, so it is not
            // admitted and the tail stays 1100.
            data.record(CableType.ITEM, 1, 50L, 1, dimension, new BlockPos(100, 64, 0), Direction.UP);
            helper.assertTrue(data.snapshot().slowProcesses().getLast().nanos() == 1100L, "fast process does not enter");

            // Position 90 with face UP already holds 9000 ns; a lower sample for the same position
            // and face keeps the existing maximum and adds no entry.
            data.record(CableType.ITEM, 1, 50L, 1, dimension, new BlockPos(90, 64, 0), Direction.UP);
            snapshot = data.snapshot();
            helper.assertTrue(snapshot.slowProcesses().size() == 80, "same face lower sample keeps limit");
            helper.assertTrue(snapshot.slowProcesses().getFirst().nanos() == 9000L, "same face lower sample does not replace maximum");

            // A higher sample for an existing position and face updates that entry in place and
            // moves it to the front. No entry is added, so the 1100 tail survives.
            data.record(CableType.ITEM, 1, 9500L, 1, dimension, new BlockPos(90, 64, 0), Direction.UP);
            snapshot = data.snapshot();
            helper.assertTrue(snapshot.slowProcesses().getFirst().nanos() == 9500L, "same face higher sample replaces maximum");
            helper.assertTrue(snapshot.slowProcesses().getLast().nanos() == 1100L, "same face replacement does not trim tail");
            helper.assertTrue(
                    snapshot.slowProcesses().stream()
                            .filter(process -> process.pos().equals(new BlockPos(90, 64, 0)) && process.face() == Direction.UP)
                            .count() == 1L,
                    "same face is deduplicated"
            );

            // The same position with another face is a separate entry, so 8500 ns enters the full
            // list and evicts the 1100 tail.
            data.record(CableType.ITEM, 1, 8500L, 1, dimension, new BlockPos(90, 64, 0), Direction.NORTH);
            snapshot = data.snapshot();
            helper.assertTrue(
                    snapshot.slowProcesses().stream()
                            .filter(process -> process.pos().equals(new BlockPos(90, 64, 0)))
                            .count() == 2L,
                    "different faces are separate"
            );
            // With 1100 gone, the next-fastest kept sample, index 12 at 1200 ns, becomes the tail.
            helper.assertTrue(snapshot.slowProcesses().getLast().nanos() == 1200L, "different face trims tail");

            // A new slowest sample at a fresh position goes to the front and evicts 1200, leaving
            // 1300 as the tail.
            data.record(CableType.ITEM, 1, 10000L, 1, dimension, new BlockPos(101, 64, 0), Direction.UP);
            snapshot = data.snapshot();
            helper.assertTrue(snapshot.slowProcesses().getFirst().nanos() == 10000L, "new slowest process first");
            helper.assertTrue(snapshot.slowProcesses().getLast().nanos() == 1300L, "slow process tail replaced");
            helper.assertTrue(data.hasSlowProcessAt(dimension, new BlockPos(101, 64, 0)), "slow process position lookup");

            // Snapshotting one second past the 600,000 ms window drops every slow process and
            // reports an elapsed time of 0.
            MetricsSnapshot expired = data.snapshotAt(System.currentTimeMillis() + 600_000L + 1000L);
            helper.assertTrue(expired.slowProcesses().isEmpty(), "slow process window expiry");
            helper.assertTrue(expired.slowWindowElapsedMillis() == 0L, "expired slow window elapsed reset");

            data.reset();
            helper.assertTrue(data.snapshot().slowProcesses().isEmpty(), "reset slow processes");
            helper.succeed();
        }

        /**
         * Fills every transfer channel and checks that `reset` zeroes all totals and clears the
         * last-activity time back to 0.
         */
        private static void runReset(GameTestHelper helper) {
            MetricsData data = new MetricsData();
            for (CableType channel : CableType.TRANSFER) {
                data.record(channel, 10, 1000L, 12);
            }

            data.reset();
            MetricsSnapshot snapshot = data.snapshot();
            helper.assertTrue(snapshot.total().attempts() == 0L, "reset attempts");
            helper.assertTrue(snapshot.total().operations() == 0L, "reset operations");
            helper.assertTrue(snapshot.total().amount() == 0L, "reset amount");
            helper.assertTrue(snapshot.total().nanos() == 0L, "reset latency");
            helper.assertTrue(snapshot.lastActivityEpochMillis() == 0L, "reset last activity");

            helper.succeed();
        }
    }
}
