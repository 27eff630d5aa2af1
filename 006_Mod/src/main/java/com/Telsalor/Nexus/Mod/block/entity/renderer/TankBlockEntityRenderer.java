/*
 * Draws a tank's fluid as an open box inside the block, spanning 0.25 to 0.75 on x and z and
 * rising from 0.35 with the fill level. extractRenderState turns the first fluid stack into a
 * height, sprite, tint and render type in a TankRenderState. submit then emits the top and four
 * sides through drawQuad and drawVertex, and draws nothing when hasFluid is false.
 */
package com.Telsalor.Nexus.Mod.block.entity.renderer;

import com.Telsalor.Nexus.Mod.block.entity.TankBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.FluidModel;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.transfer.fluid.FluidStacksResourceHandler;

public class TankBlockEntityRenderer implements BlockEntityRenderer<TankBlockEntity, TankBlockEntityRenderer.TankRenderState> {
    private final BlockEntityRendererProvider.Context context;

    public TankBlockEntityRenderer(BlockEntityRendererProvider.Context ctx) {
        this.context = ctx;
    }

    @Override
    public TankRenderState createRenderState() {
        return new TankRenderState();
    }

    @Override
    public void extractRenderState(TankBlockEntity blockEntity, TankRenderState state, float partialTick, Vec3 cameraPosition, ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        BlockEntityRenderState.extractBase(blockEntity, state, breakProgress);
        FluidStacksResourceHandler tank = blockEntity.getFluidTank();
        // Only the first entry of the copied list is shown.
        FluidStack fluidStack = tank.copyToList().get(0);
        Level level = blockEntity.getLevel();
        // The early return leaves the height, sprite and tint from the last extraction in place;
        // submit checks hasFluid first, so they are not drawn.
        if (fluidStack.isEmpty() || level == null) {
            state.hasFluid = false;
            return;
        }
        state.hasFluid = true;
        long amount = tank.getAmountAsLong(0);
        long capacity = TankBlockEntity.getFluidCapacity();
        // Maps the fill fraction onto 0.35 to 0.80: half full gives 0.5 * 0.45 + 0.35 = 0.575, and
        // full gives 0.8, which also hides the top face below.
        state.height = (float) amount / (float) capacity * 0.45F + 0.35F;
        state.showTop = amount < capacity;
        FluidState fluidState = fluidStack.getFluid().defaultFluidState();
        FluidModel model = Minecraft.getInstance().getModelManager().getFluidStateModelSet().get(fluidState);
        state.sprite = model.stillMaterial().sprite();
        // -1 sets every ARGB channel to full, so untinted fluids keep their sprite colours.
        state.tint = model.fluidTintSource() != null
                ? model.fluidTintSource().colorInWorld(fluidState, blockEntity.getBlockState(), (BlockAndTintGetter) level, blockEntity.getBlockPos())
                : -1;
        // Uses the moving-block render type that matches the fluid model's layer.
        state.renderType = switch (model.layer()) {
            case SOLID -> RenderTypes.solidMovingBlock();
            case CUTOUT -> RenderTypes.cutoutMovingBlock();
            case TRANSLUCENT -> RenderTypes.translucentMovingBlock();
        };
    }

    @Override
    public void submit(TankRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState cameraState) {
        if (!state.hasFluid || state.sprite == null || state.renderType == null) {
            return;
        }
        float height = state.height;
        float start = 0.35F;
        float u0 = state.sprite.getU0();
        float v0 = state.sprite.getV0();
        float u1 = state.sprite.getU1();
        float v1 = state.sprite.getV1();
        int light = state.lightCoords;
        int color = state.tint;
        RenderType type = state.renderType;

        if (state.showTop) {
            // The top face lies flat at the fill height, with both y values equal and z running
            // from 0.25 to 0.75.
            collector.submitCustomGeometry(poseStack, type, (pose, builder) -> drawQuad(builder, pose, 0.25F, height, 0.25F, 0.75F, height, 0.75F, u0, v0, u1, v1, light, color));
        }
        // The north side is drawn directly at z = 0.25; each other side reuses a quad and moves it
        // with a Y rotation after a translation, wrapped in push and pop so the change stays with
        // that face.
        collector.submitCustomGeometry(poseStack, type, (pose, builder) -> drawQuad(builder, pose, 0.25F, start, 0.25F, 0.75F, height, 0.25F, u0, v0, u1, v1, light, color));

        poseStack.pushPose();
        // The half turn and shift map (x, z) to (1 - x, 1.5 - z), so the quad given at z = 0.75
        // lands on z = 0.75, the south side.
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0F));
        poseStack.translate(-1.0F, 0.0F, -1.5F);
        collector.submitCustomGeometry(poseStack, type, (pose, builder) -> drawQuad(builder, pose, 0.25F, start, 0.75F, 0.75F, height, 0.75F, u0, v0, u1, v1, light, color));
        poseStack.popPose();

        poseStack.pushPose();
        // The quarter turn with this shift maps (x, z) to (z, 1 - x), placing the z = 0.25 quad on
        // x = 0.25, the west side.
        poseStack.mulPose(Axis.YP.rotationDegrees(90.0F));
        poseStack.translate(-1.0F, 0.0F, 0.0F);
        collector.submitCustomGeometry(poseStack, type, (pose, builder) -> drawQuad(builder, pose, 0.25F, start, 0.25F, 0.75F, height, 0.25F, u0, v0, u1, v1, light, color));
        poseStack.popPose();

        poseStack.pushPose();
        // The opposite quarter turn maps (x, z) to (1 - z, x), placing the quad on x = 0.75, the
        // east side.
        poseStack.mulPose(Axis.YN.rotationDegrees(90.0F));
        poseStack.translate(0.0F, 0.0F, -1.0F);
        collector.submitCustomGeometry(poseStack, type, (pose, builder) -> drawQuad(builder, pose, 0.25F, start, 0.25F, 0.75F, height, 0.25F, u0, v0, u1, v1, light, color));
        poseStack.popPose();
    }

    private static void drawVertex(VertexConsumer builder, PoseStack.Pose pose, float x, float y, float z, float u, float v, int packedLight, int color) {
        builder.addVertex(pose, x, y, z)
                .setColor(color)
                .setUv(u, v)
                .setUv2(packedLight, packedLight)
                .setNormal(1.0F, 0.0F, 0.0F);
    }

    /**
     * Emits (x0, y0, z0), (x0, y1, z1), (x1, y1, z1), (x1, y0, z0); y and z change together, so
     * one method draws both flat and upright quads, and the whole sprite is stretched over the
     * quad whatever its height.
     */
    private static void drawQuad(VertexConsumer builder, PoseStack.Pose pose, float x0, float y0, float z0, float x1, float y1, float z1, float u0, float v0, float u1, float v1, int packedLight, int color) {
        drawVertex(builder, pose, x0, y0, z0, u0, v0, packedLight, color);
        drawVertex(builder, pose, x0, y1, z1, u0, v1, packedLight, color);
        drawVertex(builder, pose, x1, y1, z1, u1, v1, packedLight, color);
        drawVertex(builder, pose, x1, y0, z0, u1, v0, packedLight, color);
    }

    public static class TankRenderState extends BlockEntityRenderState {
        public boolean hasFluid;
        public float height;
        public boolean showTop;
        public int tint = -1;
        public TextureAtlasSprite sprite;
        public RenderType renderType;
    }
}
