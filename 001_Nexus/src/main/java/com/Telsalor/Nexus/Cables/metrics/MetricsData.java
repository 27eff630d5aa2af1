/*
 * Accumulates cable transfer metrics per channel and per hop-distance bucket, saves them as world
 * saved data, and turns them into immutable MetricsSnapshot values. Callers pass each transfer
 * attempt to record, which bumps the counter arrays, stamps the last-activity time and may offer
 * the attempt to a bounded, slowest-first list of slow processes kept for a ten-minute window.
 * CODEC rebuilds the arrays from the lists produced by entries, hops and slowProcessEntries, and
 * snapshotAt reads the same arrays to build the public view. Only channels in CableType.TRANSFER
 * are counted, saved or reported, and reset zeroes all state.
 */
package com.Telsalor.Nexus.Cables.metrics;

import com.Telsalor.Nexus.Cables.components.CableType;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class MetricsData extends SavedData {
    /**
     * Inclusive upper distance bounds used by hopBucket; any distance above LONG_HOP_MAX falls
     * into the last bucket.
     */
    public static final int SHORT_HOP_MAX = 8;
    public static final int MEDIUM_HOP_MAX = 32;
    public static final int LONG_HOP_MAX = 64;
    /**
     * Ten minutes; older slow processes are dropped on load and on each new offer, and are hidden
     * from snapshots and from hasSlowProcessAt.
     */
    public static final long SLOW_PROCESS_WINDOW_MS = 10L * 60_000L;

    /**
     * Channels are stored by enum constant name; a stored name with no matching constant makes
     * valueOf throw while decoding.
     */
    private static final Codec<CableType> CHANNEL_CODEC = Codec.STRING.xmap(CableType::valueOf, Enum::name);
    private static final Codec<ResourceKey<Level>> DIMENSION_CODEC = Identifier.CODEC.xmap(
            id -> ResourceKey.create(Registries.DIMENSION, id),
            ResourceKey::identifier
    );
    /**
     * Every counter is optional with a default of zero, so an entry that lacks a field still
     * decodes.
     */
    private static final Codec<MetricsSnapshot.Stats> STATS_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.LONG.optionalFieldOf("attempts", 0L).forGetter(MetricsSnapshot.Stats::attempts),
            Codec.LONG.optionalFieldOf("operations", 0L).forGetter(MetricsSnapshot.Stats::operations),
            Codec.LONG.optionalFieldOf("amount", 0L).forGetter(MetricsSnapshot.Stats::amount),
            Codec.LONG.optionalFieldOf("nanos", 0L).forGetter(MetricsSnapshot.Stats::nanos)
    ).apply(instance, MetricsSnapshot.Stats::new));
    private static final Codec<HopEntry> HOP_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.fieldOf("bucket").forGetter(HopEntry::bucket),
            STATS_CODEC.fieldOf("stats").forGetter(HopEntry::stats)
    ).apply(instance, HopEntry::new));
    /**
     * The per-channel hop list is optional and defaults to empty, which leaves that channel's
     * bucket arrays at zero.
     */
    private static final Codec<ChannelEntry> ENTRY_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            CHANNEL_CODEC.fieldOf("channel").forGetter(ChannelEntry::channel),
            STATS_CODEC.fieldOf("stats").forGetter(ChannelEntry::stats),
            HOP_CODEC.listOf().optionalFieldOf("hops", java.util.List.of()).forGetter(ChannelEntry::hops)
    ).apply(instance, ChannelEntry::new));
    /**
     * A missing face decodes as UP and a missing timestamp as 0, and the load constructor's
     * ten-minute cutoff then discards any entry with a zero timestamp.
     */
    private static final Codec<SlowProcess> SLOW_PROCESS_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            CHANNEL_CODEC.fieldOf("channel").forGetter(SlowProcess::channel),
            Codec.LONG.fieldOf("nanos").forGetter(SlowProcess::nanos),
            Codec.INT.optionalFieldOf("moved", 0).forGetter(SlowProcess::moved),
            Codec.INT.optionalFieldOf("distance", 0).forGetter(SlowProcess::distance),
            DIMENSION_CODEC.fieldOf("dimension").forGetter(SlowProcess::dimension),
            BlockPos.CODEC.fieldOf("pos").forGetter(SlowProcess::pos),
            Direction.CODEC.optionalFieldOf("face", Direction.UP).forGetter(SlowProcess::face),
            Codec.LONG.optionalFieldOf("timestamp", 0L).forGetter(SlowProcess::timestamp)
    ).apply(instance, SlowProcess::new));
    /**
     * Encoding reads the private list builders below and decoding goes through the private list
     * constructor, so the saved shape and the arrays must stay in step.
     */
    public static final Codec<MetricsData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ENTRY_CODEC.listOf().optionalFieldOf("channels", java.util.List.of()).forGetter(MetricsData::entries),
            HOP_CODEC.listOf().optionalFieldOf("hops", java.util.List.of()).forGetter(MetricsData::hops),
            SLOW_PROCESS_CODEC.listOf().optionalFieldOf("slow_processes", java.util.List.of()).forGetter(MetricsData::slowProcessEntries),
            Codec.LONG.optionalFieldOf("last_activity", 0L).forGetter(MetricsData::lastActivityEpochMillis)
    ).apply(instance, (channelEntries, hopEntries, slowProcesses, lastActivity) ->
            new MetricsData(channelEntries, hopEntries, slowProcesses, lastActivity)));
    /**
     * Fresh worlds get the empty constructor, while existing saves are decoded through CODEC.
     */
    public static final SavedDataType<MetricsData> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("infinity_nexus_cables", "cable_metrics"),
            MetricsData::new,
            CODEC
    );

    /**
     * Indexed by CableType ordinal; slots for channels outside TRANSFER stay zero.
     */
    private final long[] attempts = new long[CableType.values().length];
    private final long[] operations = new long[CableType.values().length];
    private final long[] amount = new long[CableType.values().length];
    private final long[] nanos = new long[CableType.values().length];
    /**
     * Global hop arrays indexed by the result of hopBucket, counting only transfers that moved
     * something.
     */
    private final long[] hopOperations = new long[MetricsSnapshot.HOP_BUCKETS];
    private final long[] hopAmount = new long[MetricsSnapshot.HOP_BUCKETS];
    private final long[] hopNanos = new long[MetricsSnapshot.HOP_BUCKETS];
    /**
     * Per-channel split of the hop arrays: the first index is the channel ordinal and the second
     * is the bucket.
     */
    private final long[][] channelHopOperations = new long[CableType.values().length][MetricsSnapshot.HOP_BUCKETS];
    private final long[][] channelHopAmount = new long[CableType.values().length][MetricsSnapshot.HOP_BUCKETS];
    private final long[][] channelHopNanos = new long[CableType.values().length][MetricsSnapshot.HOP_BUCKETS];
    /**
     * Sorted by nanos with the slowest first, holding at most MAX_SLOW_PROCESSES entries, and at
     * most one per dimension, position and face when filled through offerSlowProcess.
     */
    private final java.util.List<SlowProcess> slowProcesses = new java.util.ArrayList<>(MetricsSnapshot.MAX_SLOW_PROCESSES);
    /**
     * Wall-clock milliseconds of the latest counted record call, or 0 after reset or before any
     * activity.
     */
    private long lastActivityEpochMillis;

    public MetricsData() {
    }

    /**
     * Decoding constructor that copies saved counters back into the arrays and rebuilds the slow
     * list.
     */
    private MetricsData(java.util.List<ChannelEntry> entries, java.util.List<HopEntry> hops,
                        java.util.List<SlowProcess> slowProcesses, long lastActivityEpochMillis) {
        for (ChannelEntry entry : entries) {
            CableType channel = entry.channel();
            // Saved channels outside TRANSFER are skipped, and if a channel appears twice the
            // later entry overwrites the earlier one.
            if (!CableType.TRANSFER.contains(channel)) {
                continue;
            }
            int index = channel.ordinal();
            this.attempts[index] = entry.stats().attempts();
            this.operations[index] = entry.stats().operations();
            this.amount[index] = entry.stats().amount();
            this.nanos[index] = entry.stats().nanos();
            for (HopEntry hop : entry.hops()) {
                // Bucket numbers outside 0..HOP_BUCKETS-1 are ignored rather than indexed.
                if (hop.bucket() >= 0 && hop.bucket() < MetricsSnapshot.HOP_BUCKETS) {
                    this.channelHopOperations[index][hop.bucket()] = hop.stats().operations();
                    this.channelHopAmount[index][hop.bucket()] = hop.stats().amount();
                    this.channelHopNanos[index][hop.bucket()] = hop.stats().nanos();
                }
            }
        }
        for (HopEntry entry : hops) {
            if (entry.bucket() >= 0 && entry.bucket() < MetricsSnapshot.HOP_BUCKETS) {
                this.hopOperations[entry.bucket()] = entry.stats().operations();
                this.hopAmount[entry.bucket()] = entry.stats().amount();
                this.hopNanos[entry.bucket()] = entry.stats().nanos();
            }
        }
        // The cutoff is taken at load time, so an entry stamped nine minutes before loading
        // survives and one stamped eleven minutes before is dropped.
        long cutoff = System.currentTimeMillis() - SLOW_PROCESS_WINDOW_MS;
        // Negative durations are dropped, and the rest are re-sorted slowest first and trimmed to
        // MAX_SLOW_PROCESSES, which restores the ordering that offerSlowProcess relies on.
        this.slowProcesses.addAll(slowProcesses.stream()
                .filter(process -> process.nanos() >= 0 && process.timestamp() >= cutoff)
                .sorted((first, second) -> Long.compare(second.nanos(), first.nanos()))
                .limit(MetricsSnapshot.MAX_SLOW_PROCESSES)
                .toList());
        this.lastActivityEpochMillis = lastActivityEpochMillis;
    }

    /**
     * Carries no position, so this overload never reaches the slow-process list.
     */
    public void record(CableType channel, int moved, long elapsedNanos, int distance) {
        record(channel, moved, elapsedNanos, distance, null, null, null);
    }

    /**
     * Slow-process entries made through this overload are keyed with face UP.
     */
    public void record(CableType channel, int moved, long elapsedNanos, int distance,
                       ResourceKey<Level> dimension, BlockPos cablePos) {
        record(channel, moved, elapsedNanos, distance, dimension, cablePos, Direction.UP);
    }

    /**
     * Every call counts an attempt and refreshes lastActivityEpochMillis, but only a positive
     * moved count adds to operations, amount, time and the hop buckets. For example, moved=0 over
     * distance 40 raises attempts alone, while moved=16 over distance 40 also adds 16 to amount
     * and one operation to bucket 2, both globally and for the channel.
     */
    public void record(CableType channel, int moved, long elapsedNanos, int distance,
                       ResourceKey<Level> dimension, BlockPos cablePos, Direction face) {
        // Non-transfer channels are ignored entirely, and the data is not marked dirty.
        if (!CableType.TRANSFER.contains(channel)) {
            return;
        }

        int index = channel.ordinal();
        // Negative elapsed times are clamped to 0, so a negative value never lowers the time
        // totals.
        long elapsed = Math.max(0L, elapsedNanos);
        this.attempts[index]++;
        this.lastActivityEpochMillis = System.currentTimeMillis();
        if (moved > 0) {
            this.operations[index]++;
            this.amount[index] += moved;
            this.nanos[index] += elapsed;
            int bucket = hopBucket(distance);
            this.hopOperations[bucket]++;
            this.hopAmount[bucket] += moved;
            this.hopNanos[bucket] += elapsed;
            this.channelHopOperations[index][bucket]++;
            this.channelHopAmount[index][bucket] += moved;
            this.channelHopNanos[index][bucket] += elapsed;
        }
        // The offer happens even when nothing moved, so a slow attempt that moved nothing can
        // still be listed.
        if (dimension != null && cablePos != null && face != null) {
            offerSlowProcess(channel, moved, elapsed, distance, dimension, cablePos, face);
        }
        // Marks the data for saving, so the updated counters are written out with the world.
        setDirty();
    }

    /**
     * Zeroes every counter, clears the slow list and the activity time, then marks the data dirty
     * so the cleared state is saved.
     */
    public void reset() {
        Arrays.fill(this.attempts, 0L);
        Arrays.fill(this.operations, 0L);
        Arrays.fill(this.amount, 0L);
        Arrays.fill(this.nanos, 0L);
        Arrays.fill(this.hopOperations, 0L);
        Arrays.fill(this.hopAmount, 0L);
        Arrays.fill(this.hopNanos, 0L);
        for (int index = 0; index < CableType.values().length; index++) {
            Arrays.fill(this.channelHopOperations[index], 0L);
            Arrays.fill(this.channelHopAmount[index], 0L);
            Arrays.fill(this.channelHopNanos[index], 0L);
        }
        this.slowProcesses.clear();
        this.lastActivityEpochMillis = 0L;
        setDirty();
    }

    public MetricsSnapshot snapshot() {
        return snapshotAt(System.currentTimeMillis());
    }

    /**
     * The now argument only decides which slow processes fall inside the window; expired entries
     * are skipped here but stay in the stored list.
     */
    public MetricsSnapshot snapshotAt(long now) {
        java.util.List<MetricsSnapshot.ChannelStats> channels = new java.util.ArrayList<>(CableType.TRANSFER.size());
        long totalAttempts = 0L;
        long totalOperations = 0L;
        long totalAmount = 0L;
        long totalNanos = 0L;

        // Totals are sums over the TRANSFER channels only.
        for (CableType channel : CableType.TRANSFER) {
            int index = channel.ordinal();
            MetricsSnapshot.Stats stats = stats(
                    this.attempts[index],
                    this.operations[index],
                    this.amount[index],
                    this.nanos[index]
            );
            channels.add(new MetricsSnapshot.ChannelStats(channel, stats, channelHops(index)));
            totalAttempts += stats.attempts();
            totalOperations += stats.operations();
            totalAmount += stats.amount();
            totalNanos += stats.nanos();
        }

        // Hop buckets have no attempt counter of their own, so each bucket's Stats carries the
        // operation count in both the attempts and the operations slot.
        java.util.List<MetricsSnapshot.HopStats> hops = new java.util.ArrayList<>(MetricsSnapshot.HOP_BUCKETS);
        for (int bucket = 0; bucket < MetricsSnapshot.HOP_BUCKETS; bucket++) {
            hops.add(new MetricsSnapshot.HopStats(bucket, stats(
                    this.hopOperations[bucket],
                    this.hopOperations[bucket],
                    this.hopAmount[bucket],
                    this.hopNanos[bucket]
            )));
        }

        long cutoff = now - SLOW_PROCESS_WINDOW_MS;
        long oldestSlowTimestamp = Long.MAX_VALUE;
        java.util.List<MetricsSnapshot.SlowProcess> processes = new java.util.ArrayList<>(this.slowProcesses.size());
        for (SlowProcess process : this.slowProcesses) {
            if (process.timestamp() < cutoff) {
                continue;
            }
            oldestSlowTimestamp = Math.min(oldestSlowTimestamp, process.timestamp());
            processes.add(new MetricsSnapshot.SlowProcess(
                    process.channel(),
                    process.nanos(),
                    process.moved(),
                    process.distance(),
                    process.dimension().identifier(),
                    process.pos(),
                    process.face()
            ));
        }
        // Span covered by the visible slow entries: now minus the oldest kept timestamp, clamped
        // to 0..SLOW_PROCESS_WINDOW_MS, or 0 when none remain. With now=1,000,000 and
        // oldest=700,000 the result is 300,000.
        long slowWindowElapsed = oldestSlowTimestamp == Long.MAX_VALUE
                ? 0L
                : Math.max(0L, Math.min(SLOW_PROCESS_WINDOW_MS, now - oldestSlowTimestamp));

        MetricsSnapshot.Stats total = stats(totalAttempts, totalOperations, totalAmount, totalNanos);
        return new MetricsSnapshot(total, channels, hops, processes, slowWindowElapsed, this.lastActivityEpochMillis);
    }

    /**
     * Maps a distance to bucket 0..3 using inclusive upper bounds: 8 gives 0, 9 gives 1, 32 gives
     * 1, 33 gives 2, 64 gives 2 and 65 gives 3. Zero and negative distances land in bucket 0.
     */
    public static int hopBucket(int distance) {
        if (distance <= SHORT_HOP_MAX) {
            return 0;
        }
        if (distance <= MEDIUM_HOP_MAX) {
            return 1;
        }
        return distance <= LONG_HOP_MAX ? 2 : 3;
    }

    /**
     * Matches on dimension and position only, so an entry on any face counts; expired entries are
     * skipped but not removed.
     */
    public boolean hasSlowProcessAt(ResourceKey<Level> dimension, BlockPos pos) {
        long cutoff = System.currentTimeMillis() - SLOW_PROCESS_WINDOW_MS;
        for (SlowProcess process : this.slowProcesses) {
            if (process.timestamp() >= cutoff
                    && process.dimension().equals(dimension)
                    && process.pos().equals(pos)) {
                return true;
            }
        }
        return false;
    }

    public long lastActivityEpochMillis() {
        return this.lastActivityEpochMillis;
    }

    /**
     * Encoding side of CODEC: writes one ChannelEntry per TRANSFER channel, even when all of its
     * counters are zero.
     */
    private java.util.List<ChannelEntry> entries() {
        java.util.List<ChannelEntry> entries = new java.util.ArrayList<>(CableType.TRANSFER.size());
        for (CableType channel : CableType.TRANSFER) {
            int index = channel.ordinal();
            entries.add(new ChannelEntry(
                    channel,
                    stats(this.attempts[index], this.operations[index], this.amount[index], this.nanos[index]),
                    channelHopEntries(index)
            ));
        }
        return entries;
    }

    /**
     * Writes all HOP_BUCKETS global buckets, with the operation count in the attempts slot as in
     * snapshotAt.
     */
    private java.util.List<HopEntry> hops() {
        java.util.List<HopEntry> hops = new java.util.ArrayList<>(MetricsSnapshot.HOP_BUCKETS);
        for (int bucket = 0; bucket < MetricsSnapshot.HOP_BUCKETS; bucket++) {
            hops.add(new HopEntry(bucket, stats(
                    this.hopOperations[bucket],
                    this.hopOperations[bucket],
                    this.hopAmount[bucket],
                    this.hopNanos[bucket]
            )));
        }
        return hops;
    }

    /**
     * Hands the codec a fixed copy rather than the live list.
     */
    private java.util.List<SlowProcess> slowProcessEntries() {
        return java.util.List.copyOf(this.slowProcesses);
    }

    /**
     * Keeps the list sorted slowest first, bounded to MAX_SLOW_PROCESSES, and holding at most one
     * entry per dimension, position and face.
     */
    private void offerSlowProcess(CableType channel, int moved, long nanos, int distance,
                                  ResourceKey<Level> dimension, BlockPos pos, Direction face) {
        long now = System.currentTimeMillis();
        long cutoff = now - SLOW_PROCESS_WINDOW_MS;
        // Expired entries are pruned first, so they neither block a newer entry at the same spot
        // nor count toward the size limit.
        this.slowProcesses.removeIf(entry -> entry.timestamp() < cutoff);

        // An existing entry for the same spot wins ties, and the new one replaces it only when
        // strictly slower. For example, 5,000 ns replaces 4,000 ns, but a new 4,000 ns leaves the
        // old 4,000 ns in place.
        for (int index = 0; index < this.slowProcesses.size(); index++) {
            SlowProcess existing = this.slowProcesses.get(index);
            if (!existing.dimension().equals(dimension) || !existing.pos().equals(pos) || existing.face() != face) {
                continue;
            }
            if (nanos <= existing.nanos()) {
                return;
            }
            this.slowProcesses.remove(index);
            break;
        }

        // When the list is full, its last element is the fastest kept entry, and a new time no
        // higher than that would be trimmed straight away.
        if (this.slowProcesses.size() >= MetricsSnapshot.MAX_SLOW_PROCESSES
                && nanos <= this.slowProcesses.get(this.slowProcesses.size() - 1).nanos()) {
            return;
        }

        SlowProcess process = new SlowProcess(channel, nanos, moved, distance, dimension, pos, face, now);
        int insertIndex = 0;
        // The new entry goes after every entry at least as slow, so among equal times the older
        // entry stays ahead.
        while (insertIndex < this.slowProcesses.size() && this.slowProcesses.get(insertIndex).nanos() >= nanos) {
            insertIndex++;
        }
        this.slowProcesses.add(insertIndex, process);
        // Inserting into a full list makes it one entry too long, and removing index
        // MAX_SLOW_PROCESSES drops the fastest entry.
        if (this.slowProcesses.size() > MetricsSnapshot.MAX_SLOW_PROCESSES) {
            this.slowProcesses.remove(MetricsSnapshot.MAX_SLOW_PROCESSES);
        }
    }

    /**
     * Per-channel hop stats for snapshots, which also reuse the operation count as attempts.
     */
    private java.util.List<MetricsSnapshot.HopStats> channelHops(int index) {
        java.util.List<MetricsSnapshot.HopStats> result = new java.util.ArrayList<>(MetricsSnapshot.HOP_BUCKETS);
        for (int bucket = 0; bucket < MetricsSnapshot.HOP_BUCKETS; bucket++) {
            result.add(new MetricsSnapshot.HopStats(bucket, stats(
                    this.channelHopOperations[index][bucket],
                    this.channelHopOperations[index][bucket],
                    this.channelHopAmount[index][bucket],
                    this.channelHopNanos[index][bucket]
            )));
        }
        return result;
    }

    /**
     * Same data as channelHops, in the saved HopEntry form.
     */
    private java.util.List<HopEntry> channelHopEntries(int index) {
        java.util.List<HopEntry> result = new java.util.ArrayList<>(MetricsSnapshot.HOP_BUCKETS);
        for (int bucket = 0; bucket < MetricsSnapshot.HOP_BUCKETS; bucket++) {
            result.add(new HopEntry(bucket, stats(
                    this.channelHopOperations[index][bucket],
                    this.channelHopOperations[index][bucket],
                    this.channelHopAmount[index][bucket],
                    this.channelHopNanos[index][bucket]
            )));
        }
        return result;
    }

    private static MetricsSnapshot.Stats stats(long attempts, long operations, long amount, long nanos) {
        return new MetricsSnapshot.Stats(attempts, operations, amount, nanos);
    }

    private record ChannelEntry(CableType channel,
                                MetricsSnapshot.Stats stats,
                                java.util.List<HopEntry> hops) {
    }

    private record HopEntry(int bucket, MetricsSnapshot.Stats stats) {
    }

    /**
     * Saved slow process; timestamp is the wall-clock milliseconds at offer time, drives expiry,
     * and is not carried into the snapshot form.
     */
    private record SlowProcess(CableType channel, long nanos, int moved, int distance,
                               ResourceKey<Level> dimension, BlockPos pos, Direction face, long timestamp) {
    }
}
