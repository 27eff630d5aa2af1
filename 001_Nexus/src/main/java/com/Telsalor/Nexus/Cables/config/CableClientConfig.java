/*
 * Builds the client config spec once in a static block, with a single rendering toggle whose value
 * is read back through an accessor.
 */
package com.Telsalor.Nexus.Cables.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Client-only options. */
public final class CableClientConfig {
    private CableClientConfig() {}

    public static final ModConfigSpec SPEC;

    private static final ModConfigSpec.BooleanValue RENDER_CABLE_UNDER_FACADE;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        // push opens the "rendering" section and pop closes it before build, so the option's full
        // path is rendering.renderCableUnderFacade.
        builder.comment("Client-side rendering options.").push("rendering");
        RENDER_CABLE_UNDER_FACADE = builder
                .comment("Render the cable model underneath facades.",
                         "Disable to show only the facade when a cable is covered.")
                .define("renderCableUnderFacade", true);
        builder.pop();
        SPEC = builder.build();
    }

    /** Whether the cable body renders beneath facade blocks. */
    public static boolean renderCableUnderFacade() {
        // Returns the configured value, defaulting to true when unset.
        return RENDER_CABLE_UNDER_FACADE.get();
    }
}
