// Stand-in for Minecraft's GameTest runner: runs registered GameTests one after another in a level, the way the test server does.
package net.minecraft.gametest.framework;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

public final class GameTestRunner {
    private static final Map<Identifier, GameTestInstance> TESTS = new LinkedHashMap<>();
    private static final int SPACING = 32;
    private static final int SIZE = 16;

    private GameTestRunner() {
    }

    public static void register(Identifier id, GameTestInstance test) {
        if (TESTS.putIfAbsent(id, test) != null) throw new IllegalStateException("Duplicate GameTest " + id);
    }

    public static Map<Identifier, GameTestInstance> tests() {
        return Map.copyOf(TESTS);
    }

    /** Runs every registered test; the result maps each test id to null on success or its failure message. */
    public static Map<Identifier, String> runAll(ServerLevel level) {
        // Every failure is recorded the same way, since TestData.required is never read.
        // Minecraft's test server lets an optional test fail without failing the run.
        Map<Identifier, String> results = new LinkedHashMap<>();
        int index = 0;
        for (Map.Entry<Identifier, GameTestInstance> entry : TESTS.entrySet()) {
            // Tests run one at a time here rather than in Minecraft's batches, each at its own
            // origin; for example the third test, index 2, sits at (64, 0, 4096).
            BlockPos origin = new BlockPos(index++ * SPACING, 0, 4096);
            results.put(entry.getKey(), run(level, entry.getValue(), origin));
        }
        return results;
    }

    /** Places the test's structure (only minecraft:empty: a cleared area), sets up its environment, runs it and ticks until it succeeds, fails or times out. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static String run(ServerLevel level, GameTestInstance test, BlockPos origin) {
        TestData<Holder<TestEnvironmentDefinition<?>>> data = test.info();
        if (!data.structure().equals(Identifier.withDefaultNamespace("empty")))
            return "Unknown test structure " + data.structure();
        clear(level, origin);
        TestEnvironmentDefinition environment = data.environment().value();
        Object saved = environment.setup(level);
        GameTestHelper helper = new GameTestHelper(level, origin);
        try {
            for (int i = 0; i < data.setupTicks(); i++) level.getServer().tickServer();
            test.run(helper);
            while (!helper.succeeded) {
                if (helper.tick >= data.maxTicks()) return "Timed out after " + data.maxTicks() + " ticks";
                level.getServer().tickServer();
                helper.tick++;
                helper.runDue();
            }
            return null;
        } catch (GameTestAssertException e) {
            return e.getMessage();
        } catch (RuntimeException e) {
            return e.toString();
        } finally {
            environment.teardown(level, saved);
            clear(level, origin);
        }
    }

    private static void clear(ServerLevel level, BlockPos origin) {
        for (int x = -1; x <= SIZE; x++)
            for (int y = 0; y <= SIZE; y++)
                for (int z = -1; z <= SIZE; z++) level.setBlock(origin.offset(x, y, z), Blocks.AIR.defaultBlockState(), 2);
        AABB box = new AABB(origin.getX() - 1, origin.getY(), origin.getZ() - 1, origin.getX() + SIZE + 1, origin.getY() + SIZE + 1, origin.getZ() + SIZE + 1);
        for (Entity e : level.getEntities(null, box)) e.discard();
    }
}
