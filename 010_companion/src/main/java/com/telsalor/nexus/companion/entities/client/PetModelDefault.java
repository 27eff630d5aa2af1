/*
 * Defines the default pet's mesh: an 8-unit cube body standing on the model's ground line with a
 * small flat eye child set on its front face. The constructor ties the baked root to
 * PetType.DEFAULT.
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

/* default pet model: a plain cube with one eye on its front */
public class PetModelDefault extends BasePetModel {

    /**
     * Passes the baked root on with PetType.DEFAULT.
     */
    public PetModelDefault(ModelPart root) {
        super(root, PetType.DEFAULT);
    }

    /* bones "body" and "eye" are the ones ModAnimationDefinitionsDefault animates */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.getRoot();

        // The box spans y -8 to 0 from pivot 24, so the 8-unit cube stands on the ground line and
        // rises 8 units.
        PartDefinition body = partdefinition.addOrReplaceChild("body", CubeListBuilder.create().texOffs(0, 0)
                .addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F, new CubeDeformation(0.0F)), PartPose.offset(0.0F, 24.0F, 0.0F));

        // Offset z -4.5 with a box spanning z -0.5 to 0.5 puts the eye from -5 to -4, just outside
        // the body's front face at z -4, centred at mid-height y -4.
        body.addOrReplaceChild("eye", CubeListBuilder.create().texOffs(0, 16)
                .addBox(-1.0F, -1.0F, -0.5F, 2.0F, 2.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offset(0.0F, -4.0F, -4.5F));

        // The 8x8x8 body's skin takes 32 by 16 pixels and the 2x2x1 eye 6 by 3 from (0,16), so
        // both fit the 32 by 32 texture.
        return LayerDefinition.create(meshdefinition, 32, 32);
    }
}
