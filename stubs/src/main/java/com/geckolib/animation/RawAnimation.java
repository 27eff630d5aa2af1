// Stand-in for GeckoLib's RawAnimation: only what this project calls.
package com.geckolib.animation;

import java.util.ArrayList;
import java.util.List;

/** An ordered list of animation stages, each a name with its loop type. */
public final class RawAnimation {
    private final List<Stage> stages = new ArrayList<>();

    private RawAnimation() {
    }

    public static RawAnimation begin() {
        return new RawAnimation();
    }

    public RawAnimation thenLoop(String animationName) {
        stages.add(new Stage(animationName, true));
        return this;
    }

    public record Stage(String animationName, boolean loop) {
    }
}
