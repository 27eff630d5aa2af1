// Stand-in for Minecraft's KeyframeAnimation: an animation definition bound to a model's bones; applying it poses them for the time its AnimationState has run.
package net.minecraft.client.animation;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.AnimationState;

import java.util.ArrayList;
import java.util.List;

public class KeyframeAnimation {
    private final AnimationDefinition definition;
    private final List<Entry> entries;

    private KeyframeAnimation(AnimationDefinition definition, List<Entry> entries) {
        this.definition = definition;
        this.entries = entries;
    }

    /** Binds each animated bone to the part of that name below root; a bone the model lacks is an error. */
    static KeyframeAnimation bake(ModelPart root, AnimationDefinition definition) {
        List<Entry> entries = new ArrayList<>();
        definition.boneAnimations().forEach((bone, channels) -> {
            ModelPart part = root.getAnyDescendantWithName(bone)
                    .orElseThrow(() -> new IllegalArgumentException("Cannot animate " + bone + ", which does not exist in model"));
            for (AnimationChannel channel : channels) entries.add(new Entry(part, channel));
        });
        return new KeyframeAnimation(definition, entries);
    }

    public void apply(AnimationState state, float ageInTicks) {
        apply(state, ageInTicks, 1.0F);
    }

    public void apply(AnimationState state, float ageInTicks, float speed) {
        if (!state.isStarted()) return;
        KeyframeAnimations.animate(entries, definition, state.getTimeInMillis(ageInTicks) * speed / 1000.0F, 1.0F);
    }

    /** The pose at the start of the animation. */
    public void applyStatic() {
        KeyframeAnimations.animate(entries, definition, 0.0F, 1.0F);
    }

    record Entry(ModelPart part, AnimationChannel channel) {
    }
}
