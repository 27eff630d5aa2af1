/*
 * Defines the cube pet's mesh: an 8-unit cube body standing on the model's ground line with a
 * 4-unit core child centred inside it. The constructor ties the baked root to PetType.CUBE.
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

/* cube pet model: a hollow frame with a smaller core that turns inside it */
public class PetModelCube extends BasePetModel {

    /**
     * Passes the baked root on with PetType.CUBE.
     */
    public PetModelCube(ModelPart root) {
        super(root, PetType.CUBE);
    }

    /* bones "body" and "core" are the ones ModAnimationDefinitionsCube animates */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.getRoot();

        // The box spans y -8 to 0 from pivot 24, so the 8-unit cube stands on the ground line and
        // rises 8 units.
        PartDefinition body = partdefinition.addOrReplaceChild("body", CubeListBuilder.create().texOffs(0, 0)
                .addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F, new CubeDeformation(0.0F)), PartPose.offset(0.0F, 24.0F, 0.0F));

        // Offset -4 is the body's mid-height and the box spans -2 to 2 on each axis, so the core
        // sits centred in the body and turns about its own centre.
        body.addOrReplaceChild("core", CubeListBuilder.create().texOffs(0, 16)
                .addBox(-2.0F, -2.0F, -2.0F, 4.0F, 4.0F, 4.0F, new CubeDeformation(0.0F)), PartPose.offset(0.0F, -4.0F, 0.0F));

        // The 8x8x8 body's skin uses 32 by 16 pixels, the texture's full width, and the 4x4x4 core
        // 16 by 8 from (0,16), so 32 by 32 is enough.
        return LayerDefinition.create(meshdefinition, 32, 32);
    }
}
