/*
 * Square colour swatch that fills its bounds with a fixed ARGB value and runs a callback when
 * clicked; hovering lightens the fill by 0.2 and swaps the light-gray border for white.
 */
package com.Telsalor.Nexus.Satisfactory.BuildTool.client.gui;

import com.Telsalor.Nexus.Satisfactory.BuildTool.utils.ColorUtils;
import com.Telsalor.Nexus.Satisfactory.BuildTool.utils.ModConstants;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.DyeColor;

public class ColorButton extends AbstractWidget {
    
    private final DyeColor color;
    /**
     * The ARGB value that is actually drawn.
     */
    private final int colorValue;
    private final Runnable onPress;
    
    public ColorButton(int x, int y, int width, int height, DyeColor color, int colorValue, Runnable onPress) {
        super(x, y, width, height, Component.empty());
        this.color = color;
        this.colorValue = colorValue;
        this.onPress = onPress;
    }
    
    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        // A hidden swatch draws nothing.
        if (!visible) return;
        
        int bgColor = isHovered ? ColorUtils.lighten(colorValue, 0.2f) : colorValue;
        guiGraphics.fill(getX(), getY(), getX() + width, getY() + height, bgColor);
        
        int borderColor = isHovered ? ModConstants.Colors.WHITE : ModConstants.Colors.LIGHT_GRAY;
        guiGraphics.outline(getX(), getY(), width, height, borderColor);
    }
    
    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        // Runs the callback for whatever click the base widget routes here, without checking the
        // mouse button or double-click flag.
        onPress.run();
    }
    
    @Override
    protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
    }
}
