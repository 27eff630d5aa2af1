// Stand-in for Minecraft's KeyframeAnimations: the keyframe value forms (pixels, degrees, scale) and applying a definition's channels to bones at a time.
package net.minecraft.client.animation;

import net.minecraft.client.model.geom.ModelPart;
import org.joml.Vector3f;

import java.util.List;

public class KeyframeAnimations {
    /** Offsets the bones by every channel's value at the given time (seconds; wrapped when the definition loops). */
    static void animate(List<KeyframeAnimation.Entry> entries, AnimationDefinition definition, float seconds, float scale) {
        if (definition.looping() && definition.lengthInSeconds() > 0.0F) seconds %= definition.lengthInSeconds();
        Vector3f value = new Vector3f();
        for (KeyframeAnimation.Entry entry : entries) {
            Keyframe[] keyframes = entry.channel().keyframes();
            int prev = 0;
            for (int i = 0; i < keyframes.length; i++) if (keyframes[i].timestamp() <= seconds) prev = i;
            int next = Math.min(keyframes.length - 1, prev + 1);
            float span = keyframes[next].timestamp() - keyframes[prev].timestamp();
            float alpha = next == prev || span <= 0.0F ? 0.0F : Math.clamp((seconds - keyframes[prev].timestamp()) / span, 0.0F, 1.0F);
            keyframes[next].interpolation().apply(value, alpha, keyframes, prev, next, scale);
            entry.channel().target().apply(entry.part(), value);
        }
    }

    public static Vector3f posVec(float x, float y, float z) {
        return new Vector3f(x, -y, z);
    }

    public static Vector3f degreeVec(float x, float y, float z) {
        return new Vector3f((float) Math.toRadians(x), (float) Math.toRadians(y), (float) Math.toRadians(z));
    }

    public static Vector3f scaleVec(double x, double y, double z) {
        return new Vector3f((float) (x - 1.0), (float) (y - 1.0), (float) (z - 1.0));
    }
}
