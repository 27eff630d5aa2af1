// Stand-in for Minecraft's GameTestBlockHighlightRenderer: the highlighted block markers (kept, never drawn).
package net.minecraft.client.renderer.debug;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;

public class GameTestBlockHighlightRenderer {
    private final Map<BlockPos, BlockPos> markers = new LinkedHashMap<>();

    /** Marks the block at absolutePos; relativePos is the origin its label is measured from. */
    public void highlightPos(BlockPos absolutePos, BlockPos relativePos) {
        markers.put(absolutePos, relativePos);
    }

    /** Stand-in only: the marked blocks, in the order they were marked. */
    public Map<BlockPos, BlockPos> markers() {
        return markers;
    }
}
