// Stand-in for Minecraft's EntityRenderer: each frame fills a render state from the entity, then submits what it draws (into inert targets).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {
    protected EntityRenderer(EntityRendererProvider.Context context) {
    }

    public abstract S createRenderState();

    /** A fresh state filled from the entity (the host's per-frame call). */
    public final S createRenderState(T entity, float partialTick) {
        S state = createRenderState();
        extractRenderState(entity, state, partialTick);
        return state;
    }

    public void extractRenderState(T entity, S state, float partialTick) {
        Vec3 pos = entity.position();
        state.x = pos.x;
        state.y = pos.y;
        state.z = pos.z;
        state.ageInTicks = entity.tickCount + partialTick;
        BlockPos at = entity.blockPosition();
        state.lightCoords = getBlockLightLevel(entity, at) << 4 | 15 << 20;
        state.nameTag = entity.hasCustomName() ? getNameTag(entity) : null;
        state.nameTagAttachment = state.nameTag != null ? new Vec3(0.0, entity.getBbHeight() + 0.5, 0.0) : null;
    }

    /** The name shown above the entity; null shows none. */
    protected Component getNameTag(T entity) {
        return entity.getDisplayName();
    }

    /** The stand-in has no light engine: every place is fully lit. */
    protected int getBlockLightLevel(T entity, BlockPos pos) {
        return 15;
    }

    public void submit(S state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState cameraState) {
    }
}
