// Stand-in for Minecraft's Keyframe: a channel's value at one time (seconds), reached by its interpolation.
package net.minecraft.client.animation;

import org.joml.Vector3fc;

public record Keyframe(float timestamp, Vector3fc preTarget, Vector3fc postTarget, AnimationChannel.Interpolation interpolation) {
    public Keyframe(float timestamp, Vector3fc target, AnimationChannel.Interpolation interpolation) {
        this(timestamp, target, target, interpolation);
    }
}
