/*
 * Draws ghost previews for building: a block model submitted as translucent geometry, or coloured
 * line boxes for a single block, an invalid spot or a whole structure's extent. Every path ends in
 * SubmitNodeCollector.submitCustomGeometry, either directly for the model or through submitLineBox
 * for the boxes, so callers pass a PoseStack set up for level rendering and the collector for the
 * current frame. renderPreviewBlock chooses model or wireframe by the block's RenderShape. When
 * only some faces should show, renderFace supplies the quads for each face.
 */
package com.Telsalor.Nexus.Satisfactory.BuildTool.utils;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.ShapeRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.ARGB;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.Shapes;

public class PreviewRenderer {
    /**
     * Line thickness handed to ShapeRenderer.renderShape for every box drawn by submitLineBox.
     */
    private static final float LINE_WIDTH = 1.5f;

    /**
     * Returns without drawing if an argument, the client level or the block renderer is missing.
     */
    public static void renderPreviewBlock(BlockState state, BlockPos position , PoseStack poseStack,
                                          SubmitNodeCollector collector, float alpha, Direction[] visibleFaces) {
        // Null checks
        if (state == null || position == null || poseStack == null || collector == null) {
            return;
        }

        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.level == null) {
            return;
        }

        BlockRenderDispatcher blockRenderer = mc.getBlockRenderer();
        if (blockRenderer == null) {
            return;
        }

        // Verifica se o bloco tem modelo renderizável
        RenderShape shape = state.getRenderShape();

        // Only blocks with a MODEL render shape are drawn as geometry; any other shape gets a
        // green wireframe of the block's cell instead.
        if (shape == RenderShape.MODEL) {
            poseStack.pushPose();
            // Moves the origin to the block's corner so model vertices, which lie within the unit
            // cube, land at the block position.
            poseStack.translate(position.getX(), position.getY(), position.getZ());

            try {
                BlockStateModel model = blockRenderer.getBlockModel(state);

                // Drawing is deferred: the lambda later receives the pose captured at submission
                // and a consumer for the translucent moving-block type, which lets the quad alpha
                // blend.
                collector.submitCustomGeometry(poseStack, RenderTypes.translucentMovingBlock(), (pose, vertexConsumer) -> {
                    // A null or empty visibleFaces array selects the whole-model branch, as the
                    // five-argument overload does.
                    if (visibleFaces != null && visibleFaces.length > 0) {
                        // Renderiza apenas as faces visíveis
                        for (Direction face : visibleFaces) {
                            renderFace(pose, vertexConsumer, state, model, face, position, mc, alpha);
                        }

                        // Também renderiza os quads sem face de culling (direção null)
                        renderFace(pose, vertexConsumer, state, model, null, position, mc, alpha);
                    } else {
                        // Renderiza o modelo completo normalmente
                        blockRenderer.getModelRenderer().renderModel(
                                pose,
                                vertexConsumer,
                                model,
                                1.0f, 1.0f, 1.0f,
                                LevelRenderer.getLightCoords(mc.level, position),
                                OverlayTexture.NO_OVERLAY
                        );
                    }
                });

            } catch (Exception e) {
                // Fallback silencioso para wireframe
                renderWireframeBox(poseStack, collector, BlockPos.ZERO, alpha);
            } finally {
                // Popping here keeps the caller's stack balanced even after an exception, which is
                // also why the fallback wireframe in the catch uses BlockPos.ZERO: the stack is
                // still translated to the block at that point.
                poseStack.popPose();
            }
        } else {
            // Bloco sem modelo visível (ar, barreiras invisíveis, etc)
            renderWireframeBox(poseStack, collector, position, alpha);
        }
    }

    /**
     * Renderiza uma face específica do bloco
     */
    private static void renderFace(PoseStack.Pose pose, VertexConsumer vertexConsumer,
                                   BlockState state, BlockStateModel model, Direction facing,
                                   BlockPos position, Minecraft mc, float alpha) {
        // Lets the lambda call this once per face without checks of its own.
        if (model == null || mc == null || mc.level == null) {
            return;
        }

        // Seeded from the position, so models with random quad variants pick the same variant on each call.
        RandomSource random = RandomSource.create(state.getSeed(position));
        List<BlockStateModelPart> parts = new ArrayList<>();
        // Parts are gathered anew on every call, so a preview with three visible faces collects
        // them four times, counting the null-direction pass.
        model.collectParts(mc.level, position, state, random, parts);

        // Light is read once for the block position and reused for every quad, so all faces share
        // one brightness.
        int lightLevel = LevelRenderer.getLightCoords(mc.level, position);

        for (BlockStateModelPart part : parts) {
            // With a direction this yields the quads culled against that side; with null it yields
            // the quads tied to no side, hence the caller's extra null pass.
            List<BakedQuad> quads = part.getQuads(facing);

            // Processa e renderiza cada quad da face
            for (BakedQuad quad : quads) {
                // Colour multipliers stay at 1 so textures keep their own colours, while alpha
                // sets each quad's translucency.
                vertexConsumer.putBulkData(
                        pose,
                        quad,
                        1.0f, 1.0f, 1.0f, alpha,
                        lightLevel,
                        OverlayTexture.NO_OVERLAY
                        );
            }
        }
    }

    /**
     * Versão simplificada que renderiza o modelo completo
     */
    public static void renderPreviewBlock(BlockState state, BlockPos worldPos, PoseStack poseStack,
                                          SubmitNodeCollector collector, float alpha) {
        // Passing null for visibleFaces selects the whole-model branch.
        renderPreviewBlock(state, worldPos, poseStack, collector, alpha, null);
    }

    /**
     * Renderiza um wireframe de cubo para representar o bloco
     */
    private static void renderWireframeBox(PoseStack poseStack, SubmitNodeCollector collector,
                                           BlockPos position, float alpha) {

        // Coordinates are used as given: in the fallback they are (0, 0, 0) within a pose already
        // moved to the block, and in the non-model branch they are world block coordinates in the
        // caller's pose.
        double x = position.getX();
        double y = position.getY();
        double z = position.getZ();

        // Cor verde para preview
        float r = 0.0f;
        float g = 1.0f;
        float b = 0.0f;

        // Desenha um cubo usando linhas (wireframe)
        submitLineBox(
                poseStack,
                collector,
                x, y, z,
                x + 1, y + 1, z + 1,
                r, g, b, alpha
        );
    }

    /**
     * Renderiza bounding box da estrutura
     * ✅ Usa método centralizado para calcular dimensões rotacionadas
     */
    public static void renderStructureBoundingBox(PoseStack poseStack, SubmitNodeCollector collector,
                                                  BlockPos startPos, int width, int height, int length,
                                                  Direction rotation, float alpha) {
        // ✅ Usa método centralizado para obter dimensões considerando rotação
        int rotatedWidth = StructureGeometryHelper.getRotatedWidth(width, length, rotation);
        // Only the horizontal extents depend on rotation; height is used as given. With startPos
        // (10, 64, 20), height 4 and the helper returning 3 and 5, the box spans x 10 to 13, y 64
        // to 68 and z 20 to 25.
        int rotatedLength = StructureGeometryHelper.getRotatedLength(width, length, rotation);

        double x = startPos.getX();
        double y = startPos.getY();
        double z = startPos.getZ();

        // Box com as dimensões rotacionadas
        double endX = x + rotatedWidth;
        double endY = y + height;
        double endZ = z + rotatedLength;

        // Cor ciano para bounding box
        float r = 0.0f;
        float g = 1.0f;
        float b = 1.0f;

        submitLineBox(
                poseStack,
                collector,
                x, y, z,
                endX, endY, endZ,
                r, g, b, alpha
        );
    }

    /**
     * Renderiza posição inválida (vermelho)
     */
    public static void renderInvalidPosition(PoseStack poseStack, SubmitNodeCollector collector,
                                             BlockPos position, float alpha) {

        // Same unit box as the preview wireframe, from the block's corner to one block further on
        // each axis, drawn in red.
        double x = position.getX();
        double y = position.getY();
        double z = position.getZ();

        // Cor vermelha para inválido
        float r = 1.0f;
        float g = 0.0f;
        float b = 0.0f;

        submitLineBox(
                poseStack,
                collector,
                x, y, z,
                x + 1, y + 1, z + 1,
                r, g, b, alpha
        );
    }

    /**
     * Submits the edges of the box from the min to the max corner as level geometry, in the given
     * colour.
     */
    public static void submitLineBox(PoseStack poseStack, SubmitNodeCollector collector,
                                     double minX, double minY, double minZ, double maxX, double maxY, double maxZ,
                                     float r, float g, float b, float a) {
        collector.submitCustomGeometry(poseStack, RenderTypes.lines(), (pose, consumer) -> {
            // ShapeRenderer takes a PoseStack, so a fresh stack is made and its top entry set to
            // the submitted pose; the zero offset follows because the box corners already carry
            // the full coordinates.
            PoseStack stack = new PoseStack();
            stack.last().set(pose);
            // ARGB.colorFromFloat takes alpha first, then red, green and blue.
            ShapeRenderer.renderShape(stack, consumer, Shapes.box(minX, minY, minZ, maxX, maxY, maxZ), 0, 0, 0,
                    ARGB.colorFromFloat(a, r, g, b), LINE_WIDTH);
        });
    }
}
