// Stand-in for Mojang's RenderPipeline: a named way of drawing (nothing is drawn).
package com.mojang.blaze3d.pipeline;

import net.minecraft.resources.Identifier;

public class RenderPipeline {
    private final Identifier location;

    public RenderPipeline(Identifier location) {
        this.location = location;
    }

    public static Builder builder(Snippet... snippets) {
        return new Builder();
    }

    /** Shared settings pipelines are built from (nothing is drawn, so it holds none). */
    public record Snippet() {
    }

    public static final class Builder {
        private Identifier location;

        public Builder withLocation(Identifier location) {
            this.location = location;
            return this;
        }

        /** Depth is not tested by the stand-in; kept for the call. */
        public Builder withDepthStencilState(DepthStencilState state) {
            return this;
        }

        public RenderPipeline build() {
            return new RenderPipeline(location);
        }
    }
}
