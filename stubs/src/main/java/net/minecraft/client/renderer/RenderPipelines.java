// Stand-in for Minecraft's RenderPipelines: the vanilla pipelines the project names.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import net.minecraft.resources.Identifier;

public class RenderPipelines {
    public static final RenderPipeline GUI_TEXTURED = new RenderPipeline(Identifier.withDefaultNamespace("pipeline/gui_textured"));

    public static final RenderPipeline.Snippet LINES_SNIPPET = new RenderPipeline.Snippet();
}
