/*
 * Wraps a cable model and reads the FACADES model data at the position on each call to decide what
 * to render. collectParts adds the cable's own parts unless the client config hides them under
 * facades. It then adds either one full-cover part or one FacadeModelPart per covered face, each
 * built from the cover state's model in the shared unwrapped map and tinted with that state's
 * colors. particleMaterial and materialFlags use the same cover lookups, so particles and material
 * flags follow the covers.
 */
package com.Telsalor.Nexus.Cables.client;

import com.Telsalor.Nexus.Cables.blocks.CableModelData;
import com.Telsalor.Nexus.Cables.components.FacadeData;
import com.Telsalor.Nexus.Cables.config.CableClientConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.DelegateBlockStateModel;

/**
 * Wrapper installed in place of every cable model: renders the base cable unchanged
 * when no facade is present and adds the models of the facades covering its faces.
 */
public final class FacadeBlockStateModel extends DelegateBlockStateModel {

    /**
     * Unwrapped state-to-model snapshot shared by every wrapper; cover states are looked up here,
     * so a cover that is itself a cable state resolves to its plain model, not to a wrapper.
     */
    private final Map<BlockState, BlockStateModel> models;

    public FacadeBlockStateModel(BlockStateModel delegate, Map<BlockState, BlockStateModel> models) {
        super(delegate);
        this.models = models;
    }

    @Override
    public void collectParts(BlockAndTintGetter level, BlockPos pos, BlockState state, RandomSource random,
                             List<BlockStateModelPart> parts) {
        FacadeData facades = level.getModelData(pos).get(CableModelData.FACADES);
        // With no facade data, or an empty set, the block renders exactly as the wrapped model.
        if (facades == null || facades.isEmpty()) {
            super.collectParts(level, pos, state, random, parts);
            return;
        }

        boolean full = facades.isFull();
        boolean renderCable = CableClientConfig.renderCableUnderFacade();
        // With the config on, the cable parts are added before any cover part.
        if (renderCable) {
            super.collectParts(level, pos, state, random, parts);
        }

        if (full) {
            // A full cover is rendered as one part built from the cover block's model
            BlockState centerState = facades.get(Direction.NORTH);
            BlockStateModel coverModel = centerState == null ? null : models.get(centerState);
            if (coverModel != null) {
                List<BlockStateModelPart> coverParts = new ArrayList<>();
                coverModel.collectParts(level, pos, centerState, random, coverParts);
                // The only difference from the per-face calls below is passing null instead of a
                // direction.
                FacadeModelPart part = FacadeModelPart.create(coverParts, null, tintColors(level, pos, centerState));
                if (part != null) {
                    parts.add(part);
                    return; // the full cover replaces the per-face covers
                }
            }
            // When the full part could not be built and the cable was not already added, it is
            // added here so the block is not left without parts; the per-face covers then follow.
            // Example: a full cover with the config off and no model for the NORTH state gives the
            // cable parts plus the covers of any faces that have models.
            if (!renderCable) {
                super.collectParts(level, pos, state, random, parts);
            }
        }

        // Add the cover model of each covered face
        for (Direction direction : Direction.values()) {
            BlockState coverState = facades.get(direction);
            if (coverState == null) continue;
            BlockStateModel coverModel = models.get(coverState);
            // Cover states without a baked model in the snapshot are skipped without error.
            if (coverModel == null) continue;
            List<BlockStateModelPart> coverParts = new ArrayList<>();
            coverModel.collectParts(level, pos, coverState, random, coverParts);
            FacadeModelPart part = FacadeModelPart.create(coverParts, direction, tintColors(level, pos, coverState));
            if (part != null) parts.add(part);
        }
    }

    @Override
    public Material.Baked particleMaterial(BlockAndTintGetter level, BlockPos pos, BlockState state) {
        FacadeData facades = level.getModelData(pos).get(CableModelData.FACADES);
        if (facades != null) {
            // The first covered face in Direction.values() order (down, up, north, south, west,
            // east) that has a known model supplies the particle material; otherwise the cable's
            // own material is used.
            for (Direction direction : Direction.values()) {
                BlockState coverState = facades.get(direction);
                if (coverState == null) continue;
                BlockStateModel coverModel = models.get(coverState);
                if (coverModel != null) return coverModel.particleMaterial(level, pos, coverState);
            }
        }
        return super.particleMaterial(level, pos, state);
    }

    @Override
    public int materialFlags(BlockAndTintGetter level, BlockPos pos, BlockState state) {
        FacadeData facades = level.getModelData(pos).get(CableModelData.FACADES);
        if (facades == null || facades.isEmpty()) {
            return super.materialFlags(level, pos, state);
        }
        // Starts from the cable's flags only when the cable is also rendered, then ORs in the
        // flags of the covers.
        int flags = CableClientConfig.renderCableUnderFacade() ? super.materialFlags(level, pos, state) : 0;
        boolean full = facades.isFull();
        if (full) {
            BlockState centerState = facades.get(Direction.NORTH);
            BlockStateModel coverModel = centerState == null ? null : models.get(centerState);
            // A full cover with a model returns at once and skips the per-face covers, as
            // collectParts does when it builds its full part.
            if (coverModel != null) return flags | coverModel.materialFlags(level, pos, centerState);
        }
        for (Direction direction : Direction.values()) {
            BlockState coverState = facades.get(direction);
            if (coverState == null) continue;
            BlockStateModel coverModel = models.get(coverState);
            if (coverModel != null) flags |= coverModel.materialFlags(level, pos, coverState);
        }
        return flags;
    }

    /** Resolves the tint colors of the cover state at this position, one per tint source. */
    private static int[] tintColors(BlockAndTintGetter level, BlockPos pos, BlockState coverState) {
        List<BlockTintSource> sources = Minecraft.getInstance().getBlockColors().getTintSources(coverState);
        // One color per tint source index; a state with no sources gives an empty array rather
        // than null.
        if (sources.isEmpty()) return new int[0];
        int[] colors = new int[sources.size()];
        for (int i = 0; i < sources.size(); i++) {
            colors[i] = sources.get(i).colorInWorld(coverState, level, pos);
        }
        return colors;
    }
}
