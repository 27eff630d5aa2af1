// Stand-in for NeoForge's FMLEnvironment: only what this project calls.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    private FMLEnvironment() {
    }

    /** The host example runs a client (single-player game) for its player. */
    public static Dist getDist() {
        return Dist.CLIENT;
    }
}
