// Stand-in for Minecraft's ModelBaker: hands out resolved models while item and block models bake.
package net.minecraft.client.resources.model;

import net.minecraft.resources.Identifier;

import org.joml.Vector3fc;

public interface ModelBaker {
    ResolvedModel getModel(Identifier id);

    Interner interner();

    /** Shares equal values between baked faces. */
    interface Interner {
        Vector3fc vector(Vector3fc vector);
    }
}
