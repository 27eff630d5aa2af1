/*
 * Moves items, fluids and energy from one extracting cable's faces to the insert endpoints of its
 * network, and hands gas and entity channels to GasSupport and EntityTransfer. run picks the
 * channel's endpoint lists and a ChannelOps bundle. runChannel drops endpoints whose redstone mode
 * is not met and extract faces that are sleeping, then repeats transferChannel once per configured
 * operation. Each extract gets its own root transaction in transferBatch, which spreads its budget
 * over inserts in nearest, random or round-robin order and times every transfer into the level's
 * metrics. The per-face totals are then passed to the extractor through recordTransferResult.
 */
package com.Telsalor.Nexus.Cables.network;

import com.Telsalor.Nexus.Cables.blocks.CableBlockEntity;
import com.Telsalor.Nexus.Cables.components.CableType;
import com.Telsalor.Nexus.Cables.components.FaceConfig;
import com.Telsalor.Nexus.Cables.components.SlotSelection;
import com.Telsalor.Nexus.Cables.config.CableConfig;
import com.Telsalor.Nexus.Cables.metrics.MetricsData;
import com.Telsalor.Nexus.Cables.metrics.MetricsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;
import java.util.function.Function;
import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStackTemplate;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.resource.Resource;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public final class CableNetworkTransfer {
    /**
     * Serves as the "no tag set" marker: a filter whose tag equals this value is treated as having
     * no tag.
     */
    private static final Identifier AIR = FaceConfig.AIR;
    /**
     * Lazily filled caches of tag keys per identifier, shared by every call, so a filter test does
     * not create a new TagKey each time.
     */
    private static final Map<Identifier, TagKey<Item>> ITEM_TAGS = new HashMap<>();
    private static final Map<Identifier, TagKey<Fluid>> FLUID_TAGS = new HashMap<>();

    /**
     * The source and destination slot selectors both read the item slots setting, but each is
     * applied to its own endpoint's config. keepHere is read from the source only, while
     * keepAmount is combined from both ends.
     */
    private static final ChannelOps<ResourceHandler<ItemResource>> ITEM_OPS = new ChannelOps<>(
            CableType.ITEM,
            config -> config.item().dist(),
            config -> config.item().maxAmount(),
            config -> config.item().signal(),
            (source, target, limit, tx) -> transferResources(source, target, limit,
                    CableNetworkTransfer::matchesItemFilter,
                    config -> config.item().keepHere(),
                    config -> config.item().keepAmount(),
                    config -> config.item().slots(),
                    config -> config.item().slots(),
                    tx)
    );

    /**
     * Mirrors ITEM_OPS but reads the fluid section of each face config and uses the fluid filter.
     */
    private static final ChannelOps<ResourceHandler<FluidResource>> FLUID_OPS = new ChannelOps<>(
            CableType.FLUID,
            config -> config.fluid().dist(),
            config -> config.fluid().maxAmount(),
            config -> config.fluid().signal(),
            (source, target, limit, tx) -> transferResources(source, target, limit,
                    CableNetworkTransfer::matchesFluidFilter,
                    config -> config.fluid().keepHere(),
                    config -> config.fluid().keepAmount(),
                    config -> config.fluid().slots(),
                    config -> config.fluid().slots(),
                    tx)
    );

    /**
     * Energy goes through transferEnergy directly, so it has no filter, keep amounts or slot
     * selection.
     */
    private static final ChannelOps<EnergyHandler> ENERGY_OPS = new ChannelOps<>(
            CableType.ENERGY,
            config -> config.energy().dist(),
            config -> config.energy().maxAmount(),
            config -> config.energy().signal(),
            CableNetworkTransfer::transferEnergy
    );

    private CableNetworkTransfer() {
    }

    /**
     * Returns early on an empty network. The signal cache lives for this one call only, so each
     * cable position's neighbour signal is read at most once, even when several endpoints sit on
     * the same cable.
     */
    public static void run(ServerLevel level, CableBlockEntity extractor, CableType channel) {
        CableNetwork network = extractor.getNetwork(level);
        if (network.isEmpty()) return;
        long gameTime = level.getGameTime();
        Map<BlockPos, Boolean> signalCache = new HashMap<>();
        switch (channel) {
            case ITEM -> runChannel(level, extractor, network, gameTime, signalCache,
                    network.itemExtracts(), network.itemInserts(), ITEM_OPS);
            case FLUID -> runChannel(level, extractor, network, gameTime, signalCache,
                    network.fluidExtracts(), network.fluidInserts(), FLUID_OPS);
            case ENERGY -> runChannel(level, extractor, network, gameTime, signalCache,
                    network.energyExtracts(), network.energyInserts(), ENERGY_OPS);
            case GAS -> GasSupport.runTransfer(level, extractor, network, gameTime, signalCache);
            case ENTITY -> EntityTransfer.run(level, extractor, network, gameTime, signalCache);
        }
    }

    /**
     * Public entry to the generic channel loop for callers that supply their own endpoint lists
     * and ChannelOps.
     */
    public static <H> void runExternal(ServerLevel level, CableBlockEntity extractor, CableNetwork network,
            long gameTime, Map<BlockPos, Boolean> signalCache,
            List<CableNetwork.Endpoint<H>> extracts, List<CableNetwork.Endpoint<H>> inserts,
            ChannelOps<H> ops) {
        runChannel(level, extractor, network, gameTime, signalCache, extracts, inserts, ops);
    }

    private static <H> void runChannel(ServerLevel level, CableBlockEntity extractor, CableNetwork network,
            long gameTime, Map<BlockPos, Boolean> signalCache,
            List<CableNetwork.Endpoint<H>> extracts, List<CableNetwork.Endpoint<H>> inserts,
            ChannelOps<H> ops) {
        CableType channel = ops.channel();
        // Extract endpoints are filtered by signal first and then by the extractor's per-face
        // sleep state. Inserts are only filtered by signal.
        List<CableNetwork.Endpoint<H>> activeExtracts = awake(extractor, gameTime,
                active(level, signalCache, extracts, ops), channel);
        List<CableNetwork.Endpoint<H>> activeInserts = active(level, signalCache, inserts, ops);
        // With no usable source or target, nothing is transferred and no result is recorded for
        // any face.
        if (activeExtracts.isEmpty() || activeInserts.isEmpty()) return;
        // The network-wide limit is the starting budget for each extract in each operation.
        // Per-face maxAmount can only lower it.
        int limit = network.transferLimit(channel);
        if (limit <= 0) return;

        MetricsData metrics = MetricsManager.get(level);
        // Indexed by Direction ordinal and summed over every operation. For example, three
        // operations that each move 16 from the north face leave 48 in that face's slot.
        int[] moved = new int[Direction.values().length];
        // Number of repetitions per tick, chosen from the extractor's cable type, this channel and
        // its tier.
        int operations = CableConfig.operationsPerTick(
                extractor.getCableType(), channel, extractor.getCableTier());
        for (int i = 0; i < operations; i++) {
            transferChannel(level, extractor, activeExtracts, activeInserts, limit, ops, moved, metrics);
        }
        // Runs after all operations, so each awake extract face records its total for the tick,
        // including zero when nothing moved.
        recordIfAttempted(extractor, gameTime, channel, activeExtracts, activeInserts, moved, limit);
    }

    /**
     * Keeps the input order and drops faces the extractor reports as sleeping for this channel at
     * this game time.
     */
    private static <H> List<CableNetwork.Endpoint<H>> awake(CableBlockEntity extractor, long gameTime,
            List<CableNetwork.Endpoint<H>> extracts, CableType channel) {
        List<CableNetwork.Endpoint<H>> awake = new ArrayList<>(extracts.size());
        for (CableNetwork.Endpoint<H> extract : extracts) {
            if (!extractor.isTransferSleeping(extract.face(), channel, gameTime)) {
                awake.add(extract);
            }
        }
        return awake;
    }

    /**
     * Repeats runChannel's guards so that nothing is recorded when no transfer could have been
     * attempted.
     */
    private static <H> void recordIfAttempted(CableBlockEntity extractor, long gameTime, CableType channel,
            List<CableNetwork.Endpoint<H>> extracts, List<CableNetwork.Endpoint<H>> inserts, int[] moved, int networkLimit) {
        if (extracts.isEmpty() || inserts.isEmpty() || networkLimit <= 0) return;
        for (CableNetwork.Endpoint<H> extract : extracts) {
            extractor.recordTransferResult(extract.face(), channel, gameTime, moved[extract.face().ordinal()]);
        }
    }

    /**
     * Endpoints with an IGNORED signal mode skip the redstone lookup entirely. The others read the
     * cached neighbour signal at their cable position. An endpoint without a handler is always
     * dropped.
     */
    private static <H> List<CableNetwork.Endpoint<H>> active(ServerLevel level,
            Map<BlockPos, Boolean> signalCache, List<CableNetwork.Endpoint<H>> endpoints, ChannelOps<H> ops) {
        List<CableNetwork.Endpoint<H>> active = new ArrayList<>(endpoints.size());
        for (CableNetwork.Endpoint<H> endpoint : endpoints) {
            FaceConfig.SignalMode signal = ops.signal(endpoint.config());
            if (signal != FaceConfig.SignalMode.IGNORED) {
                boolean powered = signalCache.computeIfAbsent(
                        endpoint.cablePos(), level::hasNeighborSignal);
                if (!signalActive(powered, signal)) continue;
            }
            if (endpoint.handler() == null) continue;
            active.add(endpoint);
        }
        return active;
    }

    /**
     * HIGH requires a powered cable position and LOW requires an unpowered one.
     */
    private static boolean signalActive(boolean powered, FaceConfig.SignalMode signal) {
        return switch (signal) {
            case IGNORED -> true;
            case HIGH -> powered;
            case LOW -> !powered;
        };
    }

    private static <H> void transferChannel(ServerLevel level, CableBlockEntity extractor,
            List<CableNetwork.Endpoint<H>> extracts, List<CableNetwork.Endpoint<H>> inserts,
            int networkLimit, ChannelOps<H> ops, int[] moved, MetricsData metrics) {
        if (extracts.isEmpty() || inserts.isEmpty() || networkLimit <= 0) return;
        for (CableNetwork.Endpoint<H> extract : extracts) {
            // Example: a network limit of 64 with a face maxAmount of 16 gives 16. A maxAmount of
            // 0 or below leaves 64.
            int initial = limit(networkLimit, ops.maxAmount(extract.config()));
            if (initial <= 0) continue;
            moved[extract.face().ordinal()] += transferBatch(level, extractor, extract, inserts,
                    initial, ops, metrics);
        }
    }

    /**
     * One root transaction per extract per operation. Every transfer opens nested transactions
     * under it, and the method returns how much of the initial budget was used.
     */
    private static <H> int transferBatch(ServerLevel level, CableBlockEntity extractor, CableNetwork.Endpoint<H> extract,
            List<CableNetwork.Endpoint<H>> inserts, int initial, ChannelOps<H> ops, MetricsData metrics) {
        try (Transaction tx = Transaction.openRoot()) {
            int remaining = initial;
            FaceConfig.Distribution distribution = ops.distribution(extract.config());
            // NEAREST walks the inserts in the order the list gives them and fills each in turn
            // until the budget runs out.
            if (distribution == FaceConfig.Distribution.NEAREST) {
                for (CableNetwork.Endpoint<H> insert : inserts) {
                    if (remaining <= 0) break;
                    // Skips targets that are the same block or the same handler as the source, so
                    // a block is never fed back into itself.
                    if (sameTarget(extract, insert)) continue;
                    int insertLimit = limit(remaining, ops.maxAmount(insert.config()));
                    if (insertLimit <= 0) continue;
                    remaining -= timedTransfer(level, extractor, extract, insert, insertLimit, tx, ops, metrics);
                }
            } else {
                // Random and round-robin first collect the valid targets, so shuffling and the
                // rotating index only cover endpoints that can receive.
                List<CableNetwork.Endpoint<H>> candidates = new ArrayList<>(inserts.size());
                for (CableNetwork.Endpoint<H> insert : inserts) {
                    if (!sameTarget(extract, insert)) {
                        candidates.add(insert);
                    }
                }
                // With no candidates the batch still commits and returns 0, because remaining
                // equals initial.
                if (candidates.isEmpty()) {
                } else if (distribution == FaceConfig.Distribution.RANDOM) {
                    Collections.shuffle(candidates);
                    for (CableNetwork.Endpoint<H> insert : candidates) {
                        if (remaining <= 0) {
                            break;
                        }
                        int insertLimit = limit(remaining, ops.maxAmount(insert.config()));
                        if (insertLimit <= 0) {
                            continue;
                        }
                        remaining -= timedTransfer(level, extractor, extract, insert, insertLimit, tx, ops, metrics);
                    }
                } else {
                    // Any mode other than NEAREST and RANDOM rotates its start point. The
                    // extractor supplies an offset per face and channel, bounded by the candidate
                    // count. With 3 candidates and offset 2, the visit order is 2, 0, 1.
                    int offset = extractor.nextRoundRobinIndex(extract.face(), ops.channel(), candidates.size());
                    for (int i = 0; i < candidates.size() && remaining > 0; i++) {
                        CableNetwork.Endpoint<H> insert = candidates.get((offset + i) % candidates.size());
                        int insertLimit = limit(remaining, ops.maxAmount(insert.config()));
                        if (insertLimit <= 0) continue;
                        remaining -= timedTransfer(level, extractor, extract, insert, insertLimit, tx, ops, metrics);
                    }
                }
            }
            // Makes permanent the nested transfers that committed. Those that were not committed
            // were already rolled back when their own transaction closed.
            tx.commit();
            return initial - remaining;
        }
    }

    private static <H> int timedTransfer(ServerLevel level, CableBlockEntity extractor, CableNetwork.Endpoint<H> extract,
            CableNetwork.Endpoint<H> insert, int insertLimit, net.neoforged.neoforge.transfer.transaction.TransactionContext tx,
            ChannelOps<H> ops, MetricsData metrics) {
        // Times the whole transfer call and records it even when 0 moved, together with the
        // insert's distance and the extracting face.
        long start = System.nanoTime();
        int moved = ops.transfer(extract, insert, insertLimit, tx);
        metrics.record(ops.channel(), moved, System.nanoTime() - start, insert.distance(),
                level.dimension(), extractor.getBlockPos(), extract.face());
        return moved;
    }

    private static boolean sameTarget(CableNetwork.Endpoint<?> extract, CableNetwork.Endpoint<?> insert) {
        // Two endpoints count as the same target when they share a block position or hold the very
        // same handler instance.
        return extract.targetPos().equals(insert.targetPos()) || extract.handler() == insert.handler();
    }

    /**
     * A configured value of 0 or below means no cap. For example, limit(64, 0) is 64 and limit(64,
     * 10) is 10.
     */
    private static int limit(int base, int configured) {
        return configured > 0 ? Math.min(base, configured) : base;
    }

    /**
     * Inserts first and then extracts exactly what was inserted. If the extract falls short, the
     * nested transaction closes without commit and the insert is undone, so energy is neither
     * created nor lost.
     */
    private static int transferEnergy(CableNetwork.Endpoint<EnergyHandler> source,
            CableNetwork.Endpoint<EnergyHandler> destination, int limit,
            net.neoforged.neoforge.transfer.transaction.TransactionContext parent) {
        EnergyHandler src = source.handler();
        EnergyHandler dst = destination.handler();
        if (src == null || dst == null || src == dst) return 0;
        int available = src.getAmountAsInt();
        // Example: capacity 1000 holding 900 gives 100 free. With 500 available and a limit of
        // 256, the amount is min(500, 100, 256) = 100.
        int free = dst.getCapacityAsInt() - dst.getAmountAsInt();
        int amount = Math.min(Math.min(available, free), limit);
        if (amount <= 0) return 0;
        try (Transaction tx = Transaction.open(parent)) {
            int inserted = dst.insert(amount, tx);
            if (inserted <= 0) return 0;
            int extracted = src.extract(inserted, tx);
            if (extracted != inserted) return 0;
            tx.commit();
            return extracted;
        }
    }

    /**
     * Convenience overload. Its zero keep amounts switch off both keep checks, and it passes an
     * empty slot selection string for both ends.
     */
    public static <T extends Resource> int transferResources(CableNetwork.Endpoint<ResourceHandler<T>> source,
            CableNetwork.Endpoint<ResourceHandler<T>> destination, int limit, BiPredicate<T, FaceConfig> filter,
            net.neoforged.neoforge.transfer.transaction.TransactionContext parent) {
        return transferResources(source, destination, limit, filter,
                config -> 0, config -> 0, config -> "", config -> "", parent);
    }

    /**
     * Walks the source slots in order and moves each slot's resource into the destination within
     * one nested transaction per slot. It stops once the limit has been moved.
     */
    public static <T extends Resource> int transferResources(CableNetwork.Endpoint<ResourceHandler<T>> source,
            CableNetwork.Endpoint<ResourceHandler<T>> destination, int limit, BiPredicate<T, FaceConfig> filter,
            ToIntFunction<FaceConfig> keepHere, ToIntFunction<FaceConfig> keepAmount,
            Function<FaceConfig, String> sourceSlots, Function<FaceConfig, String> destinationSlots,
            net.neoforged.neoforge.transfer.transaction.TransactionContext parent) {
        ResourceHandler<T> src = source.handler();
        ResourceHandler<T> dst = destination.handler();
        if (src == null || dst == null || src == dst) return 0;
        // Any transfer touching a cauldron endpoint is refused unless cauldron fluid interaction
        // is enabled in the config.
        if ((source.cauldron() || destination.cauldron()) && !CableConfig.cauldronFluidInteraction()) return 0;
        // Each end keeps its own memo, so runs of slots holding the same resource reuse the
        // previous filter result.
        FilterMemo<T> sourceFilter = new FilterMemo<>(filter, source.config());
        FilterMemo<T> destinationFilter = new FilterMemo<>(filter, destination.config());
        // A negative keep-here value is clamped to 0, which disables the source-side check.
        int keepHereAmount = Math.max(0, keepHere.applyAsInt(source.config()));
        int keepAmountValue = combineKeep(
                keepAmount.applyAsInt(source.config()),
                keepAmount.applyAsInt(destination.config()));
        // A null mask means no slot restriction. Both the slot skip below and insertIntoSlots
        // check for null.
        boolean[] sourceSlotMask = SlotSelection.mask(sourceSlots.apply(source.config()), src.size());
        boolean[] destinationSlotMask = SlotSelection.mask(destinationSlots.apply(destination.config()), dst.size());
        // The stock maps are only written when their keep amount is positive, so the immutable
        // empty maps are never mutated.
        Map<T, Integer> sourceStock = keepHereAmount > 0 ? new HashMap<>() : Map.of();
        Map<T, Integer> destinationStock = keepAmountValue > 0 ? new HashMap<>() : Map.of();
        int moved = 0;
        for (int slot = 0; slot < src.size() && moved < limit; slot++) {
            if (sourceSlotMask != null && !sourceSlotMask[slot]) continue;
            T resource = src.getResource(slot);
            if (resource.isEmpty()) continue;
            // Cauldrons only accept fluids that have a bucket form
            if ((source.cauldron() || destination.cauldron())
                    && resource instanceof FluidResource fluid
                    && fluid.getFluid().getBucket() == Items.AIR) continue;
            if (!sourceFilter.test(resource) || !destinationFilter.test(resource)) continue;
            int available = src.getAmountAsInt(slot);
            if (available <= 0) continue;
            // Caps the request by what is still left of this call's budget.
            int requested = Math.min(available, limit - moved);
            if (keepHereAmount > 0) {
                // The source total for a resource is counted once across all slots and then
                // adjusted after each move. Example: keep 10 with 25 stored caps the request at
                // 15, and 10 stored skips the slot.
                int stored = sourceStock.computeIfAbsent(resource, value -> countStored(src, value));
                if (stored <= keepHereAmount) {
                    continue;
                }
                requested = Math.min(requested, stored - keepHereAmount);
            }
            if (keepAmountValue > 0) {
                // The destination is only filled up to the keep amount. Example: keep 64 with 50
                // already stored caps the request at 14.
                int stored = destinationStock.computeIfAbsent(resource, value -> countStored(dst, value));
                if (stored >= keepAmountValue) {
                    continue;
                }
                requested = Math.min(requested, keepAmountValue - stored);
            }
            // The continue inside this block closes the transaction without commit, so a failed
            // attempt leaves no partial change.
            try (Transaction tx = Transaction.open(parent)) {
                int inserted = insertIntoSlots(dst, destinationSlotMask, resource, requested, tx);
                if (inserted <= 0) continue;
                // Extracts from the exact slot that was read. If it yields less than was inserted,
                // the insert is rolled back with the uncommitted transaction.
                int extracted = src.extract(slot, resource, inserted, tx);
                if (extracted == inserted) {
                    tx.commit();
                    moved += extracted;
                    if (keepHereAmount > 0) {
                        // Keeping the cached totals current lets later slots of the same resource
                        // respect the keep limits without recounting.
                        sourceStock.merge(resource, -extracted, Integer::sum);
                    }
                    if (keepAmountValue > 0) {
                        destinationStock.merge(resource, extracted, Integer::sum);
                    }
                }
            }
        }
        return moved;
    }

    /**
     * Without a mask the handler chooses the slots. With a mask, the allowed slots are filled one
     * after another until the amount is reached, and the loop is bounded by both the mask length
     * and the handler size.
     */
    private static <T extends Resource> int insertIntoSlots(ResourceHandler<T> handler, boolean[] mask, T resource,
            int amount, net.neoforged.neoforge.transfer.transaction.TransactionContext parent) {
        if (mask == null) {
            return handler.insert(resource, amount, parent);
        }
        int inserted = 0;
        for (int slot = 0; slot < mask.length && slot < handler.size() && inserted < amount; slot++) {
            if (!mask[slot]) continue;
            inserted += handler.insert(slot, resource, amount - inserted, parent);
        }
        return inserted;
    }

    /**
     * Negative values become 0, and 0 means unset. When both ends are set, the smaller one wins.
     * For example, 32 and 64 give 32, while 0 and 64 give 64.
     */
    private static int combineKeep(int sourceAmount, int destinationAmount) {
        int source = Math.max(0, sourceAmount);
        int destination = Math.max(0, destinationAmount);
        if (source <= 0) return destination;
        if (destination <= 0) return source;
        return Math.min(source, destination);
    }

    /**
     * Sums the amounts of every slot whose resource equals the given one. Empty slots do not match
     * a non-empty resource.
     */
    private static <T extends Resource> int countStored(ResourceHandler<T> handler, T resource) {
        int total = 0;
        for (int slot = 0; slot < handler.size(); slot++) {
            if (resource.equals(handler.getResource(slot))) {
                total += handler.getAmountAsInt(slot);
            }
        }
        return total;
    }

    /**
     * Remembers only the last resource tested, so alternating resources evaluate the filter each
     * time.
     */
    private static final class FilterMemo<T extends Resource> {
        private final BiPredicate<T, FaceConfig> filter;
        private final FaceConfig config;
        private T lastResource;
        private boolean lastResult;

        private FilterMemo(BiPredicate<T, FaceConfig> filter, FaceConfig config) {
            this.filter = filter;
            this.config = config;
        }

        boolean test(T resource) {
            // lastResource starts as null, so the first test always runs the filter. The identity
            // check avoids calling equals on repeats.
            if (lastResource != null && (resource == lastResource || resource.equals(lastResource))) {
                return lastResult;
            }
            lastResource = resource;
            lastResult = filter.test(resource, config);
            return lastResult;
        }
    }

    private static boolean matchesItemFilter(ItemResource resource, FaceConfig config) {
        FaceConfig.ItemFilter filter = config.item().filter();
        // A disabled filter, or one with neither an item nor a tag, lets every item through.
        if (!filter.enabled()) {
            return true;
        }
        boolean hasItem = filter.item().isPresent();
        boolean hasTag = !AIR.equals(filter.tag());
        if (!hasItem && !hasTag) {
            return true;
        }
        boolean matched = (hasItem && matchesItemTemplate(resource, filter.item().get(), filter))
                || (hasTag && resource.typeHolder().is(itemTag(filter.tag())));
        // Inversion flips the match result: inverted with a match gives false, and inverted
        // without a match gives true.
        return filter.inverted() != matched;
    }

    /**
     * Without NBT matching, only the item type is compared. With it, the full components must
     * match, unless durability is ignored, in which case the damage component is removed from both
     * sides first.
     */
    private static boolean matchesItemTemplate(ItemResource resource, ItemStackTemplate template, FaceConfig.ItemFilter filter) {
        if (!filter.nbtMatch()) {
            return resource.getItem() == template.item().value();
        }
        if (!filter.ignoreDurability()) {
            return resource.matches(template);
        }
        return resource.without(DataComponents.DAMAGE).equals(ItemResource.of(template).without(DataComponents.DAMAGE));
    }

    /**
     * Same rules as the item filter: disabled or empty passes everything, either the fluid
     * template or the tag can match, and inversion flips the result.
     */
    private static boolean matchesFluidFilter(FluidResource resource, FaceConfig config) {
        FaceConfig.FluidFilter filter = config.fluid().filter();
        if (!filter.enabled()) {
            return true;
        }
        boolean hasFluid = filter.fluid().isPresent();
        boolean hasTag = !AIR.equals(filter.tag());
        if (!hasFluid && !hasTag) {
            return true;
        }
        boolean matched = (hasFluid && resource.matches((FluidStackTemplate) filter.fluid().get()))
                || (hasTag && resource.typeHolder().is(fluidTag(filter.tag())));
        return filter.inverted() != matched;
    }

    /**
     * Returns the cached tag key for the identifier, creating it in the item registry on first
     * use.
     */
    private static TagKey<Item> itemTag(Identifier id) {
        return ITEM_TAGS.computeIfAbsent(id, value -> TagKey.create(Registries.ITEM, value));
    }

    /**
     * Same as itemTag, but for the fluid registry.
     */
    private static TagKey<Fluid> fluidTag(Identifier id) {
        return FLUID_TAGS.computeIfAbsent(id, value -> TagKey.create(Registries.FLUID, value));
    }

    /**
     * Moves up to limit from source to destination inside the given transaction and returns the
     * amount moved.
     */
    @FunctionalInterface
    public interface Transfer<H> {
        int apply(CableNetwork.Endpoint<H> source, CableNetwork.Endpoint<H> destination,
                int limit, net.neoforged.neoforge.transfer.transaction.TransactionContext tx);
    }

    /**
     * Bundles how one channel reads its distribution, max amount and signal mode from a face
     * config, along with its transfer function, so runChannel can work on any handler type.
     */
    public record ChannelOps<H>(
            CableType channel,
            Function<FaceConfig, FaceConfig.Distribution> distributionFn,
            ToIntFunction<FaceConfig> maxAmountFn,
            Function<FaceConfig, FaceConfig.SignalMode> signalFn,
            Transfer<H> transferFn) {
        public FaceConfig.Distribution distribution(FaceConfig config) {
            return distributionFn.apply(config);
        }

        public int maxAmount(FaceConfig config) {
            return maxAmountFn.applyAsInt(config);
        }

        public FaceConfig.SignalMode signal(FaceConfig config) {
            return signalFn.apply(config);
        }

        public int transfer(CableNetwork.Endpoint<H> source, CableNetwork.Endpoint<H> destination,
                int limit, net.neoforged.neoforge.transfer.transaction.TransactionContext tx) {
            return transferFn.apply(source, destination, limit, tx);
        }
    }
}
