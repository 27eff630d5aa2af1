/*
 * Abstract base for the pet models that picks one idle, attack and passive animation set by pet
 * type and bakes it against the model root once, in the constructor. Subclasses supply the baked
 * root part and the type. Each frame, setupAnim reads the three AnimationState fields that the
 * renderer copied into PetRenderState and applies at most one of them.
 */
package com.telsalor.nexus.companion.entities.client;

import com.telsalor.nexus.companion.entities.animations.ModAnimationDefinitionsAlien;
import com.telsalor.nexus.companion.entities.animations.ModAnimationDefinitionsCube;
import com.telsalor.nexus.companion.entities.animations.ModAnimationDefinitionsDefault;
import com.telsalor.nexus.companion.entities.animations.ModAnimationDefinitionsOrb;
import com.telsalor.nexus.companion.entities.animations.ModAnimationDefinitionsRobot;
import com.telsalor.nexus.companion.entities.animations.ModAnimationDefinitionsShip;
import com.telsalor.nexus.companion.entities.custom.PetType;

import net.minecraft.client.animation.AnimationDefinition;
import net.minecraft.client.animation.KeyframeAnimation;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;

/* base model for all pet types */
public abstract class BasePetModel extends EntityModel<PetRenderState> {

    /* root part */
    protected final ModelPart root;

    /* animations */
    private final KeyframeAnimation idleAnimation;
    /**
     * Baked once per model instance; the renderer keeps one instance per pet type, so no baking
     * happens while rendering.
     */
    private final KeyframeAnimation attackAnimation;
    private final KeyframeAnimation passiveAnimation;

    /* constructor */
    protected BasePetModel(ModelPart root, PetType petType) {
        super(root);
        this.root = root;

        AnimationDefinition idle;
        AnimationDefinition attack;
        AnimationDefinition passive;

        // Any PetType without a case here, including DEFAULT, gets the default animation set, so a
        // new type compiles and runs but animates like the default pet.
        switch (petType) {
            case ALIEN:
                idle = ModAnimationDefinitionsAlien.PET_IDLE;
                attack = ModAnimationDefinitionsAlien.PET_ATTACK;
                passive = ModAnimationDefinitionsAlien.PET_PASSIVE;
                break;
            case ORB:
                idle = ModAnimationDefinitionsOrb.PET_IDLE;
                attack = ModAnimationDefinitionsOrb.PET_ATTACK;
                passive = ModAnimationDefinitionsOrb.PET_PASSIVE;
                break;
            case SHIP:
                idle = ModAnimationDefinitionsShip.PET_IDLE;
                attack = ModAnimationDefinitionsShip.PET_ATTACK;
                passive = ModAnimationDefinitionsShip.PET_PASSIVE;
                break;
            case CUBE:
                idle = ModAnimationDefinitionsCube.PET_IDLE;
                attack = ModAnimationDefinitionsCube.PET_ATTACK;
                passive = ModAnimationDefinitionsCube.PET_PASSIVE;
                break;
            case ROBOT:
                idle = ModAnimationDefinitionsRobot.PET_IDLE;
                attack = ModAnimationDefinitionsRobot.PET_ATTACK;
                passive = ModAnimationDefinitionsRobot.PET_PASSIVE;
                break;
            default:
                idle = ModAnimationDefinitionsDefault.PET_IDLE;
                attack = ModAnimationDefinitionsDefault.PET_ATTACK;
                passive = ModAnimationDefinitionsDefault.PET_PASSIVE;
                break;
        }

        // Baking binds the chosen definitions to the parts under root, so each animation set is
        // tied to this model's geometry.
        this.idleAnimation = idle.bake(root);
        this.attackAnimation = attack.bake(root);
        this.passiveAnimation = passive.bake(root);
    }

    /* apply animations based on entity state */
    @Override
    public void setupAnim(PetRenderState renderState) {
        // The same model instance renders every pet of its type, so the previous frame's
        // transforms must be cleared before posing; otherwise one pet's pose would carry over to
        // the next.
        this.resetPose();

        // The order sets priority: attack beats passive, which beats idle. Only one animation is
        // applied per frame, so a started attack hides any running passive or idle animation.
        if (renderState.attackAnimationState.isStarted()) {
            this.attackAnimation.apply(renderState.attackAnimationState, renderState.ageInTicks);
        } else if (renderState.passiveAnimationState.isStarted()) {
            this.passiveAnimation.apply(renderState.passiveAnimationState, renderState.ageInTicks);
        } else if (renderState.idleAnimationState.isStarted()) {
            this.idleAnimation.apply(renderState.idleAnimationState, renderState.ageInTicks);
        } else {
            // When no state is started, the idle animation is applied statically, so the pet keeps
            // an idle posture instead of the raw model pose.
            this.idleAnimation.applyStatic();
        }
    }
}
