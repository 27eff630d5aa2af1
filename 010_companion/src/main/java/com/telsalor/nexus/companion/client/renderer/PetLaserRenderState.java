/*
 * Per-frame snapshot of a laser projectile's endpoints, either possibly null, and its packed ARGB
 * color.
 */
package com.telsalor.nexus.companion.client.renderer;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class PetLaserRenderState extends EntityRenderState {
    @Nullable
    public Vec3 startPos;
    @Nullable
    public Vec3 endPos;
    public int color;
}
