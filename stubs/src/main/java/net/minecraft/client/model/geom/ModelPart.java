// Stand-in for Minecraft's ModelPart: a baked part with its pose (offset, rotation, scale), boxes and named children; animations move it, rendering walks it into an inert draw target.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import org.joml.Quaternionf;
import org.joml.Vector3f;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public final class ModelPart {
    public float x;
    public float y;
    public float z;
    public float xRot;
    public float yRot;
    public float zRot;
    public float xScale = 1.0F;
    public float yScale = 1.0F;
    public float zScale = 1.0F;
    public boolean visible = true;
    private final List<CubeListBuilder.Cube> cubes;
    private final Map<String, ModelPart> children;
    private PartPose initialPose = PartPose.ZERO;

    public ModelPart(List<CubeListBuilder.Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) throw new java.util.NoSuchElementException("Can't find part " + name);
        return child;
    }

    /** This part and every part below it. */
    public List<ModelPart> getAllParts() {
        List<ModelPart> out = new ArrayList<>();
        out.add(this);
        for (ModelPart child : children.values()) out.addAll(child.getAllParts());
        return out;
    }

    /** The first part with that name anywhere below this one. */
    public Optional<ModelPart> getAnyDescendantWithName(String name) {
        if (children.containsKey(name)) return Optional.of(children.get(name));
        for (ModelPart child : children.values()) {
            Optional<ModelPart> found = child.getAnyDescendantWithName(name);
            if (found.isPresent()) return found;
        }
        return Optional.empty();
    }

    public void setInitialPose(PartPose pose) {
        this.initialPose = pose;
    }

    public void resetPose() {
        loadPose(initialPose);
    }

    public void loadPose(PartPose pose) {
        x = pose.x();
        y = pose.y();
        z = pose.z();
        xRot = pose.xRot();
        yRot = pose.yRot();
        zRot = pose.zRot();
        xScale = pose.xScale();
        yScale = pose.yScale();
        zScale = pose.zScale();
    }

    public void offsetPos(Vector3f offset) {
        x += offset.x();
        y += offset.y();
        z += offset.z();
    }

    public void offsetRotation(Vector3f offset) {
        xRot += offset.x();
        yRot += offset.y();
        zRot += offset.z();
    }

    public void offsetScale(Vector3f offset) {
        xScale += offset.x();
        yScale += offset.y();
        zScale += offset.z();
    }

    public void translateAndRotate(PoseStack poseStack) {
        poseStack.translate(x / 16.0F, y / 16.0F, z / 16.0F);
        if (xRot != 0.0F || yRot != 0.0F || zRot != 0.0F) poseStack.mulPose(new Quaternionf().rotationZYX(zRot, yRot, xRot));
        if (xScale != 1.0F || yScale != 1.0F || zScale != 1.0F) poseStack.scale(xScale, yScale, zScale);
    }

    /** Walks the visible parts with their poses; each box's corners go to the (inert) draw target. */
    public void render(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay) {
        if (!visible) return;
        poseStack.pushPose();
        translateAndRotate(poseStack);
        for (CubeListBuilder.Cube cube : cubes) {
            // Each box sends only two corner vertices, scaled from pixels to blocks, with no
            // texture coordinates and no growth from its deformation. Minecraft instead writes
            // every face of each box as a textured quad.
            buffer.addVertex(poseStack.last(), cube.x() / 16.0F, cube.y() / 16.0F, cube.z() / 16.0F).setLight(packedLight).setOverlay(packedOverlay);
            buffer.addVertex(poseStack.last(), (cube.x() + cube.width()) / 16.0F, (cube.y() + cube.height()) / 16.0F, (cube.z() + cube.depth()) / 16.0F)
                    .setLight(packedLight).setOverlay(packedOverlay);
        }
        for (ModelPart child : children.values()) child.render(poseStack, buffer, packedLight, packedOverlay);
        poseStack.popPose();
    }
}
