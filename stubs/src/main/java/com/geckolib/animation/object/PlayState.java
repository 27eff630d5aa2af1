// Stand-in for GeckoLib's PlayState: only what this project calls.
package com.geckolib.animation.object;

public enum PlayState {
    CONTINUE,
    STOP
}
