/*
 * Holds the state of one cable block: its type and tier, per-face configs, manual connection
 * overrides, facades, and transient transfer and redstone state. serverTick does the server work
 * in order. It first updates connections when the neighbor fingerprint has changed. It then runs
 * redstone scans and pulse expiry for cables with a redstone channel. Finally it runs
 * CableNetworkTransfer per channel on its configured interval while any face extracts. Face
 * configs, overrides and facades are saved and synced to clients, which rebuild model data from
 * the facades; loading resets all other state.
 */
package com.Telsalor.Nexus.Cables.blocks;

import com.Telsalor.Nexus.Cables.components.CableTier;
import com.Telsalor.Nexus.Cables.components.CableType;
import com.Telsalor.Nexus.Cables.components.FacadeData;
import com.Telsalor.Nexus.Cables.components.FaceConfig;
import com.Telsalor.Nexus.Cables.config.CableConfig;
import com.Telsalor.Nexus.Cables.network.CableNetwork;
import com.Telsalor.Nexus.Cables.network.CableNetworkTransfer;
import com.Telsalor.Nexus.Cables.network.RedstoneNetworkManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.model.data.ModelData;

import org.jetbrains.annotations.Nullable;

public class CableBlockEntity extends BlockEntity {
    /**
     * Per-face save keys are these prefixes plus the direction's serialized name, e.g. "face_"
     * followed by the name of the face.
     */
    private static final String FACE_CONFIG_PREFIX = "face_";
    private static final String FACADE_PREFIX = "facade_";

    private final CableType cableType;
    private final CableTier cableTier;
    /**
     * Holds only faces whose config differs from FaceConfig.empty; getFaceConfig falls back to the
     * empty config for faces with no entry.
     */
    private final Map<Direction, FaceConfig> faceConfigs = new EnumMap<>(Direction.class);
    /**
     * Per-face, per-channel index that nextRoundRobinIndex hands out next; not saved and cleared
     * on load.
     */
    private final Map<Direction, EnumMap<CableType, Integer>> roundRobinCursors = new EnumMap<>(Direction.class);
    private final Map<Direction, EnumMap<CableType, SleepState>> transferSleep = new EnumMap<>(Direction.class);
    /**
     * Last output computed for each Insert face; a face with no entry counts as 0.
     */
    private final Map<Direction, Integer> redstoneFaceOutput = new EnumMap<>(Direction.class);
    private final Map<Direction, RedstoneFaceState> redstoneStates = new EnumMap<>(Direction.class);
    /** Per-face facade states (null = no facade on that face), indexed by direction ordinal. */
    private final BlockState[] facades = new BlockState[6];

    private CableNetwork cachedNetwork;
    private long cachedNetworkVersion = -1;
    /**
     * Ticks counted per channel since its last transfer run; compared against CableConfig.ticks in
     * serverTick.
     */
    private final Map<CableType, Integer> transferTimers = new EnumMap<>(CableType.class);
    private int redstoneTimer = 0;
    /** Game time at which a firing PULSE extract face triggers a fresh redstone scan; 0 when none is pending. */
    private long extractPulseRefresh;
    /**
     * Starts true so the first server tick computes the connections.
     */
    private boolean connectionsDirty = true;
    /**
     * Hash of the six neighbors taken at the last connection update; markConnectionsDirty compares
     * new hashes against it.
     */
    private long neighborFingerprint = -1L;
    /**
     * Cached result of hasTransferExtract, refreshed whenever face configs change or are loaded,
     * so serverTick can skip transfer work cheaply.
     */
    private boolean transferExtract = false;
    /** Manual connection overrides (bit = direction ordinal). */
    private int forcedConnections = 0;
    /**
     * Same bit layout as forcedConnections; forceConnection and disableConnection each clear the
     * other mask's bit, so a face is never in both.
     */
    private int disabledConnections = 0;

    public CableBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.CABLE.get(), pos, blockState);
        // A block entity created for a non-cable state falls back to ITEM and T1 so both final
        // fields are always set.
        if (blockState.getBlock() instanceof CableBlock cableBlock) {
            this.cableType = cableBlock.getCableType();
            this.cableTier = cableBlock.getCableTier();
        } else {
            this.cableType = CableType.ITEM;
            this.cableTier = CableTier.T1;
        }
    }

    public CableType getCableType() {
        return cableType;
    }

    public CableTier getCableTier() {
        return cableTier;
    }

    // --- Facades ----------------------------------------------------------
    // All-or-nothing: setFacadeAll applies one facade to every face, though the data is stored per face.

    /** Facade state for one face, or null if that face is plain cable. */
    @Nullable
    public BlockState getFacade(Direction face) {
        return facades[face.ordinal()];
    }

    public boolean hasFacade() {
        for (BlockState facade : facades) if (facade != null) return true;
        return false;
    }

    /** The facade states currently present; empty list for plain cables. */
    public List<BlockState> coveredFaces() {
        List<BlockState> out = new ArrayList<>(6);
        for (BlockState facade : facades) if (facade != null) out.add(facade);
        return out;
    }

    /**
     * Covers or uncovers ALL six faces at once with the same facade. Passing null clears them all.
     */
    public void setFacadeAll(@Nullable BlockState facade) {
        // Every face gets the same state; null clears all six.
        Arrays.fill(facades, facade);
        onFacadesChanged();
    }

    /**
     * Unifies the facades to the first one found on any face, or none if there was none.
     */
    private void normalizeFacades() {
        BlockState any = null;
        for (BlockState state : facades) {
            if (state != null) { any = state; break; }
        }
        // Example: if only the north facade was loaded, all six faces get that state; if none was,
        // all stay null.
        Arrays.fill(facades, any);
    }

    /** True only when every face carries the SAME facade, i.e. the block is fully facaded. */
    public boolean isFullFacade() {
        // A null first face returns false, so a plain cable is never full; after normalizeFacades
        // this is true whenever any facade is present.
        BlockState first = facades[0];
        if (first == null) return false;
        for (int i = 1; i < facades.length; i++) if (!first.equals(facades[i])) return false;
        return true;
    }

    private void onFacadesChanged() {
        // setChanged marks the entity for saving, then the client model is refreshed.
        setChanged();
        refreshModelData();
    }

    private void refreshModelData() {
        requestModelDataUpdate();
        // Sending the unchanged state with UPDATE_CLIENTS re-sends this block to clients, who then
        // receive the new facade data.
        if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
    }

    @Override
    public ModelData getModelData() {
        // Plain cables report empty model data, so the model renders no facades.
        return hasFacade() ? ModelData.of(CableModelData.FACADES, FacadeData.from(facades)) : ModelData.EMPTY;
    }

    @Override
    public void onDataPacket(Connection net, ValueInput input) {
        // Client side: apply the synced fields, then rebuild model data because the facades may
        // have changed.
        loadWithComponents(input);
        refreshModelData();
    }

    @Override
    public void handleUpdateTag(ValueInput input) {
        loadWithComponents(input);
        refreshModelData();
    }

    private static int connectionBit(Direction direction) {
        // Ordinals 0 to 5 map to bits 1 to 32, e.g. ordinal 2 gives 4.
        return 1 << direction.ordinal();
    }

    public boolean isManuallyForced(Direction face) {
        return (forcedConnections & connectionBit(face)) != 0;
    }

    public boolean isManuallyDisabled(Direction face) {
        return (disabledConnections & connectionBit(face)) != 0;
    }

    /** Marks this face as manually forced to connect, clearing any manual disable. */
    public void forceConnection(Direction face) {
        forcedConnections |= connectionBit(face);
        disabledConnections &= ~connectionBit(face);
        // Dropping the back-off lets the face retry transfers at once under its new override.
        transferSleep.remove(face);
        setChanged();
        markTopologyChanged();
    }

    /** Marks this face as manually disabled, clearing any manual force. */
    public void disableConnection(Direction face) {
        disabledConnections |= connectionBit(face);
        forcedConnections &= ~connectionBit(face);
        transferSleep.remove(face);
        setChanged();
        markTopologyChanged();
    }

    /** Removes the manual disable on this face. */
    public void enableConnection(Direction face) {
        disabledConnections &= ~connectionBit(face);
        transferSleep.remove(face);
        setChanged();
        markTopologyChanged();
    }

    private void markTopologyChanged() {
        // getNetwork compares CableNetwork.topologyVersion against its cached version to decide
        // whether to rescan.
        if (level != null) CableNetwork.markTopologyChanged(level);
    }

    public void serverTick() {
        // Returns at once unless attached to a ServerLevel.
        if (!(level instanceof ServerLevel serverLevel)) return;

        if (connectionsDirty) {
            connectionsDirty = false;
            // The fingerprint is stored before updating, so a later markConnectionsDirty with
            // unchanged neighbors does not schedule another update.
            neighborFingerprint = computeNeighborFingerprint();
            CableBlock.updateConnections(serverLevel, getBlockPos(), getBlockState());
        }

        if (hasRedstoneChannel()) {
            tickRedstonePulses(serverLevel);
            long now = serverLevel.getGameTime();
            // A pending pulse re-scan takes precedence over the interval timer; on that tick the
            // timer does not advance.
            if (extractPulseRefresh != 0L && now >= extractPulseRefresh) {
                // A PULSE extract face that fired requested a re-scan on the following tick.
                extractPulseRefresh = 0L;
                RedstoneNetworkManager.getRedstoneSignal(serverLevel, getBlockPos());
            } else if (++redstoneTimer >= CableConfig.ticks(cableType, CableType.REDSTONE, cableTier)) {
                redstoneTimer = 0;
                RedstoneNetworkManager.getRedstoneSignal(serverLevel, getBlockPos());
            }
        }

        // Redstone-only cables have no transfer channel, so they stop after the redstone work.
        if (cableType == CableType.REDSTONE) return;
        if (!transferExtract) {
            // Clearing the timers makes each interval restart from zero once an extract face
            // appears again.
            transferTimers.clear();
            return;
        }

        // Item/fluid/energy carriers (and the universal) run their transfer tick, rate per channel.
        List<CableType> channels = cableType == CableType.UNIVERSAL ? CableType.TRANSFER : List.of(cableType);
        for (CableType channel : channels) {
            int ticks = CableConfig.ticks(cableType, channel, cableTier);
            int timer = transferTimers.getOrDefault(channel, 0) + 1;
            // Example with ticks = 3: the timer is stored as 1, then 2; on reaching 3 it resets to
            // 0 and the transfer runs. A ticks value of 1 or less runs every tick.
            if (timer < ticks) {
                transferTimers.put(channel, timer);
                continue;
            }
            transferTimers.put(channel, 0);
            CableNetworkTransfer.run(serverLevel, this, channel);
        }
    }

    /**
     * Flags the connections for recomputation on the next tick, but only when the neighbor
     * fingerprint actually changed.
     */
    public void markConnectionsDirty() {
        // Neighbors can only be read once the entity is in a level.
        if (level == null) return;
        long fingerprint = computeNeighborFingerprint();
        // Unchanged neighbors leave the flag alone, so repeated neighbor updates cause no extra
        // connection updates.
        if (fingerprint == neighborFingerprint) return;
        neighborFingerprint = fingerprint;
        connectionsDirty = true;
    }

    private long computeNeighborFingerprint() {
        long hash = 1;
        for (Direction direction : Direction.values()) {
            BlockState neighbor = level.getBlockState(worldPosition.relative(direction));
            // Cables and blocks with block entities count with their full state id. Any other
            // block counts by its default state, so only a change of block, not of its properties,
            // changes the hash.
            long state = (neighbor.getBlock() instanceof CableBlock || neighbor.getBlock() instanceof EntityBlock)
                    ? Block.getId(neighbor)
                    : Block.getId(neighbor.getBlock().defaultBlockState());
            // Polynomial hash over the six directions in Direction.values() order, starting from
            // 1.
            hash = hash * 31 + state;
        }
        return hash;
    }

    private boolean hasTransferExtract() {
        for (FaceConfig config : faceConfigs.values()) {
            if (config.hasTransferExtract()) return true;
        }
        return false;
    }

    /**
     * Recomputed whenever the face configs change instead of on every transfer tick.
     */
    private void refreshTransferExtract() {
        this.transferExtract = hasTransferExtract();
    }

    // --- Transfer back-off --------------------------------------------------
    // An extract that moved nothing backs off. Reset on any successful move and on any
    // config or connection change.

    /** Whether {@code channel} on {@code face} is still backing off at {@code gameTime}. */
    public boolean isTransferSleeping(Direction face, CableType channel, long gameTime) {
        EnumMap<CableType, SleepState> states = transferSleep.get(face);
        // No entry means the face has not failed since its last success, config change or load.
        if (states == null) return false;
        SleepState state = states.get(channel);
        // Back-off ends once gameTime reaches readyAt.
        return state != null && gameTime < state.readyAt;
    }

    /**
     * Records the outcome of an attempt on {@code face}: clears on success, otherwise waits
     * 5 -> 10 -> 20 -> 40 ticks on consecutive failures.
     */
    public void recordTransferResult(Direction face, CableType channel, long gameTime, int moved) {
        EnumMap<CableType, SleepState> states = transferSleep.computeIfAbsent(face, ignored -> new EnumMap<>(CableType.class));
        if (moved > 0) {
            states.remove(channel);
            // Empty per-face maps are dropped, so the outer map holds only faces that are backing
            // off.
            if (states.isEmpty()) transferSleep.remove(face);
            return;
        }
        SleepState state = states.computeIfAbsent(channel, ignored -> new SleepState());
        // failures is capped at 4. The delay is min(40, 5 << (failures - 1)): 1 failure waits 5
        // ticks, 2 wait 10, 3 wait 20, and 4 or more wait 40, counted from gameTime.
        state.failures = Math.min(state.failures + 1, 4);
        state.readyAt = gameTime + Math.min(40L, 5L << Math.min(state.failures - 1, 3));
    }

    /** Per-face, per-channel back-off state. */
    private static final class SleepState {
        private int failures;
        private long readyAt;
    }

    /** Per-face edge-detection + pulse state for the Redstone channel (transient, not persisted). */
    private static final class RedstoneFaceState {
        /**
         * initialized guards the first read so that lastActive starts equal to the current signal
         * and no false edge is seen.
         */
        private boolean initialized, lastActive, flip;
        /**
         * -1 means no result seen yet, so the first PULSE read never fires.
         */
        private int lastResult = -1;
        /** Game time until which an active Pulse holds; 0 when no pulse is running. */
        private long pulseUntil;
    }

    /** Network view for this cable, cached until the topology version changes or the cache is no longer valid. */
    public CableNetwork getNetwork(ServerLevel level) {
        long version = CableNetwork.topologyVersion(level);
        // Rescans when nothing is cached, when the level's topology version differs from the
        // cached one, or when the cached network reports itself invalid.
        if (cachedNetwork == null || cachedNetworkVersion != version || !cachedNetwork.isStillValid(level)) {
            cachedNetwork = CableNetwork.scan(level, getBlockPos());
            cachedNetworkVersion = version;
        }
        return cachedNetwork;
    }

    public boolean hasRedstoneChannel() {
        return cableType == CableType.REDSTONE || cableType == CableType.UNIVERSAL;
    }

    /**
     * Output hook used by the carrier block. Only enabled Redstone faces configured as Insert emit a signal.
     */
    public int getSignalOutput(Direction face) {
        if (!hasRedstoneChannel()) return 0;
        FaceConfig.RedstoneChannel redstone = getFaceConfig(face).redstone();
        if (!redstone.enabled() || redstone.mode() != FaceConfig.Mode.INSERT) return 0;
        // The value is set by applyRedstoneSignal and reset to 0 by tickRedstonePulses when a
        // pulse expires.
        return redstoneFaceOutput.getOrDefault(face, 0);
    }

    /** Scan-result side of the redstone channel: drive every enabled Insert face from this level. */
    public void applyRedstoneSignal(ServerLevel level, int signal) {
        long now = level.getGameTime();
        boolean changed = false;
        for (Direction direction : Direction.values()) {
            FaceConfig.RedstoneChannel redstone = getFaceConfig(direction).redstone();
            // hasRedstoneChannel is checked per face, so a cable without that channel treats every
            // face as non-output and zeroes it.
            boolean output = hasRedstoneChannel() && redstone.enabled() && redstone.mode() == FaceConfig.Mode.INSERT;
            if (!output) {
                // Non-Insert faces drop their output; non-Extract ones also drop their edge/pulse state.
                if (redstone.mode() != FaceConfig.Mode.EXTRACT) {
                    redstoneStates.remove(direction);
                }
                if (redstoneFaceOutput.getOrDefault(direction, 0) != 0) {
                    redstoneFaceOutput.put(direction, 0);
                    changed = true;
                }
                continue;
            }
            RedstoneFaceState state = redstoneStates.computeIfAbsent(direction, k -> new RedstoneFaceState());
            int result = redstone.filterSignal(signal);
            boolean active = result > 0;
            // The first use seeds lastActive with the current level, so FLIP does not toggle
            // during setup.
            if (!state.initialized) {
                state.initialized = true;
                state.lastActive = active;
            }
            int newOutput = transformSignal(redstone, result, state, now);
            // lastActive is updated after the transform because FLIP compares against the previous
            // value.
            state.lastActive = active;

            int previous = redstoneFaceOutput.getOrDefault(direction, 0);
            if (newOutput != previous) {
                redstoneFaceOutput.put(direction, newOutput);
                changed = true;
            }
        }
        // Neighbors are notified once per call, and only if some face output changed.
        if (changed) level.updateNeighborsAt(worldPosition, getBlockState().getBlock());
    }

    /**
     * Scan-side read of one block-adjacent Redstone Extract face, applying the face's stateful transform.
     */
    public int readRedstoneInput(ServerLevel level, Direction inputFace, int rawInput) {
        FaceConfig.RedstoneChannel redstone = getFaceConfig(inputFace).redstone();
        // Disabled or non-Extract faces read as 0 and leave their edge state untouched.
        if (!redstone.enabled() || redstone.mode() != FaceConfig.Mode.EXTRACT) return 0;

        RedstoneFaceState state = redstoneStates.computeIfAbsent(inputFace, k -> new RedstoneFaceState());
        long now = level.getGameTime();
        int result = redstone.filterSignal(rawInput);
        boolean active = result > 0;

        if (!state.initialized) {
            state.initialized = true;
            state.lastActive = active;
        }

        int emitted = transformSignal(redstone, result, state, now);
        // A firing pulse schedules a re-scan on the next tick.
        if (redstone.transform() == FaceConfig.Transform.PULSE && emitted > 0) {
            // serverTick makes an extra RedstoneNetworkManager call once game time reaches now +
            // 1, one tick after the pulse fired.
            extractPulseRefresh = now + 1;
        }
        state.lastActive = active;
        return emitted;
    }

    private static int transformSignal(FaceConfig.RedstoneChannel redstone, int result, RedstoneFaceState state, long now) {
        boolean active = result > 0;
        // DIRECT passes the filtered level through; NEGATE gives 15 for no signal and 0 for any
        // signal.
        return switch (redstone.transform()) {
            case DIRECT -> result;
            case NEGATE -> active ? 0 : 15;
            case FLIP -> {
                // Every edge toggles, so the output is 15 exactly while the activity differs from
                // what was first seen. Example: first seen off, then on gives 15, then off again
                // gives 0.
                if (active != state.lastActive) state.flip = !state.flip;
                yield state.flip ? 15 : 0;
            }
            case PULSE -> {
                // Fires only on a change to a nonzero level. Example: result 0 at tick 10, then 7
                // at tick 11 sets pulseUntil = 12 and returns 7; at tick 12 it returns 0.
                if (state.lastResult >= 0 && result != state.lastResult && result > 0) {
                    state.pulseUntil = now + 1;
                }
                state.lastResult = result;
                // An expired hold is reset to 0 so tickRedstonePulses skips this face.
                if (now >= state.pulseUntil) state.pulseUntil = 0L;
                yield now < state.pulseUntil ? result : 0;
            }
        };
    }

    /** Releases expired Pulse-face outputs and notifies neighbors even when no new scan runs. */
    private void tickRedstonePulses(ServerLevel level) {
        long now = level.getGameTime();
        boolean changed = false;
        for (Map.Entry<Direction, RedstoneFaceState> entry : redstoneStates.entrySet()) {
            RedstoneFaceState state = entry.getValue();
            // Only pulses whose hold has passed are released; faces with pulseUntil at 0 are
            // skipped.
            if (state.pulseUntil != 0L && now >= state.pulseUntil) {
                state.pulseUntil = 0L;
                if (redstoneFaceOutput.getOrDefault(entry.getKey(), 0) != 0) {
                    redstoneFaceOutput.put(entry.getKey(), 0);
                    changed = true;
                }
            }
        }
        if (changed) level.updateNeighborsAt(worldPosition, getBlockState().getBlock());
    }

    public int nextRoundRobinIndex(Direction extractFace, CableType channel, int size) {
        // An empty or negative size returns 0 without touching the cursor.
        if (size <= 0) return 0;
        EnumMap<CableType, Integer> faceCursors = roundRobinCursors.computeIfAbsent(extractFace, ignored -> new EnumMap<>(CableType.class));
        // floorMod keeps a cursor left over from a larger list in range. Example: stored 5 with
        // size 3 gives 2, and 0 is stored for next time.
        int cursor = Math.floorMod(faceCursors.getOrDefault(channel, 0), size);
        faceCursors.put(channel, (cursor + 1) % size);
        return cursor;
    }

    public FaceConfig getFaceConfig(Direction face) {
        // Faces with no entry get a freshly built default config on each call.
        return faceConfigs.getOrDefault(face, FaceConfig.empty(face));
    }

    public void setFaceConfig(Direction face, FaceConfig faceConfig) {
        // Rejects null and configs built for another face, so each map key always matches its
        // config's face.
        if (faceConfig == null || faceConfig.face() != face) return;
        if (faceConfig.equals(getFaceConfig(face))) return;
        // Configs equal to the default are removed, so only non-default faces are kept and saved.
        if (faceConfig.equals(FaceConfig.empty(face))) {
            faceConfigs.remove(face);
        } else {
            faceConfigs.put(face, faceConfig);
        }
        // A new config discards this face's back-off and redstone output and state, and the cached
        // extract flag is recomputed.
        transferSleep.remove(face);
        redstoneFaceOutput.remove(face);
        redstoneStates.remove(face);
        refreshTransferExtract();
        setChanged();
        // Network invalidation, client sync and neighbor updates happen only on the server side.
        if (level != null && !level.isClientSide()) {
            CableNetwork.markTopologyChanged(level);
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
            if (level instanceof ServerLevel serverLevel) {
                CableBlock.updateConnections(serverLevel, worldPosition, getBlockState());
                CableBlock.notifyAdjacentCables(serverLevel, worldPosition);
                serverLevel.updateNeighborsAt(worldPosition, getBlockState().getBlock());
            }
        }
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        for (Map.Entry<Direction, FaceConfig> entry : faceConfigs.entrySet()) {
            // Only faces with a stored, non-default config are written.
            output.store(FACE_CONFIG_PREFIX + entry.getKey().getSerializedName(), FaceConfig.CODEC, entry.getValue());
        }
        output.putInt("forced_connections", forcedConnections);
        output.putInt("disabled_connections", disabledConnections);
        for (Direction direction : Direction.values()) {
            BlockState facade = facades[direction.ordinal()];
            if (facade != null) {
                // Faces without a facade write nothing, so they load back as null.
                output.store(FACADE_PREFIX + direction.getSerializedName(), BlockState.CODEC, facade);
            }
        }
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Loading replaces the whole state: runtime maps, caches and timers are reset before the
        // saved fields are read.
        faceConfigs.clear();
        roundRobinCursors.clear();
        transferSleep.clear();
        redstoneFaceOutput.clear();
        redstoneStates.clear();
        Arrays.fill(facades, null);
        cachedNetwork = null;
        cachedNetworkVersion = -1;
        // Forces a connection update on the first tick after load, with the fingerprint reset
        // alongside.
        connectionsDirty = true;
        neighborFingerprint = -1L;
        redstoneTimer = 0;
        transferTimers.clear();
        // Missing keys default to 0, meaning no overrides.
        forcedConnections = input.getIntOr("forced_connections", 0);
        disabledConnections = input.getIntOr("disabled_connections", 0);
        for (Direction direction : Direction.values()) {
            input.read(FACE_CONFIG_PREFIX + direction.getSerializedName(), FaceConfig.CODEC)
                    .ifPresent(config -> faceConfigs.put(direction, config));
            input.read(FACADE_PREFIX + direction.getSerializedName(), BlockState.CODEC)
                    .ifPresent(state -> facades[direction.ordinal()] = state);
        }
        // Bring partial facade state to the uniform all-or-nothing form.
        normalizeFacades();
        refreshTransferExtract();
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet carries the tag from getUpdateTag, which onDataPacket loads on the client.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Syncs the same custom fields that saveAdditional writes.
        return saveCustomOnly(registries);
    }
}
