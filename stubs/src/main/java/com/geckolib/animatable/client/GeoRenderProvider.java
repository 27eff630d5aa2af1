// Stand-in for GeckoLib's GeoRenderProvider: only what this project calls.
package com.geckolib.animatable.client;

import com.geckolib.renderer.GeoArmorRenderer;
import com.geckolib.renderer.GeoItemRenderer;

public interface GeoRenderProvider {
    /** The item's own renderer, or null when it has none. */
    default GeoItemRenderer<?> getGeoItemRenderer() {
        return null;
    }

    /** The armour renderer, or null when the item is no GeckoLib armour. */
    default GeoArmorRenderer<?, ?> getGeoArmorRenderer() {
        return null;
    }
}
