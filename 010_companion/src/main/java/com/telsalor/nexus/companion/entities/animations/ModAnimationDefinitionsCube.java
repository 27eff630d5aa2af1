package com.telsalor.nexus.companion.entities.animations;

import net.minecraft.client.animation.AnimationDefinition;

/**
 * Animations of PetModelCube, on its bones "body" and "core". Idle loops every 2 seconds; attack and
 * passive last 1 second, the 20 ticks the pet plays them for.
 */
public class ModAnimationDefinitionsCube {

    public static final AnimationDefinition PET_IDLE = PetAnimations.idle("core", true);

    public static final AnimationDefinition PET_ATTACK = PetAnimations.attack("core");

    public static final AnimationDefinition PET_PASSIVE = PetAnimations.passive();
}
