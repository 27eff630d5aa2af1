// Stand-in for NeoForge's VanillaGuiLayers: the names of the vanilla HUD layers that mod layers are placed around (they draw nothing).
package net.neoforged.neoforge.client.gui;

import net.minecraft.resources.Identifier;

public final class VanillaGuiLayers {
    public static final Identifier HOTBAR = Identifier.withDefaultNamespace("hotbar");
    public static final Identifier CHAT = Identifier.withDefaultNamespace("chat");

    private VanillaGuiLayers() {
    }
}
