package com.Telsalor.Nexus.Cables.network;

import com.Telsalor.Nexus.Cables.blocks.CableBlock;
import com.Telsalor.Nexus.Cables.blocks.CableBlockEntity;
import com.Telsalor.Nexus.Cables.components.CableTier;
import com.Telsalor.Nexus.Cables.components.CableType;
import com.Telsalor.Nexus.Cables.components.FaceConfig;
import com.Telsalor.Nexus.Cables.config.CableConfig;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractCauldronBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.BlockCapabilityCache;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.item.ItemResource;

import org.jetbrains.annotations.Nullable;

/**
 * Immutable snapshot of a cable network: the cables it spans plus the block faces
 * they touch, classified by capability and resolved live. Once
 * {@linkplain #isStillValid invalid} it should be replaced by a fresh {@link #scan}.
 *
 * <p>Scanning is a breadth-first walk outward from one "starting" cable. Each
 * examined cable is part of the network; each connected block face that holds a
 * capability for one of the channels becomes an {@link Endpoint}. {@code EXTRACT}
 * faces become the extract list (only on the starting cable), {@code INSERT}
 * faces the insert list. Face config always comes from the adjacent cable's
 * {@link CableBlockEntity}, so it follows the cable, not the starter.
 *
 * <p>A {@link CableType#UNIVERSAL} cable carries every channel, so one face can
 * move items, energy, fluid and gas at once.
 *
 * <p>Traversal is capped at the starter's maximum hop count, and each channel at
 * its own hop budget. Each endpoint records the hop distance it was found at,
 * and inserts are ordered by distance so the closest receiver comes first.
 */
public final class CableNetwork {

    private static final BlockCapability<ResourceHandler<ItemResource>, @Nullable Direction> ITEM_CAP = Capabilities.Item.BLOCK;
    private static final BlockCapability<EnergyHandler, @Nullable Direction> ENERGY_CAP = Capabilities.Energy.BLOCK;
    private static final BlockCapability<ResourceHandler<FluidResource>, @Nullable Direction> FLUID_CAP = Capabilities.Fluid.BLOCK;

    /** Per-dimension topology revision, bumped by {@link #markTopologyChanged}. */
    private static final Map<ResourceKey<Level>, Long> TOPOLOGY_VERSIONS = new HashMap<>();

    private final Map<BlockPos, CableNode> nodes;
    private final Map<BlockPos, List<BlockPos>> links;
    private final List<BlockPos> unloadedFrontier;

    private final List<Endpoint<ResourceHandler<ItemResource>>> itemExtracts;
    private final List<Endpoint<ResourceHandler<ItemResource>>> itemInserts;
    private final List<Endpoint<EnergyHandler>> energyExtracts;
    private final List<Endpoint<EnergyHandler>> energyInserts;
    private final List<Endpoint<ResourceHandler<FluidResource>>> fluidExtracts;
    private final List<Endpoint<ResourceHandler<FluidResource>>> fluidInserts;
    private final List<Endpoint<?>> gasExtracts;
    private final List<Endpoint<?>> gasInserts;
    private final List<EntityEndpoint> entityExtracts;
    private final List<EntityEndpoint> entityInserts;

    /**
     * Throughput capacity per common channel: the smallest per-operation amount
     * among the cables within that channel's own reach, so the weakest cable
     * caps the channel.
     */
    private final Map<CableType, Integer> transferLimits;

    private CableNetwork(Map<BlockPos, CableNode> nodes,
                        Map<BlockPos, List<BlockPos>> links,
                        List<BlockPos> unloadedFrontier,
                        List<Endpoint<ResourceHandler<ItemResource>>> itemExtracts,
                        List<Endpoint<ResourceHandler<ItemResource>>> itemInserts,
                        List<Endpoint<EnergyHandler>> energyExtracts,
                        List<Endpoint<EnergyHandler>> energyInserts,
                        List<Endpoint<ResourceHandler<FluidResource>>> fluidExtracts,
                        List<Endpoint<ResourceHandler<FluidResource>>> fluidInserts,
                        List<Endpoint<?>> gasExtracts,
                        List<Endpoint<?>> gasInserts,
                        List<EntityEndpoint> entityExtracts,
                        List<EntityEndpoint> entityInserts,
                        Map<CableType, Integer> transferLimits) {
        // unmodifiableMap wraps the scan's maps instead of copying them, and the per-cable lists
        // inside links remain the scan's ArrayLists. nodes keeps its LinkedHashMap order, which is
        // the order cables were examined.
        this.nodes = Collections.unmodifiableMap(nodes);
        this.links = Collections.unmodifiableMap(links);
        this.unloadedFrontier = List.copyOf(unloadedFrontier);
        this.itemExtracts = List.copyOf(itemExtracts);
        this.itemInserts = List.copyOf(itemInserts);
        this.energyExtracts = List.copyOf(energyExtracts);
        this.energyInserts = List.copyOf(energyInserts);
        this.fluidExtracts = List.copyOf(fluidExtracts);
        this.fluidInserts = List.copyOf(fluidInserts);
        this.gasExtracts = List.copyOf(gasExtracts);
        this.gasInserts = List.copyOf(gasInserts);
        this.entityExtracts = List.copyOf(entityExtracts);
        this.entityInserts = List.copyOf(entityInserts);
        this.transferLimits = Collections.unmodifiableMap(transferLimits);
    }

    /**
     * Builds a network from the cable at {@code extractorPos}, expanding
     * outward through directly connected cable only. A cable the starter cannot
     * reach never contributes endpoints, however its face is configured — the
     * starting cable's own type and tier bound the scan's reach.
     *
     * <p>Unloaded neighbour positions are not crossed, but are noted so that
     * {@linkplain #isStillValid validity} fails once they load.
     */
    public static CableNetwork scan(ServerLevel level, BlockPos extractorPos) {
        Map<BlockPos, CableNode> nodes = new LinkedHashMap<>();
        Map<BlockPos, List<BlockPos>> links = new HashMap<>();
        List<BlockPos> unloadedFrontier = new ArrayList<>();
        List<Endpoint<ResourceHandler<ItemResource>>> itemExtracts = new ArrayList<>();
        List<Endpoint<ResourceHandler<ItemResource>>> itemInserts = new ArrayList<>();
        List<Endpoint<EnergyHandler>> energyExtracts = new ArrayList<>();
        List<Endpoint<EnergyHandler>> energyInserts = new ArrayList<>();
        List<Endpoint<ResourceHandler<FluidResource>>> fluidExtracts = new ArrayList<>();
        List<Endpoint<ResourceHandler<FluidResource>>> fluidInserts = new ArrayList<>();
        List<Endpoint<?>> gasExtracts = new ArrayList<>();
        List<Endpoint<?>> gasInserts = new ArrayList<>();
        List<EntityEndpoint> entityExtracts = new ArrayList<>();
        List<EntityEndpoint> entityInserts = new ArrayList<>();

        // When the start position holds no cable block entity, the hop budgets fall back to those
        // of an ITEM T1 cable. The loop then skips the start, leaving the network with no nodes.
        CableType extractorType = CableType.ITEM;
        CableTier extractorTier = CableTier.T1;
        if (level.getBlockEntity(extractorPos) instanceof CableBlockEntity extractor) {
            extractorType = extractor.getCableType();
            extractorTier = extractor.getCableTier();
        }
        // maxHops bounds how far the walk goes. The per-channel budgets below only decide which
        // examined cables yield endpoints and count toward transferLimits. A channel budget above
        // maxHops therefore reaches no further than maxHops.
        int maxHops = CableConfig.maxHops(extractorType, extractorTier);
        int itemHops = CableConfig.hops(extractorType, CableType.ITEM, extractorTier);
        int energyHops = CableConfig.hops(extractorType, CableType.ENERGY, extractorTier);
        int fluidHops = CableConfig.hops(extractorType, CableType.FLUID, extractorTier);
        int gasHops = CableConfig.hops(extractorType, CableType.GAS, extractorTier);
        int entityHops = CableConfig.hops(extractorType, CableType.ENTITY, extractorTier);

        record ScanEntry(BlockPos pos, int distance) { }

        Deque<ScanEntry> queue = new ArrayDeque<>();
        Set<BlockPos> visited = new HashSet<>();
        // The start enters at distance 0 and is marked visited up front, so a cable loop leading
        // back to it never queues it again.
        queue.add(new ScanEntry(extractorPos, 0));
        visited.add(extractorPos);

        while (!queue.isEmpty()) {
            ScanEntry entry = queue.poll();
            BlockPos cablePos = entry.pos();
            // Neighbours are checked for loading before being queued, so this mainly catches an
            // unloaded start position. Such a start is dropped without entering unloadedFrontier,
            // so the resulting empty network still reports itself valid.
            if (!level.isLoaded(cablePos)) {
                continue;
            }
            BlockState state = level.getBlockState(cablePos);
            // A queued position that is no longer a cable block, or has no cable block entity, is
            // skipped and never becomes a node.
            if (!(state.getBlock() instanceof CableBlock)
                    || !(level.getBlockEntity(cablePos) instanceof CableBlockEntity cable)) {
                continue;
            }
            // The node is recorded before its faces are examined, so cables beyond every channel's
            // budget still appear in nodes.
            nodes.put(cablePos, new CableNode(cablePos, cable.getCableType(), cable.getCableTier()));

            for (Direction direction : Direction.values()) {
                if (!state.getValue(CableBlock.getProperty(direction))) {
                    continue;
                }
                BlockPos neighborPos = cablePos.relative(direction);
                if (!level.isLoaded(neighborPos)) {
                    // The same unloaded position is recorded once per cable face touching it;
                    // duplicates only repeat the isLoaded check in isStillValid.
                    unloadedFrontier.add(neighborPos);
                    continue;
                }
                BlockState neighborState = level.getBlockState(neighborPos);
                if (neighborState.getBlock() instanceof CableBlock) {
                    // Link cables only where both sides agree — the scan can then
                    // never wander through a face the player disabled.
                    if (!neighborState.getValue(CableBlock.getProperty(direction.getOpposite()))) {
                        continue;
                    }
                    // Each cable pair is linked only when examined from the end with the smaller
                    // packed position. When both cables are examined, the edge is still stored
                    // once in each direction instead of twice.
                    if (cablePos.asLong() < neighborPos.asLong()) {
                        links.computeIfAbsent(cablePos, k -> new ArrayList<>()).add(neighborPos);
                        links.computeIfAbsent(neighborPos, k -> new ArrayList<>()).add(cablePos);
                    }
                    // A cable at exactly maxHops is still examined and contributes endpoints, but
                    // its neighbours are not queued. Since visited is set when queueing, each
                    // cable enters the queue once, at its first (shortest) BFS distance. For
                    // example, maxHops 2 examines cables at distances 0, 1 and 2.
                    if (entry.distance() < maxHops && visited.add(neighborPos)) {
                        queue.add(new ScanEntry(neighborPos, entry.distance() + 1));
                    }
                    // A neighbouring cable never becomes an endpoint target, whether its link is
                    // accepted, refused, or lies past maxHops.
                    continue;
                }

                FaceConfig config = cable.getFaceConfig(direction);
                Direction targetSide = direction.getOpposite();

                // Each channel collects its own extract and insert endpoints from
                // this face, limited to that channel's hop budget.
                collectEndpoints(level, cable, direction, neighborPos, targetSide, config, extractorPos,
                        CableType.ITEM, config.item().enabled(), config.item().mode(),
                        ITEM_CAP, itemExtracts, itemInserts, false, entry.distance(), itemHops);
                collectEndpoints(level, cable, direction, neighborPos, targetSide, config, extractorPos,
                        CableType.ENERGY, config.energy().enabled(), config.energy().mode(),
                        ENERGY_CAP, energyExtracts, energyInserts, false, entry.distance(), energyHops);
                // A fluid endpoint backed by a cauldron is flagged as such.
                collectEndpoints(level, cable, direction, neighborPos, targetSide, config, extractorPos,
                        CableType.FLUID, config.fluid().enabled(), config.fluid().mode(),
                        FLUID_CAP, fluidExtracts, fluidInserts,
                        neighborState.getBlock() instanceof AbstractCauldronBlock,
                        entry.distance(), fluidHops);
                // Gas endpoints are collected through GasSupport.
                GasSupport.collect(level, cable, direction, neighborPos, targetSide, config,
                        extractorPos, config.gas().enabled(), config.gas().mode(),
                        entry.distance(), gasHops, gasExtracts, gasInserts);
                collectEntityEndpoint(level, cable, direction, neighborPos, config, extractorPos,
                        entry.distance(), entityHops, entityExtracts, entityInserts);
            }
        }

        // Order receivers nearest-first; inserts on cables not linked to the
        // starter are dropped.
        Map<BlockPos, Integer> distances = distancesFrom(links, extractorPos);
        // Extract lists are left as collected. They only ever hold faces of the starting cable,
        // all at distance 0.
        itemInserts = orderInserts(itemInserts, distances);
        energyInserts = orderInserts(energyInserts, distances);
        fluidInserts = orderInserts(fluidInserts, distances);
        gasInserts = orderAnyInserts(gasInserts, distances);
        entityInserts = orderEntityInserts(entityInserts, distances);

        Map<CableType, Integer> transferLimits = transferLimits(nodes, distances, extractorType, extractorTier);

        return new CableNetwork(nodes, links, unloadedFrontier, itemExtracts, itemInserts,
                energyExtracts, energyInserts, fluidExtracts, fluidInserts, gasExtracts, gasInserts,
                entityExtracts, entityInserts, transferLimits);
    }

    private static Map<CableType, Integer> transferLimits(
            Map<BlockPos, CableNode> nodes, Map<BlockPos, Integer> distances,
            CableType extractorType, CableTier extractorTier) {
        Map<CableType, Integer> limits = new EnumMap<>(CableType.class);
        // Only COMMON channels receive a limit; any other channel reads 0 through transferLimit.
        for (CableType channel : CableType.COMMON) {
            int channelHops = CableConfig.hops(extractorType, channel, extractorTier);
            // Only cables whose link distance is within this channel's hop budget count. Cables
            // missing from distances default to Integer.MAX_VALUE and are skipped. If the cables
            // in reach allow 64, 16 and 32, the limit is 16. If no cable is in reach, it is 0.
            int limit = nodes.values().stream()
                    .filter(node -> distances.getOrDefault(node.pos(), Integer.MAX_VALUE) <= channelHops)
                    .mapToInt(node -> CableConfig.transferAmount(node.type(), channel, node.tier()))
                    .min()
                    .orElse(0);
            limits.put(channel, limit);
        }
        return limits;
    }

    /** BFS hop distances from {@code start} over the scanned link graph. */
    private static Map<BlockPos, Integer> distancesFrom(Map<BlockPos, List<BlockPos>> links, BlockPos start) {
        Map<BlockPos, Integer> distances = new HashMap<>();
        Deque<BlockPos> queue = new ArrayDeque<>();
        distances.put(start, 0);
        queue.add(start);
        while (!queue.isEmpty()) {
            BlockPos pos = queue.poll();
            int next = distances.get(pos) + 1;
            for (BlockPos linked : links.getOrDefault(pos, List.of())) {
                // putIfAbsent returns null only on first discovery, so every position keeps its
                // smallest hop count and is queued once.
                if (distances.putIfAbsent(linked, next) == null) {
                    queue.add(linked);
                }
            }
        }
        return distances;
    }

    /** Drops endpoints off unlinked cables and sorts the rest nearest-first. */
    private static <H> List<Endpoint<H>> orderInserts(List<Endpoint<H>> inserts, Map<BlockPos, Integer> distances) {
        List<Endpoint<H>> ordered = new ArrayList<>(inserts.size());
        for (Endpoint<H> insert : inserts) {
            if (distances.containsKey(insert.cablePos())) {
                ordered.add(insert);
            }
        }
        // List.sort is stable, so endpoints on the same cable keep their discovery order, which
        // follows Direction.values(). Cables at equal distance fall back to BlockPos ordering, so
        // the result does not depend on queue order.
        ordered.sort(Comparator.comparingInt((Endpoint<H> e) -> distances.get(e.cablePos()))
                .thenComparing(Endpoint::cablePos));
        return ordered;
    }

    private static List<Endpoint<?>> orderAnyInserts(List<Endpoint<?>> inserts, Map<BlockPos, Integer> distances) {
        List<Endpoint<?>> ordered = new ArrayList<>(inserts.size());
        for (Endpoint<?> insert : inserts) {
            if (distances.containsKey(insert.cablePos())) {
                ordered.add(insert);
            }
        }
        ordered.sort(Comparator.comparingInt((Endpoint<?> e) -> distances.get(e.cablePos()))
                .thenComparing(Endpoint::cablePos));
        return ordered;
    }

    /** Appends at most one endpoint for {@code channel} on the cable's {@code face}, by mode. */
    private static <H> void collectEndpoints(ServerLevel level,
                                            CableBlockEntity cable,
                                            Direction face,
                                            BlockPos targetPos,
                                            Direction targetSide,
                                            FaceConfig config,
                                            BlockPos extractorPos,
                                            CableType channel,
                                            boolean channelOn,
                                            FaceConfig.Mode mode,
                                            BlockCapability<H, @Nullable Direction> capability,
                                            List<Endpoint<H>> extracts,
                                            List<Endpoint<H>> inserts,
                                            boolean cauldron,
                                            int distance,
                                            int hops) {
        // The channel must be on at this face (and carried by the cable) to
        // become an endpoint at all.
        if (!channelEnabled(cable.getCableType(), channel, channelOn)) {
            return;
        }

        // A face beyond the channel's hop budget takes no part in this scan.
        if (distance > hops) {
            return;
        }

        // Extract faces count only on the starting cable.
        if (mode == FaceConfig.Mode.EXTRACT && !cable.getBlockPos().equals(extractorPos)) {
            return;
        }

        // The cache is stored in the endpoint so that handler() resolves the capability live. A
        // target with no capability at scan time yields no endpoint. One that loses it later makes
        // handler() return null.
        BlockCapabilityCache<H, @Nullable Direction> cache = BlockCapabilityCache.create(capability, level, targetPos, targetSide);
        if (cache.getCapability() == null) {
            return;
        }
        Endpoint<H> endpoint = new Endpoint<>(cable.getBlockPos(), face, targetPos, cache, config, cauldron, distance);
        (mode == FaceConfig.Mode.EXTRACT ? extracts : inserts).add(endpoint);
    }

    /**
     * Appends at most one entity endpoint onto the cable's {@code face}: an air
     * target one block out.
     */
    private static void collectEntityEndpoint(ServerLevel level,
                                              CableBlockEntity cable,
                                              Direction face,
                                              BlockPos targetPos,
                                              FaceConfig config,
                                              BlockPos extractorPos,
                                              int distance,
                                              int hops,
                                              List<EntityEndpoint> extracts,
                                              List<EntityEndpoint> inserts) {
        FaceConfig.EntityChannel channel = config.entity();
        if (!channelEnabled(cable.getCableType(), CableType.ENTITY, channel.enabled())) {
            return;
        }
        // A face beyond the channel's hop budget takes no part in this scan.
        if (distance > hops) {
            return;
        }
        // Only an air block opens the target to entities.
        if (!level.getBlockState(targetPos).isAir()) {
            return;
        }
        if (channel.mode() == FaceConfig.Mode.EXTRACT && !cable.getBlockPos().equals(extractorPos)) {
            return;
        }
        EntityEndpoint endpoint = new EntityEndpoint(cable.getBlockPos(), face, targetPos, channel, cable.getCableTier(), distance);
        (channel.mode() == FaceConfig.Mode.EXTRACT ? extracts : inserts).add(endpoint);
    }

    private static List<EntityEndpoint> orderEntityInserts(List<EntityEndpoint> inserts, Map<BlockPos, Integer> distances) {
        List<EntityEndpoint> ordered = new ArrayList<>(inserts.size());
        for (EntityEndpoint insert : inserts) {
            if (distances.containsKey(insert.cablePos())) {
                ordered.add(insert);
            }
        }
        ordered.sort(Comparator.comparingInt((EntityEndpoint e) -> distances.get(e.cablePos()))
                .thenComparing(EntityEndpoint::cablePos));
        return ordered;
    }

    /** Current topology revision of {@code level}'s cable network (0 if untouched). */
    public static long topologyVersion(Level level) {
        return TOPOLOGY_VERSIONS.getOrDefault(level.dimension(), 0L);
    }

    /** Bumps this dimension's topology revision; ignored on the client. */
    public static void markTopologyChanged(Level level) {
        // Only server-side calls advance the revision; client calls leave the shared map
        // untouched.
        if (level.isClientSide()) {
            return;
        }
        // merge stores 1 for an untouched dimension and adds 1 on each later call. Any recorded
        // change therefore leaves the 0 that topologyVersion reports for untouched levels.
        TOPOLOGY_VERSIONS.merge(level.dimension(), 1L, Long::sum);
    }

    /**
     * Whether a channel's face should become an endpoint for a cable carrying
     * {@code cableType}: the face must be enabled in config, and the cable must
     * carry the channel — a {@link CableType#UNIVERSAL} cable carries every
     * channel, any other cable only its own.
     */
    private static boolean channelEnabled(CableType cableType, CableType channel, boolean enabled) {
        if (!enabled) {
            return false;
        }
        return cableType == channel || cableType == CableType.UNIVERSAL;
    }

    public boolean isEmpty() {
        return nodes.isEmpty();
    }

    /** True while no frontier position has loaded since the scan. */
    public boolean isStillValid(Level level) {
        // This check sees only positions that were unloaded during the scan. Cables broken or
        // reconfigured afterwards do not make it fail, and an empty frontier is valid forever.
        for (BlockPos pos : unloadedFrontier) {
            if (level.isLoaded(pos)) {
                return false;
            }
        }
        return true;
    }

    public List<Endpoint<ResourceHandler<ItemResource>>> itemExtracts() { return itemExtracts; }
    /** Ordered nearest cable first (hop distance from the starter). */
    public List<Endpoint<ResourceHandler<ItemResource>>> itemInserts() { return itemInserts; }
    public List<Endpoint<EnergyHandler>> energyExtracts() { return energyExtracts; }
    /** Ordered nearest cable first (hop distance from the starter). */
    public List<Endpoint<EnergyHandler>> energyInserts() { return energyInserts; }
    public List<Endpoint<ResourceHandler<FluidResource>>> fluidExtracts() { return fluidExtracts; }
    /** Ordered nearest cable first (hop distance from the starter). */
    public List<Endpoint<ResourceHandler<FluidResource>>> fluidInserts() { return fluidInserts; }

    /** Gas extract endpoints, collected through GasSupport. */
    public List<Endpoint<?>> gasExtracts() { return gasExtracts; }
    /** Gas insert endpoints, nearest cable first. */
    public List<Endpoint<?>> gasInserts() { return gasInserts; }

    /** Entity extracts contributed by this network scan. */
    public List<EntityEndpoint> entityExtracts() { return entityExtracts; }
    /** Entity insert endpoints, nearest cable first. */
    public List<EntityEndpoint> entityInserts() { return entityInserts; }

    /** Per-operation amount allowed on a {@linkplain CableType common channel}; 0 if none was computed. */
    public int transferLimit(CableType channel) {
        return transferLimits.getOrDefault(channel, 0);
    }

    public record CableNode(BlockPos pos, CableType type, CableTier tier) {
    }

    /** A connected block face capable of being drawn from, or delivered into, via a channel. */
    public record Endpoint<T>(BlockPos cablePos,
                              Direction face,
                              BlockPos targetPos,
                              BlockCapabilityCache<T, @Nullable Direction> capability,
                              FaceConfig config,
                              boolean cauldron,
                              int distance) {

        /** The live capability on the target, or {@code null} if the block currently has none. */
        public @Nullable T handler() {
            return capability.getCapability();
        }
    }

    /**
     * A connected air face that the cable can carry entities toward or away from.
     * {@code channel} is the face's entity config; {@code tier} is the cable's
     * tier and {@code distance} its hop distance.
     */
    public record EntityEndpoint(BlockPos cablePos,
                                 Direction face,
                                 BlockPos targetPos,
                                 FaceConfig.EntityChannel channel,
                                 CableTier tier,
                                 int distance) {
    }
}
