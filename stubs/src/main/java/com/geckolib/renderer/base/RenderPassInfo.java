// Stand-in for GeckoLib's RenderPassInfo: only what this project calls.
package com.geckolib.renderer.base;

import com.mojang.blaze3d.vertex.PoseStack;

/** One draw of a GeckoLib renderer: its render state and the pose it draws at. */
public record RenderPassInfo<R extends GeoRenderState>(R renderState, PoseStack poseStack) {
}
