/*
 * Describes a box between a min and a max corner that an implementer may show, drawn by default
 * with opaque green lines of width one.
 */
package com.Telsalor.Nexus.Core.renderer.area;

import net.minecraft.core.BlockPos;

public interface AreaRenderable {
    boolean shouldShowArea();
    BlockPos getAreaMin();
    BlockPos getAreaMax();

    default float[] getAreaColor() {
        return new float[]{0.0f, 1.0f, 0.0f, 1.0f}; // Verde padrão
    }

    default float getLineWidth() {
        return 1.0f;
    }
}
