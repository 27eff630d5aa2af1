package com.Telsalor.Nexus.Cables.blocks;

import com.Telsalor.Nexus.Cables.components.FacadeData;

import net.neoforged.neoforge.model.data.ModelProperty;

/** ModelData properties consumed by the cable's block models. */
public final class CableModelData {
    /** Per-face facade states the cable renders. */
    public static final ModelProperty<FacadeData> FACADES = new ModelProperty<>();

    /**
     * Holder of constants only; not instantiable.
     */
    private CableModelData() {}
}
