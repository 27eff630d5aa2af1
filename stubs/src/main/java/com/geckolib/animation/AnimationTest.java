// Stand-in for GeckoLib's AnimationTest (the state passed to a controller's handler): only what this project calls.
package com.geckolib.animation;

import com.geckolib.animatable.GeoAnimatable;

public class AnimationTest<T extends GeoAnimatable> {
    private final T animatable;
    private final AnimationController<T> controller;

    public AnimationTest(T animatable, AnimationController<T> controller) {
        this.animatable = animatable;
        this.controller = controller;
    }

    public void setAnimation(RawAnimation animation) {
        controller.setAnimation(animation);
    }
}
