package com.telsalor.nexus.companion.entities.animations;

import net.minecraft.client.animation.AnimationDefinition;

/**
 * Animations of PetModelShip, on its bones "body" and "wings". Idle loops every 2 seconds; attack and
 * passive last 1 second, the 20 ticks the pet plays them for.
 */
public class ModAnimationDefinitionsShip {

    public static final AnimationDefinition PET_IDLE = PetAnimations.idle("wings", false);

    public static final AnimationDefinition PET_ATTACK = PetAnimations.attack("wings");

    public static final AnimationDefinition PET_PASSIVE = PetAnimations.passive();
}
