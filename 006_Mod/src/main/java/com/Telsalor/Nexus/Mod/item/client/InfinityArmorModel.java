/*
 * GeckoLib model that binds the infinity armor to fixed resources in infinity_nexus_mod.
 */
package com.Telsalor.Nexus.Mod.item.client;

import com.Telsalor.Nexus.Mod.item.custom.InfinityArmorItem;
import com.geckolib.model.GeoModel;
import com.geckolib.renderer.base.GeoRenderState;

import net.minecraft.resources.Identifier;

public class InfinityArmorModel extends GeoModel<InfinityArmorItem> {
    /**
     * Returns the same geometry whatever the render state holds.
     */
    public Identifier getModelResource(GeoRenderState state) {
        return Identifier.fromNamespaceAndPath("infinity_nexus_mod", "item/armor/infinity_3d_armor");
    }

    /**
     * The texture lives under textures/models/armor as a PNG.
     */
    public Identifier getTextureResource(GeoRenderState state) {
        return Identifier.fromNamespaceAndPath("infinity_nexus_mod", "textures/models/armor/infinity_3d_armor.png");
    }

    @Override
    public Identifier getAnimationResource(InfinityArmorItem animatable) {
        // Uses the same path as the geometry, for every item instance.
        return Identifier.fromNamespaceAndPath("infinity_nexus_mod", "item/armor/infinity_3d_armor");
    }
}
