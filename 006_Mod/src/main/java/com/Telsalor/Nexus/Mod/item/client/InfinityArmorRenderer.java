/*
 * GeckoLib armor renderer for the infinity armor, using a new InfinityArmorModel for its
 * resources.
 */
package com.Telsalor.Nexus.Mod.item.client;

import com.Telsalor.Nexus.Mod.item.custom.InfinityArmorItem;
import com.geckolib.renderer.GeoArmorRenderer;

import net.minecraft.client.renderer.entity.state.HumanoidRenderState;

public class InfinityArmorRenderer extends GeoArmorRenderer<InfinityArmorItem, HumanoidRenderState> {
    public InfinityArmorRenderer() {
        super(new InfinityArmorModel());
    }
}
