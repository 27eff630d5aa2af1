/*
 * Defines where pet models are looked up for rendering. There is one fallback layer and five
 * type-specific layers, all in the infinity_nexus_companion namespace with the layer name "main".
 * getLayerForPetType picks a layer from a PetType so a renderer can choose the model per type.
 */
package com.telsalor.nexus.companion.entities.layers;

import com.telsalor.nexus.companion.entities.custom.PetType;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.Identifier;

public class ModModelLayers {
    // Fallback pet layer for types without their own layer
    public static final ModelLayerLocation PET_LAYER =
            new ModelLayerLocation(Identifier.fromNamespaceAndPath("infinity_nexus_companion", "pet"), "main");

    // Type-specific pet layers
    public static final ModelLayerLocation PET_ALIEN_LAYER =
            new ModelLayerLocation(Identifier.fromNamespaceAndPath("infinity_nexus_companion", "pet_alien"), "main");
    public static final ModelLayerLocation PET_ORB_LAYER =
            new ModelLayerLocation(Identifier.fromNamespaceAndPath("infinity_nexus_companion", "pet_orb"), "main");
    public static final ModelLayerLocation PET_SHIP_LAYER =
            new ModelLayerLocation(Identifier.fromNamespaceAndPath("infinity_nexus_companion", "pet_ship"), "main");
    public static final ModelLayerLocation PET_CUBE_LAYER =
            new ModelLayerLocation(Identifier.fromNamespaceAndPath("infinity_nexus_companion", "pet_cube"), "main");
    public static final ModelLayerLocation PET_ROBOT_LAYER =
            new ModelLayerLocation(Identifier.fromNamespaceAndPath("infinity_nexus_companion", "pet_robot"), "main");

    /**
     * Get the model layer location for a specific pet type
     */
    public static ModelLayerLocation getLayerForPetType(PetType type) {
        // ALIEN, ORB, SHIP, CUBE and ROBOT each get their own layer. Any other PetType value falls
        // through to PET_LAYER, so a type without a case here still renders with the shared model.
        // A null type throws NullPointerException, as any switch on an enum does.
        return switch (type) {
            case ALIEN -> PET_ALIEN_LAYER;
            case ORB -> PET_ORB_LAYER;
            case SHIP -> PET_SHIP_LAYER;
            case CUBE -> PET_CUBE_LAYER;
            case ROBOT -> PET_ROBOT_LAYER;
            default -> PET_LAYER;
        };
    }
}
