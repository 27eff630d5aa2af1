// Stand-in for GeckoLib's GeoItem: only what this project calls.
package com.geckolib.animatable;

import com.geckolib.animatable.client.GeoRenderProvider;

import java.util.function.Consumer;

public interface GeoItem extends GeoAnimatable {
    /** The client hands its consumer here once, to learn the item's renderers. */
    void createGeoRenderer(Consumer<GeoRenderProvider> consumer);
}
