/*
 * Defines the ship pet's mesh: a 4 by 3 by 10 hull standing on the model's ground line with a 14
 * by 1 by 4 wing child crossing it. The constructor ties the baked root to PetType.SHIP.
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

/* ship pet model: a narrow hull with a pair of wings across it */
public class PetModelShip extends BasePetModel {

    /**
     * Passes the baked root on with PetType.SHIP.
     */
    public PetModelShip(ModelPart root) {
        super(root, PetType.SHIP);
    }

    /* bones "body" and "wings" are the ones ModAnimationDefinitionsShip animates */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.getRoot();

        // The box spans y -3 to 0 from pivot 24 and z -5 to 5, so the hull is long along z and
        // stands on the ground line.
        PartDefinition body = partdefinition.addOrReplaceChild("body", CubeListBuilder.create().texOffs(0, 0)
                .addBox(-2.0F, -3.0F, -5.0F, 4.0F, 3.0F, 10.0F, new CubeDeformation(0.0F)), PartPose.offset(0.0F, 24.0F, 0.0F));

        // Offset -1.5 is the hull's mid-height; x spans -7 to 7, so the wings reach 5 units past
        // the 4-wide hull on each side.
        body.addOrReplaceChild("wings", CubeListBuilder.create().texOffs(0, 16)
                .addBox(-7.0F, -0.5F, -2.0F, 14.0F, 1.0F, 4.0F, new CubeDeformation(0.0F)), PartPose.offset(0.0F, -1.5F, 0.0F));

        // The hull's skin takes 28 by 13 pixels and the wings 36 by 5 from (0,16), wider than 32,
        // so this model needs the 64 by 64 texture.
        return LayerDefinition.create(meshdefinition, 64, 64);
    }
}
