/*
 * GeckoLib model that points the imperial infinity armor at fixed resources in infinity_nexus_mod.
 */
package com.Telsalor.Nexus.Mod.item.client;

import com.Telsalor.Nexus.Mod.item.custom.ImperialInfinityArmorItem;
import com.geckolib.model.GeoModel;
import com.geckolib.renderer.base.GeoRenderState;

import net.minecraft.resources.Identifier;

public class ImperialInfinityArmorModel extends GeoModel<ImperialInfinityArmorItem> {
    /**
     * Ignores the render state, so every frame uses the same geometry.
     */
    public Identifier getModelResource(GeoRenderState state) {
        return Identifier.fromNamespaceAndPath("infinity_nexus_mod", "item/armor/imperial_infinity_3d_armor");
    }

    /**
     * The texture is a PNG under textures/models/armor, unlike the geometry and animation paths.
     */
    public Identifier getTextureResource(GeoRenderState state) {
        return Identifier.fromNamespaceAndPath("infinity_nexus_mod", "textures/models/armor/imperial_infinity_3d_armor.png");
    }

    @Override
    public Identifier getAnimationResource(ImperialInfinityArmorItem animatable) {
        // Shares its path with the model resource and does not depend on the item instance.
        return Identifier.fromNamespaceAndPath("infinity_nexus_mod", "item/armor/imperial_infinity_3d_armor");
    }
}
