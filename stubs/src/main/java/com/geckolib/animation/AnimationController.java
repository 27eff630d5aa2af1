// Stand-in for GeckoLib's AnimationController: only what this project calls.
package com.geckolib.animation;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.animation.object.PlayState;

/** Picks the animation to play through its handler; the stand-in plays nothing. */
public class AnimationController<T extends GeoAnimatable> {
    private final String name;
    private final int transitionTicks;
    private final AnimationStateHandler<T> handler;
    private RawAnimation currentAnimation;

    public AnimationController(String name, int transitionTicks, AnimationStateHandler<T> handler) {
        this.name = name;
        this.transitionTicks = transitionTicks;
        this.handler = handler;
    }

    public String getName() {
        return name;
    }

    /** Runs the handler once, as a frame would, and returns what it asks for. */
    public PlayState process(T animatable) {
        return handler.handle(new AnimationTest<>(animatable, this));
    }

    public void setAnimation(RawAnimation animation) {
        this.currentAnimation = animation;
    }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationTest<A> state);
    }
}
