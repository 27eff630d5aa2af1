// Stand-in for GeckoLib's GeoArmorRenderer: only what this project calls. Drawing is inert.
package com.geckolib.renderer;

import com.geckolib.animatable.GeoItem;
import com.geckolib.model.GeoModel;

import net.minecraft.client.renderer.entity.state.HumanoidRenderState;

public class GeoArmorRenderer<T extends GeoItem, R extends HumanoidRenderState> {
    private final GeoModel<T> model;

    public GeoArmorRenderer(GeoModel<T> model) {
        this.model = model;
    }

    public GeoModel<T> getGeoModel() {
        return model;
    }
}
