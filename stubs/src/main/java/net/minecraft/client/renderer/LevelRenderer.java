// Stand-in for Minecraft's LevelRenderer: only what this project calls.
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;

public class LevelRenderer {
    /** Packed block and sky light at a position; the stand-in has no light engine, so everything is fully lit. */
    public static int getLightCoords(BlockAndTintGetter level, BlockPos pos) {
        return 15 << 20 | 15 << 4;
    }
}
