/*
 * Connects Mekanism chemicals to the cable network by handing a collector, a transfer runner and a
 * probe to GasSupport. During network discovery the collector turns each qualifying cable face
 * whose neighbour exposes the chemical capability into an endpoint, filed as extract or insert. At
 * transfer time the runner casts the network's gas endpoints back to chemical handlers and passes
 * them, with GAS_OPS, to the shared transfer engine. The probe only checks whether a position
 * offers the capability. Per-face gas filters are applied through matchesGasFilter, which reuses
 * tag keys from a cache.
 */
package com.Telsalor.Nexus.Cables.compat.mekanism;

import com.Telsalor.Nexus.Cables.blocks.CableBlockEntity;
import com.Telsalor.Nexus.Cables.components.CableType;
import com.Telsalor.Nexus.Cables.components.FaceConfig;
import com.Telsalor.Nexus.Cables.network.CableNetwork;
import com.Telsalor.Nexus.Cables.network.CableNetworkTransfer;
import com.Telsalor.Nexus.Cables.network.GasSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mekanism.api.MekanismAPI;
import mekanism.api.chemical.Chemical;
import mekanism.api.chemical.ChemicalResource;
import mekanism.api.chemical.IChemicalHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.BlockCapabilityCache;
import net.neoforged.neoforge.transfer.ResourceHandler;

import org.jetbrains.annotations.Nullable;

/**
 * Entry point for Mekanism gas (chemicals) transport.
 *
 * <p>Builds the chemical collector + transfer + probe and registers them in
 * {@link GasSupport}.</p>
 */
public final class MekanismGas {
    private static final Identifier CHEMICAL_CAPABILITY_ID = Identifier.fromNamespaceAndPath("mekanism", "chemical_handler");
    /**
     * The raw cast lets a capability created for IChemicalHandler be used with the
     * ResourceHandler<ChemicalResource> type the shared transfer code expects; the generic types
     * cannot be checked here, hence the suppressed warnings.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static final BlockCapability<ResourceHandler<ChemicalResource>, @Nullable Direction> CHEMICAL_CAPABILITY =
            (BlockCapability) BlockCapability.createSided(CHEMICAL_CAPABILITY_ID, IChemicalHandler.class);

    /**
     * Caches one TagKey per filter tag id so repeated filter checks reuse the same key instead of
     * creating a new one on every call.
     */
    private static final Map<Identifier, TagKey<Chemical>> GAS_TAGS = new HashMap<>();

    /**
     * Ties the generic engine to gas: the lambdas read distribution, maximum amount and redstone
     * signal from the face config's gas settings, and the mover delegates to transferResources
     * with matchesGasFilter as its resource test.
     */
    private static final CableNetworkTransfer.ChannelOps<ResourceHandler<ChemicalResource>> GAS_OPS =
            new CableNetworkTransfer.ChannelOps<>(
                    CableType.GAS,
                    mode -> mode.gas().dist(),
                    mode -> mode.gas().maxAmount(),
                    mode -> mode.gas().signal(),
                    (source, target, remaining, tx) -> CableNetworkTransfer.transferResources(source, target, remaining, MekanismGas::matchesGasFilter, tx));

    private MekanismGas() {
    }

    /** Installs the Mekanism transport into {@link GasSupport}. */
    public static void install() {
        GasSupport.install(new Collector(), new Transfer(), new Probe());
    }

    /**
     * A disabled filter, or one whose gas and tag are both AIR, accepts everything. Otherwise a
     * resource matches on an equal registry id or on tag membership, and inversion flips the
     * result: with gas X, tag AIR and inverted set, resource X gives true != true, so it is
     * rejected.
     */
    private static boolean matchesGasFilter(ChemicalResource resource, FaceConfig mode) {
        FaceConfig.GasFilter filter = mode.gas().filter();
        if (!filter.enabled()) return true;

        boolean hasGas = !FaceConfig.AIR.equals(filter.gas());
        boolean hasTag = !FaceConfig.AIR.equals(filter.tag());
        if (!hasGas && !hasTag) return true;

        // A holder without a registry key yields an empty Optional, so it never matches by id.
        boolean gasMatch = hasGas && resource.typeHolder().unwrapKey()
                .map(ResourceKey::identifier)
                .filter(filter.gas()::equals)
                .isPresent();
        boolean tagMatch = hasTag && resource.typeHolder().is(gasTag(filter.tag()));

        return filter.inverted() != (gasMatch || tagMatch);
    }

    private static TagKey<Chemical> gasTag(Identifier id) {
        return GAS_TAGS.computeIfAbsent(id, key -> TagKey.create(MekanismAPI.CHEMICAL_REGISTRY_NAME, key));
    }

    /**
     * Copies into a new list, casting each element unchecked; this relies on the gas endpoint
     * lists holding only endpoints built by Collector with chemical caches.
     */
    private static List<CableNetwork.Endpoint<ResourceHandler<ChemicalResource>>> castEndpoints(List<CableNetwork.Endpoint<?>> endpoints) {
        List<CableNetwork.Endpoint<ResourceHandler<ChemicalResource>>> out = new ArrayList<>(endpoints.size());
        for (CableNetwork.Endpoint<?> endpoint : endpoints) {
            //noinspection unchecked
            out.add((CableNetwork.Endpoint<ResourceHandler<ChemicalResource>>) endpoint);
        }
        return out;
    }

    // ---- Collector --------------------------------------------------------

    private static final class Collector implements GasSupport.Collector {
        @Override
        public void collect(ServerLevel level, CableBlockEntity cable, Direction cableFace, BlockPos targetPos,
                            Direction targetFace, FaceConfig config, BlockPos startPos, boolean enabled,
                            FaceConfig.Mode mode, int dist, int maxHops, List<CableNetwork.Endpoint<?>> extracts,
                            List<CableNetwork.Endpoint<?>> inserts) {
            if (!enabled) return;
            // Only gas and universal cables contribute chemical endpoints.
            if (cable.getCableType() != CableType.GAS && cable.getCableType() != CableType.UNIVERSAL) return;
            if (dist > maxHops) return;
            // Extract endpoints are accepted only from the cable at startPos, while insert
            // endpoints may come from any cable within maxHops.
            if (mode == FaceConfig.Mode.EXTRACT && !cable.getBlockPos().equals(startPos)) return;

            // The endpoint keeps this cache so later transfers query the neighbour's current
            // handler rather than a handler captured now.
            BlockCapabilityCache<ResourceHandler<ChemicalResource>, @Nullable Direction> cache =
                    BlockCapabilityCache.create(CHEMICAL_CAPABILITY, level, targetPos, targetFace);
            // A neighbour without the capability at discovery time gets no endpoint.
            if (cache.getCapability() == null) return;

            CableNetwork.Endpoint<ResourceHandler<ChemicalResource>> endpoint = new CableNetwork.Endpoint<>(
                    cable.getBlockPos(), cableFace, targetPos, cache, config, false, dist);
            List<CableNetwork.Endpoint<?>> target = mode == FaceConfig.Mode.EXTRACT ? extracts : inserts;
            target.add(endpoint);
        }
    }

    // ---- Transfer ---------------------------------------------------------

    private static final class Transfer implements GasSupport.Transfer {
        @Override
        public void run(ServerLevel level, CableBlockEntity extractor, CableNetwork network, long gameTime,
                        Map<BlockPos, Boolean> redstonePower) {
            List<CableNetwork.Endpoint<ResourceHandler<ChemicalResource>>> extracts = castEndpoints(network.gasExtracts());
            List<CableNetwork.Endpoint<ResourceHandler<ChemicalResource>>> inserts = castEndpoints(network.gasInserts());
            // The engine receives the network's gas endpoint lists plus GAS_OPS; this runner only
            // adapts their types.
            CableNetworkTransfer.runExternal(level, extractor, network, gameTime, redstonePower, extracts, inserts, GAS_OPS);
        }
    }

    // ---- Probe ------------------------------------------------------------

    private static final class Probe implements GasSupport.Probe {
        @Override
        public boolean hasCapability(Level level, BlockPos pos, Direction face) {
            // Asks the level directly each call, without caching, from the given side.
            return level.getCapability(CHEMICAL_CAPABILITY, pos, face) != null;
        }
    }
}
