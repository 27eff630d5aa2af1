/*
 * Defines the orb pet's mesh: an 8-unit cube body standing on the model's ground line with a flat
 * 12 by 12 ring child around its middle. The constructor ties the baked root to PetType.ORB.
 */
package com.telsalor.nexus.companion.entities.client;

import com.telsalor.nexus.companion.entities.custom.PetType;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/* orb pet model: a sphere-like core circled by a flat ring */
public class PetModelOrb extends BasePetModel {

    /**
     * Passes the baked root on with PetType.ORB.
     */
    public PetModelOrb(ModelPart root) {
        super(root, PetType.ORB);
    }

    /* bones "body" and "ring" are the ones ModAnimationDefinitionsOrb animates */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.getRoot();

        // The box spans y -8 to 0 from pivot 24, so the 8-unit body stands on the ground line and
        // rises 8 units.
        PartDefinition body = partdefinition.addOrReplaceChild("body", CubeListBuilder.create().texOffs(0, 0)
                .addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F, new CubeDeformation(0.0F)), PartPose.offset(0.0F, 24.0F, 0.0F));

        // Offset -4 puts the ring at the body's mid-height; its x and z span -6 to 6, so it
        // reaches 2 units past the 8-wide body on every side.
        body.addOrReplaceChild("ring", CubeListBuilder.create().texOffs(0, 16)
                .addBox(-6.0F, -0.5F, -6.0F, 12.0F, 1.0F, 12.0F, new CubeDeformation(0.0F)), PartPose.offset(0.0F, -4.0F, 0.0F));

        // The ring's unfolded skin is 48 by 13 pixels from (0,16), wider than 32, so this model
        // needs the 64 by 64 texture.
        return LayerDefinition.create(meshdefinition, 64, 64);
    }
}
