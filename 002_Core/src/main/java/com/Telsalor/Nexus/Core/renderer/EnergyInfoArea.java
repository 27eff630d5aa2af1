package com.Telsalor.Nexus.Core.renderer;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;

/**
 * Energy bar of a screen: filled in proportion to the stored energy, with the amount as tooltip.
 */
public class EnergyInfoArea extends InfoArea {
    private static final int BACKGROUND_COLOR = 0xFF2B2B2B;
    private static final int FILL_COLOR = 0xFFB51500;

    private final EnergyHandler energy;

    public EnergyInfoArea(int x, int y, EnergyHandler energy, int width, int height) {
        super(x, y, width, height);
        this.energy = energy;
    }

    public List<Component> getTooltips() {
        return List.of(Component.literal(energy.getAmountAsLong() + "/" + energy.getCapacityAsLong() + " FE"));
    }

    /**
     * Fills the bar from the left; an empty or capacity-less store draws only the background.
     */
    public void renderHorizontal(GuiGraphicsExtractor guiGraphics) {
        long capacity = energy.getCapacityAsLong();
        int filled = capacity <= 0 ? 0 : (int) Math.min(width, width * energy.getAmountAsLong() / capacity);
        guiGraphics.fill(x, y, x + width, y + height, BACKGROUND_COLOR);
        guiGraphics.fill(x, y, x + filled, y + height, FILL_COLOR);
    }
}
