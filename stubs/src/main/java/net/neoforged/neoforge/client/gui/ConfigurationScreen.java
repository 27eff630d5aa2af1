// Stand-in for NeoForge's ConfigurationScreen: the generic config screen of a mod, listing its config files.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;

public class ConfigurationScreen extends Screen {
    private final ModContainer mod;
    private final Screen parent;

    public ConfigurationScreen(ModContainer mod, Screen parent) {
        super(Component.translatable("neoforge.configuration.title"));
        this.mod = mod;
        this.parent = parent;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        int y = 20;
        // This stub only draws each config's file name, 12 pixels apart from y 20; NeoForge's
        // screen opens editable config entries.
        for (ModConfig config : mod.getConfigs()) {
            graphics.text(font, config.getFileName(), 10, y, 0xFFFFFFFF, false);
            y += 12;
        }
    }
}
