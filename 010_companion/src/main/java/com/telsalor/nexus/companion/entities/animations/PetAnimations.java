/*
 * Builds the idle, attack and passive animations used by each ModAnimationDefinitions class; every
 * definition animates the bone "body" and, except passive, one part bone whose name the caller
 * passes in. The names must match the bones each pet model's createBodyLayer adds under "body", or
 * the channel has nothing to move. Keyframe times are seconds, so a 1-second animation spans 20
 * game ticks. Each call builds new objects, and each definitions class calls these once for its
 * static fields.
 */
package com.telsalor.nexus.companion.entities.animations;

import net.minecraft.client.animation.AnimationChannel;
import net.minecraft.client.animation.AnimationDefinition;
import net.minecraft.client.animation.Keyframe;
import net.minecraft.client.animation.KeyframeAnimations;

/**
 * The animations every pet model plays, on its bone "body" and one moving part of its own. Idle loops
 * every 2 seconds; attack and passive last 1 second, the 20 ticks the pet plays them for.
 */
final class PetAnimations {
    /**
     * No instances; only the static factory methods are used.
     */
    private PetAnimations() {}

    /* slow bob of the body; the part rocks, or turns once a loop when it spins */
    static AnimationDefinition idle(String part, boolean spin) {
        // The spin branch turns the part on Y at a constant rate, 180 degrees at 1 s and 360 at 2
        // s, so the loop ends where it began. The other branch tilts it 10 degrees on Z and back
        // with smooth Catmull-Rom curves.
        AnimationChannel partChannel = spin
                ? new AnimationChannel(AnimationChannel.Targets.ROTATION,
                        new Keyframe(0.0F, KeyframeAnimations.degreeVec(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.LINEAR),
                        new Keyframe(1.0F, KeyframeAnimations.degreeVec(0.0F, 180.0F, 0.0F), AnimationChannel.Interpolations.LINEAR),
                        new Keyframe(2.0F, KeyframeAnimations.degreeVec(0.0F, 360.0F, 0.0F), AnimationChannel.Interpolations.LINEAR))
                : new AnimationChannel(AnimationChannel.Targets.ROTATION,
                        new Keyframe(0.0F, KeyframeAnimations.degreeVec(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.CATMULLROM),
                        new Keyframe(1.0F, KeyframeAnimations.degreeVec(0.0F, 0.0F, 10.0F), AnimationChannel.Interpolations.CATMULLROM),
                        new Keyframe(2.0F, KeyframeAnimations.degreeVec(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.CATMULLROM));
        // Length 2 and looping; the body rises 1 unit at 1 s and returns at 2 s, and both channels
        // end at their start value so the restart has no jump.
        return AnimationDefinition.Builder.withLength(2.0F).looping()
                .addAnimation("body", new AnimationChannel(AnimationChannel.Targets.POSITION,
                        new Keyframe(0.0F, KeyframeAnimations.posVec(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.CATMULLROM),
                        new Keyframe(1.0F, KeyframeAnimations.posVec(0.0F, 1.0F, 0.0F), AnimationChannel.Interpolations.CATMULLROM),
                        new Keyframe(2.0F, KeyframeAnimations.posVec(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.CATMULLROM)))
                .addAnimation(part, partChannel)
                .build();
    }

    /* quick swell of the body with a jolt of the part */
    static AnimationDefinition attack(String part) {
        // Not looping and 1 second long; the body grows linearly to 1.2 times its size by 0.25 s
        // and then shrinks back over the remaining 0.75 s, while the part pitches to -20 degrees
        // on X and returns on the same timing.
        return AnimationDefinition.Builder.withLength(1.0F)
                .addAnimation("body", new AnimationChannel(AnimationChannel.Targets.SCALE,
                        new Keyframe(0.0F, KeyframeAnimations.scaleVec(1.0F, 1.0F, 1.0F), AnimationChannel.Interpolations.LINEAR),
                        new Keyframe(0.25F, KeyframeAnimations.scaleVec(1.2F, 1.2F, 1.2F), AnimationChannel.Interpolations.LINEAR),
                        new Keyframe(1.0F, KeyframeAnimations.scaleVec(1.0F, 1.0F, 1.0F), AnimationChannel.Interpolations.LINEAR)))
                .addAnimation(part, new AnimationChannel(AnimationChannel.Targets.ROTATION,
                        new Keyframe(0.0F, KeyframeAnimations.degreeVec(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.LINEAR),
                        new Keyframe(0.25F, KeyframeAnimations.degreeVec(-20.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.LINEAR),
                        new Keyframe(1.0F, KeyframeAnimations.degreeVec(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.LINEAR)))
                .build();
    }

    /* one full turn of the body */
    static AnimationDefinition passive() {
        // The body turns once on Y in 1 second at a constant rate, passing 180 degrees at 0.5 s;
        // the part bone is left still.
        return AnimationDefinition.Builder.withLength(1.0F)
                .addAnimation("body", new AnimationChannel(AnimationChannel.Targets.ROTATION,
                        new Keyframe(0.0F, KeyframeAnimations.degreeVec(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.LINEAR),
                        new Keyframe(0.5F, KeyframeAnimations.degreeVec(0.0F, 180.0F, 0.0F), AnimationChannel.Interpolations.LINEAR),
                        new Keyframe(1.0F, KeyframeAnimations.degreeVec(0.0F, 360.0F, 0.0F), AnimationChannel.Interpolations.LINEAR)))
                .build();
    }
}
