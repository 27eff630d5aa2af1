/*
 * Connects gas cable work to an optional Mekanism integration without the cable code touching
 * Mekanism classes. load checks that the mekanism mod is present, then loads the integration class
 * and invokes its static install method. install stores the collector, transfer and probe handlers
 * in static fields that every caller shares. Until a handler is stored, collect and runTransfer do
 * nothing and hasCapability returns false, so load has to run before these calls take effect.
 */
package com.Telsalor.Nexus.Cables.network;

import com.Telsalor.Nexus.Cables.blocks.CableBlockEntity;
import com.Telsalor.Nexus.Cables.components.FaceConfig;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Optional gas integration kept behind one explicit boundary.  Mekanism classes are loaded only when the
 * dependency is installed, and generic cable code sees only these small operations rather than Mekanism types.
 */
public final class GasSupport {
    private static final String INTEGRATION = "com.Telsalor.Nexus.Cables.compat.mekanism.MekanismGas";
    private static final Logger LOGGER = LoggerFactory.getLogger("infinity_nexus_cables/gas");

    private static Collector collector;
    private static Transfer transfer;
    private static Probe probe;

    private GasSupport() {
    }

    public static void load() {
        if (!ModList.get().isLoaded("mekanism")) {
            LOGGER.debug("Mekanism not present; gas cables will be inert");
            return;
        }
        try {
            // Loading and initializing the class by name keeps Mekanism types out of this class;
            // the null receiver works because install is a static method with no parameters.
            Class.forName(INTEGRATION, true, GasSupport.class.getClassLoader()).getMethod("install").invoke(null);
            LOGGER.info("Mekanism gas integration loaded");
        } catch (InvocationTargetException exception) {
            // The integration's own exception is unwrapped from the reflection wrapper, so the log
            // shows the real cause. In every case the failure is only logged and gas cables stay
            // inert.
            LOGGER.warn("Mekanism gas integration failed to initialize", exception.getCause());
        } catch (ReflectiveOperationException | LinkageError exception) {
            // A LinkageError such as a missing Mekanism class is caught here too, so a mismatched
            // install can't crash loading.
            LOGGER.warn("Mekanism gas integration is unavailable", exception);
        }
    }

    /**
     * Reports only whether a collector is stored; the transfer and probe handlers are null-checked
     * separately in their own methods.
     */
    public static boolean isAvailable() {
        return collector != null;
    }

    /**
     * Plain assignment: a later call replaces all three handlers, and passing null for one
     * disables just that operation.
     */
    public static void install(Collector gasCollector, Transfer gasTransfer, Probe gasProbe) {
        collector = gasCollector;
        transfer = gasTransfer;
        probe = gasProbe;
    }

    public static boolean hasCapability(Level level, BlockPos pos, Direction side) {
        return probe != null && probe.hasCapability(level, pos, side);
    }

    public static void collect(ServerLevel level, CableBlockEntity cable, Direction face, BlockPos targetPos,
                               Direction targetSide, FaceConfig config, BlockPos extractorPos, boolean enabled,
                               FaceConfig.Mode mode, int distance, int hops,
                               List<CableNetwork.Endpoint<?>> extracts, List<CableNetwork.Endpoint<?>> inserts) {
        if (collector != null) {
            collector.collect(level, cable, face, targetPos, targetSide, config, extractorPos, enabled, mode,
                    distance, hops, extracts, inserts);
        }
    }

    public static void runTransfer(ServerLevel level, CableBlockEntity extractor, CableNetwork network,
                                   long gameTime, Map<BlockPos, Boolean> powered) {
        if (transfer != null) {
            transfer.run(level, extractor, network, gameTime, powered);
        }
    }

    public interface Collector {
        void collect(ServerLevel level, CableBlockEntity cable, Direction face, BlockPos targetPos, Direction targetSide,
                     FaceConfig config, BlockPos extractorPos, boolean enabled, FaceConfig.Mode mode,
                     int distance, int hops, List<CableNetwork.Endpoint<?>> extracts,
                     List<CableNetwork.Endpoint<?>> inserts);
    }

    public interface Transfer {
        void run(ServerLevel level, CableBlockEntity extractor, CableNetwork network, long gameTime,
                 Map<BlockPos, Boolean> powered);
    }

    public interface Probe {
        boolean hasCapability(Level level, BlockPos pos, Direction side);
    }
}
