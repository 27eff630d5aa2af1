/*
 * GeckoLib model that serves many pedestal variants by building each resource path from one stored
 * name. All three paths depend only on that name, never on the render state or the item.
 */
package com.Telsalor.Nexus.Mod.item.client;

import com.Telsalor.Nexus.Mod.item.custom.PedestalBlockItem;
import com.geckolib.model.GeoModel;
import com.geckolib.renderer.base.GeoRenderState;

import net.minecraft.resources.Identifier;

public class PedestalItemModel extends GeoModel<PedestalBlockItem> {
    /**
     * Given "example", the resources resolve to example_pedestal_model,
     * textures/block/pedestals/example_pedestal.png and example_pedestal.
     */
    private final String pedestalName;

    public PedestalItemModel(String pedestalName) {
        this.pedestalName = pedestalName;
    }

    public Identifier getModelResource(GeoRenderState state) {
        return Identifier.fromNamespaceAndPath("infinity_nexus_mod", pedestalName + "_pedestal_model");
    }

    public Identifier getTextureResource(GeoRenderState state) {
        return Identifier.fromNamespaceAndPath("infinity_nexus_mod", "textures/block/pedestals/" + pedestalName + "_pedestal.png");
    }

    @Override
    public Identifier getAnimationResource(PedestalBlockItem animatable) {
        return Identifier.fromNamespaceAndPath("infinity_nexus_mod", pedestalName + "_pedestal");
    }
}
