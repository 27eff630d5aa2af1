/*
 * Declares two constant model-layer locations in the infinity_nexus_mod namespace. Each one pairs
 * an identifier with a layer name of the same text.
 */
package com.Telsalor.Nexus.Mod.entity.layers;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.Identifier;

public class ModModelLayers {

    public static final ModelLayerLocation ASGREON_LAYER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("infinity_nexus_mod", "asgreon_layer"), "asgreon_layer");
    public static final ModelLayerLocation FLARON_LAYER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("infinity_nexus_mod", "flaron_layer"), "flaron_layer");
}
