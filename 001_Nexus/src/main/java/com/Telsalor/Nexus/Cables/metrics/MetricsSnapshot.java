/*
 * Immutable view of cable metrics as built by MetricsData.snapshotAt: overall totals, per-channel
 * stats with their own hop buckets, global hop buckets and the visible slow processes. Lookups by
 * channel or by bucket fall back to empty stats rather than null.
 */
package com.Telsalor.Nexus.Cables.metrics;

import com.Telsalor.Nexus.Cables.components.CableType;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;

public record MetricsSnapshot(MetricsSnapshot.Stats total,
                              List<MetricsSnapshot.ChannelStats> channels,
                              List<MetricsSnapshot.HopStats> hops,
                              List<MetricsSnapshot.SlowProcess> slowProcesses,
                              long slowWindowElapsedMillis,
                              long lastActivityEpochMillis) {
    /**
     * Number of distance buckets, matching the four results of MetricsData.hopBucket.
     */
    public static final int HOP_BUCKETS = 4;
    /**
     * Upper bound on the slow-process list that MetricsData keeps.
     */
    public static final int MAX_SLOW_PROCESSES = 80;
    public static final long SLOW_PROCESS_WINDOW_MS = 10 * 60_000L;

    /**
     * List.copyOf makes each list unmodifiable and rejects null lists or elements, so a snapshot
     * cannot change after it is built.
     */
    public MetricsSnapshot {
        channels = List.copyOf(channels);
        hops = List.copyOf(hops);
        slowProcesses = List.copyOf(slowProcesses);
    }

    /**
     * Linear search; a channel missing from the snapshot yields zero stats and no hop entries.
     */
    public ChannelStats channel(CableType type) {
        for (ChannelStats entry : channels) {
            if (entry.channel() == type) {
                return entry;
            }
        }
        return new ChannelStats(type, Stats.EMPTY, List.of());
    }

    public Stats hop(int bucket) {
        for (HopStats entry : hops) {
            if (entry.bucket() == bucket) {
                return entry.stats();
            }
        }
        return Stats.EMPTY;
    }

    public record Stats(long attempts, long operations, long amount, long nanos) {
        public static final Stats EMPTY = new Stats(0L, 0L, 0L, 0L);

        /**
         * Integer average over successful operations only, so 900 ns over 3 operations gives 300;
         * the result is 0 when nothing succeeded.
         */
        public long averageNanos() {
            return operations > 0L ? nanos / operations : 0L;
        }

        /**
         * Fraction of attempts that moved something, so 3 of 4 gives 0.75; the result is 0.0 with
         * no attempts.
         */
        public double successRate() {
            return attempts > 0L ? operations / (double) attempts : 0.0D;
        }
    }

    public record ChannelStats(CableType channel, Stats stats, List<HopStats> hops) {
        public ChannelStats {
            hops = List.copyOf(hops);
        }

        public Stats hop(int bucket) {
            for (HopStats entry : hops) {
                if (entry.bucket() == bucket) {
                    return entry.stats();
                }
            }
            return Stats.EMPTY;
        }
    }

    public record HopStats(int bucket, Stats stats) {
    }

    /**
     * The dimension is kept as its identifier, and the saved timestamp is not included.
     */
    public record SlowProcess(CableType channel, long nanos, int moved, int distance,
                              Identifier dimension, BlockPos pos, Direction face) {
    }
}
