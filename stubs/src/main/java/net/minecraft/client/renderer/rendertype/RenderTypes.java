// Stand-in for Minecraft's RenderTypes: the vanilla render types the project names.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public final class RenderTypes {
    private static final RenderType LINES = new RenderType("lines");
    private static final RenderType SOLID_MOVING_BLOCK = new RenderType("solid_moving_block");
    private static final RenderType CUTOUT_MOVING_BLOCK = new RenderType("cutout_moving_block");
    private static final RenderType TRANSLUCENT_MOVING_BLOCK = new RenderType("translucent_moving_block");

    private RenderTypes() {
    }

    public static RenderType lines() {
        return LINES;
    }

    public static RenderType solidMovingBlock() {
        return SOLID_MOVING_BLOCK;
    }

    public static RenderType cutoutMovingBlock() {
        return CUTOUT_MOVING_BLOCK;
    }

    public static RenderType translucentMovingBlock() {
        return TRANSLUCENT_MOVING_BLOCK;
    }

    /**
     * Each call builds a new object, while the game caches one per texture. RenderType does not
     * override equals, so two calls with the same texture give unequal results here.
     */
    public static RenderType itemEntityTranslucentCull(Identifier texture) {
        return new RenderType("item_entity_translucent_cull[" + texture + "]");
    }

    public static RenderType outline(Identifier texture) {
        return new RenderType("outline[" + texture + "]");
    }

    public static RenderType entityCutoutNoCull(Identifier texture) {
        return new RenderType("entity_cutout_no_cull[" + texture + "]");
    }

    private static final RenderType DEBUG_QUADS = new RenderType("debug_quads");

    public static RenderType debugQuads() {
        return DEBUG_QUADS;
    }
}
