/*
 * Resolves the redstone signal carried by a network of connected cables and lists the network's
 * output faces, with one lazily created manager per server level. Both public entry points run the
 * same breadth-first scan from a cable position. Signal resolution takes the strongest input
 * across all extract faces, pushes it to every member cable, and caches it per position for the
 * current game tick only, so later queries in that tick skip the scan. Managers live in a weak map
 * keyed by level and are also removed when the level unloads.
 */
package com.Telsalor.Nexus.Cables.network;

import com.Telsalor.Nexus.Cables.blocks.CableBlock;
import com.Telsalor.Nexus.Cables.blocks.CableBlockEntity;
import com.Telsalor.Nexus.Cables.components.CableType;
import com.Telsalor.Nexus.Cables.components.FaceConfig;
import com.Telsalor.Nexus.Cables.config.CableConfig;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.LevelEvent;

@EventBusSubscriber(modid = "infinity_nexus_cables")
public final class RedstoneNetworkManager {
    /**
     * The weak map lets an entry go once its level is no longer strongly referenced; onLevelUnload
     * also removes it explicitly.
     */
    private static final Map<ServerLevel, RedstoneNetworkManager> MANAGERS = new WeakHashMap<>();

    private final ServerLevel level;
    /**
     * Holds the resolved signal per cable position for the tick in redstoneTick; one scan fills it
     * for every member of a network, so the other cables in that network hit the cache.
     */
    private final Map<BlockPos, Integer> redstoneValues = new HashMap<>();
    /**
     * Starting at -1 makes the first resolveRedstone call clear the cache and record the current
     * tick.
     */
    private long redstoneTick = -1;

    private RedstoneNetworkManager(ServerLevel level) {
        this.level = level;
    }

    /**
     * Creates the level's manager on first use, then answers from the per-tick cache or a fresh
     * scan.
     */
    public static int getRedstoneSignal(ServerLevel level, BlockPos pos) {
        return MANAGERS
                .computeIfAbsent(level, RedstoneNetworkManager::new)
                .resolveRedstone(pos);
    }

    /**
     * Scans without reading neighbour signals, so it neither changes member cables nor touches the
     * signal cache.
     */
    public static List<Connection> collectOutputs(ServerLevel level, BlockPos pos) {
        return MANAGERS
                .computeIfAbsent(level, RedstoneNetworkManager::new)
                .scan(pos, false)
                .outputs();
    }

    private int resolveRedstone(BlockPos pos) {
        long gameTime = level.getGameTime();

        // Cached signals are only valid for the current game tick.
        if (redstoneTick != gameTime) {
            redstoneTick = gameTime;
            redstoneValues.clear();
        }

        Integer cached = redstoneValues.get(pos);

        // On a miss the scan caches every member, including pos when it is a redstone-capable
        // cable; if pos is not such a cable, there are no members, 0 is returned, and nothing is
        // cached, so each call rescans.
        return cached != null ? cached : computeRedstone(pos);
    }

    private int computeRedstone(BlockPos origin) {
        Scan scan = scan(origin, true);

        // Every member receives the same network-wide value; for example, members A, B and C, with
        // extract inputs of 3 and 7 somewhere in the network, all receive 7.
        for (CableBlockEntity member : scan.members()) {
            member.applyRedstoneSignal(level, scan.signal());
            redstoneValues.put(member.getBlockPos(), scan.signal());
        }

        return scan.signal();
    }

    /**
     * Breadth-first walk over same-type cables that have a redstone channel, bounded by a hop
     * limit. It collects member cables, non-extract enabled faces as outputs, and, only when
     * resolveSignal is true, the maximum extract input.
     */
    private Scan scan(BlockPos origin, boolean resolveSignal) {
        int signal = 0;
        // The fallback limit of 64 applies when origin holds no cable entity; otherwise the limit
        // comes from the config for the origin's type and tier on the redstone channel.
        int maxHops = 64;

        if (level.getBlockEntity(origin) instanceof CableBlockEntity originCable) {
            maxHops = CableConfig.hops(
                    originCable.getCableType(),
                    CableType.REDSTONE,
                    originCable.getCableTier()
            );
        }

        Set<BlockPos> visited = new HashSet<>();
        List<CableBlockEntity> members = new ArrayList<>();
        List<Connection> outputs = new ArrayList<>();
        Deque<ScanEntry> queue = new ArrayDeque<>();

        queue.add(new ScanEntry(origin, 0));
        // Marking origin visited before the loop stops a neighbour from queueing it again.
        visited.add(origin);

        while (!queue.isEmpty()) {
            ScanEntry entry = queue.poll();
            BlockPos cablePos = entry.pos();

            // Unloaded positions are skipped rather than loaded, so a network is cut off at
            // unloaded chunks.
            if (!level.isLoaded(cablePos)) {
                continue;
            }

            BlockState state = level.getBlockState(cablePos);

            if (!(state.getBlock() instanceof CableBlock block)) {
                continue;
            }

            // Cables without a redstone channel are not members and are not expanded, so they
            // split the network.
            if (!(level.getBlockEntity(cablePos) instanceof CableBlockEntity be)
                    || !be.hasRedstoneChannel()) {
                continue;
            }

            members.add(be);

            for (Direction dir : Direction.values()) {
                // Only sides whose connection property is true are followed or treated as faces.
                if (!state.getValue(CableBlock.getProperty(dir))) {
                    continue;
                }

                BlockPos neighborPos = cablePos.relative(dir);

                if (!level.isLoaded(neighborPos)) {
                    continue;
                }

                BlockState neighborState = level.getBlockState(neighborPos);

                if (neighborState.getBlock() instanceof CableBlock neighborBlock) {
                    // A neighbouring cable of another type is neither traversed nor treated as an
                    // output face.
                    if (neighborBlock.getCableType() != block.getCableType()) {
                        continue;
                    }

                    // A link between two cables counts only if both sides show it connected.
                    if (!neighborState.getValue(CableBlock.getProperty(dir.getOpposite()))) {
                        continue;
                    }

                    // The distance check comes first, so a cable that is too far is not marked
                    // visited. With maxHops 2, cables at distances 1 and 2 join, but a cable at
                    // distance 3 is never queued. Breadth-first order means each cable is first
                    // reached at its shortest distance.
                    if (entry.distance() < maxHops && visited.add(neighborPos)) {
                        queue.add(new ScanEntry(neighborPos, entry.distance() + 1));
                    }

                    continue;
                }

                // Any non-cable neighbour is an endpoint governed by this cable's face
                // configuration for that side.
                FaceConfig config = be.getFaceConfig(dir);

                if (!config.redstone().enabled()) {
                    continue;
                }

                // Extract faces are inputs: the neighbour's signal goes through readRedstoneInput,
                // and the highest result across the network wins. Every other enabled mode is
                // recorded as an output.
                if (config.redstone().mode() == FaceConfig.Mode.EXTRACT) {
                    if (resolveSignal) {
                        int input = level.getSignal(neighborPos, dir);
                        signal = Math.max(signal, be.readRedstoneInput(level, dir, input));
                    }
                } else {
                    // The recorded distance is the hop count of the cable owning the face, not
                    // that count plus one.
                    outputs.add(new Connection(neighborPos, entry.distance()));
                }
            }
        }

        // Returns immutable copies, so callers cannot change the scan result.
        return new Scan(signal, List.copyOf(members), List.copyOf(outputs));
    }

    /**
     * An output face's target block and the hop count of the cable leading to it.
     */
    public record Connection(BlockPos targetPos, int distance) {}

    /**
     * The result of one scan: the strongest input signal (0 when none was read), the member cables
     * and the output connections.
     */
    record Scan(int signal, List<CableBlockEntity> members, List<Connection> outputs) {}

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        // Only server levels have managers, so other level types are ignored.
        if (event.getLevel() instanceof ServerLevel serverLevel) {
            MANAGERS.remove(serverLevel);
        }
    }
}
