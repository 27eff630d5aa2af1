/*
 * Defines the alien pet's mesh: a 6-unit cube body standing on the model's ground line with a thin
 * antenna child on its top face. The constructor ties the baked root to PetType.ALIEN.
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

/* alien pet model: a small head with an antenna on top */
public class PetModelAlien extends BasePetModel {

    /**
     * Passes the baked root on with PetType.ALIEN.
     */
    public PetModelAlien(ModelPart root) {
        super(root, PetType.ALIEN);
    }

    /* bones "body" and "antenna" are the ones ModAnimationDefinitionsAlien animates */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.getRoot();

        // Pivot y 24 is the ground of entity model space; the box spans y -6 to 0, so the cube
        // stands on the pivot and rises 6 units.
        PartDefinition body = partdefinition.addOrReplaceChild("body", CubeListBuilder.create().texOffs(0, 0)
                .addBox(-3.0F, -6.0F, -3.0F, 6.0F, 6.0F, 6.0F, new CubeDeformation(0.0F)), PartPose.offset(0.0F, 24.0F, 0.0F));

        // Offset -6 places the child on the body's top face and the box spans y -4 to 0, so the
        // antenna rises 4 units; being a child, it follows the body's bob, swell and turn.
        body.addOrReplaceChild("antenna", CubeListBuilder.create().texOffs(0, 16)
                .addBox(-0.5F, -4.0F, -0.5F, 1.0F, 4.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offset(0.0F, -6.0F, 0.0F));

        // The 6x6x6 body's unfolded skin needs 24 by 12 pixels from (0,0) and the 1x4x1 antenna 4
        // by 5 from (0,16), so both fit the 32 by 32 texture.
        return LayerDefinition.create(meshdefinition, 32, 32);
    }
}
