/*
 * Defines the robot pet's mesh: an 8 by 6 by 6 box body standing on the model's ground line with a
 * 6 by 5 by 6 head child resting on top. The constructor ties the baked root to PetType.ROBOT.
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

/* robot pet model: a box body with a head that turns on it */
public class PetModelRobot extends BasePetModel {

    /**
     * Passes the baked root on with PetType.ROBOT.
     */
    public PetModelRobot(ModelPart root) {
        super(root, PetType.ROBOT);
    }

    /* bones "body" and "head" are the ones ModAnimationDefinitionsRobot animates */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.getRoot();

        // The box spans y -6 to 0 from pivot 24, so the body stands on the ground line, 8 wide on
        // x and 6 deep on z.
        PartDefinition body = partdefinition.addOrReplaceChild("body", CubeListBuilder.create().texOffs(0, 0)
                .addBox(-4.0F, -6.0F, -3.0F, 8.0F, 6.0F, 6.0F, new CubeDeformation(0.0F)), PartPose.offset(0.0F, 24.0F, 0.0F));

        // Offset -6 is the body's top face and the box spans y -5 to 0, so the head sits on top;
        // its pivot there is the point it turns about.
        body.addOrReplaceChild("head", CubeListBuilder.create().texOffs(0, 16)
                .addBox(-3.0F, -5.0F, -3.0F, 6.0F, 5.0F, 6.0F, new CubeDeformation(0.0F)), PartPose.offset(0.0F, -6.0F, 0.0F));

        // The body's skin takes 28 by 12 pixels and the head 24 by 11 from (0,16), reaching row
        // 27, which fits the 64 by 64 texture.
        return LayerDefinition.create(meshdefinition, 64, 64);
    }
}
