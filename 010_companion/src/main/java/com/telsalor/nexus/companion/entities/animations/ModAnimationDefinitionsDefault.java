package com.telsalor.nexus.companion.entities.animations;

import net.minecraft.client.animation.AnimationDefinition;

/**
 * Animations of PetModelDefault, on its bones "body" and "eye". Idle loops every 2 seconds; attack and
 * passive last 1 second, the 20 ticks the pet plays them for.
 */
public class ModAnimationDefinitionsDefault {

    public static final AnimationDefinition PET_IDLE = PetAnimations.idle("eye", false);

    public static final AnimationDefinition PET_ATTACK = PetAnimations.attack("eye");

    public static final AnimationDefinition PET_PASSIVE = PetAnimations.passive();
}
