package com.telsalor.nexus.companion.entities.animations;

import net.minecraft.client.animation.AnimationDefinition;

/**
 * Animations of PetModelOrb, on its bones "body" and "ring". Idle loops every 2 seconds; attack and
 * passive last 1 second, the 20 ticks the pet plays them for.
 */
public class ModAnimationDefinitionsOrb {

    public static final AnimationDefinition PET_IDLE = PetAnimations.idle("ring", true);

    public static final AnimationDefinition PET_ATTACK = PetAnimations.attack("ring");

    public static final AnimationDefinition PET_PASSIVE = PetAnimations.passive();
}
