/*
 * GeckoLib armor renderer for the imperial infinity armor, built on a new
 * ImperialInfinityArmorModel that supplies its resources.
 */
package com.Telsalor.Nexus.Mod.item.client;

import com.Telsalor.Nexus.Mod.item.custom.ImperialInfinityArmorItem;
import com.geckolib.renderer.GeoArmorRenderer;

import net.minecraft.client.renderer.entity.state.HumanoidRenderState;

public class ImperialInfinityArmorRenderer extends GeoArmorRenderer<ImperialInfinityArmorItem, HumanoidRenderState> {
    public ImperialInfinityArmorRenderer() {
        super(new ImperialInfinityArmorModel());
    }
}
