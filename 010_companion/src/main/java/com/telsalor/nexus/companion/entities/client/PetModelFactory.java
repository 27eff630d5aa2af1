/*
 * Maps a pet type to its model subclass and baked layer. DynamicPetRenderer calls it through its
 * per-type cache, so each type's layer is baked once per renderer.
 */
package com.telsalor.nexus.companion.entities.client;

import com.telsalor.nexus.companion.entities.custom.PetType;
import com.telsalor.nexus.companion.entities.layers.ModModelLayers;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

/* factory to create the correct model based on pet type */
public class PetModelFactory {

    /* create model for specific renderer type */
    public static BasePetModel createModelForRenderer(EntityRendererProvider.Context context, PetType petType) {
        // A new PetType needs a case here to get its own geometry; without one it falls to the
        // default model below.
        switch (petType) {
            case ALIEN:
                return new PetModelAlien(context.bakeLayer(ModModelLayers.PET_ALIEN_LAYER));
            case ORB:
                return new PetModelOrb(context.bakeLayer(ModModelLayers.PET_ORB_LAYER));
            case SHIP:
                return new PetModelShip(context.bakeLayer(ModModelLayers.PET_SHIP_LAYER));
            case CUBE:
                return new PetModelCube(context.bakeLayer(ModModelLayers.PET_CUBE_LAYER));
            case ROBOT:
                return new PetModelRobot(context.bakeLayer(ModModelLayers.PET_ROBOT_LAYER));
            // DEFAULT and any type not listed above share PetModelDefault with PET_LAYER, the same
            // model the renderer starts with.
            case DEFAULT:
            default:
                return new PetModelDefault(context.bakeLayer(ModModelLayers.PET_LAYER));
        }
    }
}
