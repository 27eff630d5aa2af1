package com.telsalor.nexus.companion.entities.client;

import com.telsalor.nexus.companion.entities.custom.PetType;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.AnimationState;

/* render state for pet entity */
public class PetRenderState extends LivingEntityRenderState {

    /* pet type */
    public PetType petType = PetType.DEFAULT;

    /* animation states */
    public final AnimationState idleAnimationState = new AnimationState();
    /**
     * these are refilled with copyFrom each frame rather than replaced, so the same instances are
     * reused across frames.
     */
    public final AnimationState attackAnimationState = new AnimationState();
    public final AnimationState passiveAnimationState = new AnimationState();

    /* current model for this pet */
    public BasePetModel model;
}
