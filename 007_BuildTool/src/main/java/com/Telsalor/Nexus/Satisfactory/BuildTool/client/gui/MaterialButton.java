/*
 * Button showing one configured material as a grey box with a one-pixel border, the block's item
 * icon centred near the top and the material's name near the bottom. The name is also the button's
 * label, so default narration reads it. A click goes through the standard Button press path into
 * the supplied callback.
 */
package com.Telsalor.Nexus.Satisfactory.BuildTool.client.gui;

import com.Telsalor.Nexus.Satisfactory.BuildTool.config.Config;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public class MaterialButton extends Button {

    private final Config.MaterialEntry material;

    public MaterialButton(int x, int y, int width, int height, Config.MaterialEntry material, Runnable onPress) {
        // The press handler ignores the Button argument and just runs onPress.
        super(x, y, width, height, Component.literal(material.name), button -> onPress.run(), Button.DEFAULT_NARRATION);
        this.material = material;
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Background
        int bgColor = this.isHovered() ? 0xFF606060 : 0xFF404040; // Dark grey normal, light grey hover
        graphics.fill(this.getX(), this.getY(), this.getX() + this.width, this.getY() + this.height, bgColor);

        // Border
        int borderColor = 0xFF808080;
        graphics.fill(this.getX(), this.getY(), this.getX() + this.width, this.getY() + 1, borderColor); // top
        graphics.fill(this.getX(), this.getY() + this.height - 1, this.getX() + this.width, this.getY() + this.height, borderColor); // bottom
        graphics.fill(this.getX(), this.getY(), this.getX() + 1, this.getY() + this.height, borderColor); // left
        graphics.fill(this.getX() + this.width - 1, this.getY(), this.getX() + this.width, this.getY() + this.height, borderColor); // right

        // Render the block item
        try {
            // Identifier.parse throws on a malformed id. The catch then skips the icon, and
            // only the name is drawn.
            Block block = BuiltInRegistries.BLOCK.getOptional(Identifier.parse(material.blockId)).orElse(null);
            // An id that is well formed but not registered gives null from the lookup, so no icon
            // is drawn.
            if (block != null) {
                ItemStack stack = new ItemStack(block);
                int iconSize = 16;
                // Centres the 16 px icon horizontally; for a 60 px wide button it sits at x + 22.
                int iconX = this.getX() + (this.width - iconSize) / 2;
                int iconY = this.getY() + 2; // top padding
                graphics.item(stack, iconX, iconY);
            }
        } catch (Exception e) {
            // Fallback: only the text is drawn
        }

        // Text at bottom
        graphics.centeredText(Minecraft.getInstance().font, material.name, this.getX() + this.width / 2, this.getY() + this.height - 10, 0xFFFFFFFF);
    }
}
