/*
 * Works on the baking result: it copies the baked state-to-model map first, then replaces the
 * value for each cable state with a FacadeBlockStateModel built over its original model and that
 * copy.
 */
package com.Telsalor.Nexus.Cables.client;

import com.Telsalor.Nexus.Cables.blocks.CableBlock;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.event.ModelEvent;

/**
 * Swaps every cable {@link BlockStateModel} for the wrapper that renders covering
 * facades.
 */
public final class CableFacadeModelHandler {

    private CableFacadeModelHandler() {
    }

    public static void onModifyBakingResult(ModelEvent.ModifyBakingResult event) {
        Map<BlockState, BlockStateModel> baked = event.getBakingResult().blockStateModels();

        // Snapshot of the unwrapped models, used by the wrappers to look up cover models
        Map<BlockState, BlockStateModel> originals = new HashMap<>(baked);
        // Keyed by identity, so cable states that share one baked model instance also share one
        // wrapper.
        Map<BlockStateModel, FacadeBlockStateModel> wrappers = new IdentityHashMap<>();
        for (Map.Entry<BlockState, BlockStateModel> entry : baked.entrySet()) {
            if (!(entry.getKey().getBlock() instanceof CableBlock) || entry.getValue() == null) continue;
            BlockStateModel base = entry.getValue();
            FacadeBlockStateModel wrapper = wrappers.get(base);
            if (wrapper == null) {
                wrapper = new FacadeBlockStateModel(base, originals);
                wrappers.put(base, wrapper);
            }
            // setValue changes the entry in place without a structural change, so the iteration
            // stays valid.
            entry.setValue(wrapper);
        }
    }
}
