package com.telsalor.nexus.companion.entities.animations;

import net.minecraft.client.animation.AnimationDefinition;

/**
 * Animations of PetModelRobot, on its bones "body" and "head". Idle loops every 2 seconds; attack and
 * passive last 1 second, the 20 ticks the pet plays them for.
 */
public class ModAnimationDefinitionsRobot {

    public static final AnimationDefinition PET_IDLE = PetAnimations.idle("head", false);

    public static final AnimationDefinition PET_ATTACK = PetAnimations.attack("head");

    public static final AnimationDefinition PET_PASSIVE = PetAnimations.passive();
}
