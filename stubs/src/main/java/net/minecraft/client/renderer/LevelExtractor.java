// Stand-in for Minecraft's level renderer (the client's levelExtractor): only the debug renderer this project calls.
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.debug.GameTestBlockHighlightRenderer;

public class LevelExtractor {
    public final GameTestBlockHighlightRenderer gameTestBlockHighlightRenderer = new GameTestBlockHighlightRenderer();
}
