/*
 * Builds the mesh shared by the Asgreon-bodied creatures: a body box pivoted 14 units down with a
 * head box hung off its front, both textured from a 128 by 64 sheet.
 */
package com.Telsalor.Nexus.Mod.entity.client;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

/**
 * Body of the Asgreon and Flaron: a body block with a head.
 */
public class AsgreonModel extends EntityModel<LivingEntityRenderState> {
    public AsgreonModel(ModelPart root) {
        super(root);
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // The body's UV area is its depth plus its height, 24 plus 12, so 36 rows high, which is
        // why the head's texture starts at row 36.
        PartDefinition body = root.addOrReplaceChild("body",
                CubeListBuilder.create().texOffs(0, 0).addBox(-8.0F, -8.0F, -12.0F, 16.0F, 12.0F, 24.0F),
                PartPose.offset(0.0F, 14.0F, 0.0F));
        // Offsets are relative to the body, so z -12 sits on the body's front face and the head
        // box reaches a further 10 units forward.
        body.addOrReplaceChild("head",
                CubeListBuilder.create().texOffs(0, 36).addBox(-5.0F, -5.0F, -10.0F, 10.0F, 10.0F, 10.0F),
                PartPose.offset(0.0F, -6.0F, -12.0F));
        return LayerDefinition.create(mesh, 128, 64);
    }
}
