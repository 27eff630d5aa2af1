package com.telsalor.nexus.companion.entities.animations;

import net.minecraft.client.animation.AnimationDefinition;

/**
 * Animations of PetModelAlien, on its bones "body" and "antenna". Idle loops every 2 seconds; attack and
 * passive last 1 second, the 20 ticks the pet plays them for.
 */
public class ModAnimationDefinitionsAlien {

    public static final AnimationDefinition PET_IDLE = PetAnimations.idle("antenna", false);

    public static final AnimationDefinition PET_ATTACK = PetAnimations.attack("antenna");

    public static final AnimationDefinition PET_PASSIVE = PetAnimations.passive();
}
