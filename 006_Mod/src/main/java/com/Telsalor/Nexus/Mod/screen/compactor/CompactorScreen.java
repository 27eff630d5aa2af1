/*
 * Draws the compactor's container screen. init places an energy bar over the menu's energy
 * storage. The background pass blits the panel texture, then the progress arrow while the menu
 * reports crafting, then the bar itself. The label pass queues the bar's tooltip while the mouse
 * is over it. The energy area exists only after init, so both draw passes depend on init having
 * run first.
 */
package com.Telsalor.Nexus.Mod.screen.compactor;

import com.Telsalor.Nexus.Core.renderer.EnergyInfoArea;
import com.Telsalor.Nexus.Core.renderer.InfoArea;
import com.Telsalor.Nexus.Core.utils.MouseUtil;

import java.util.Optional;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;

/**
 * The compactor's screen: its three grids, the result and component slots, the progress arrow and
 * the energy bar.
 */
public class CompactorScreen extends AbstractContainerScreen<CompactorMenu> {
    /**
     * One 256x256 sheet holds the panel at its top-left corner and the arrow sprite at u=176, v=0,
     * 8 px tall.
     */
    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("infinity_nexus_mod", "textures/gui/compactor_gui.png");
    private EnergyInfoArea energyInfoArea;

    public CompactorScreen(CompactorMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    protected void init() {
        super.init();
        // Top-left of the centred panel, recomputed in each pass; e.g. a 427-wide screen and a
        // 176-wide image give (427 - 176) / 2 = 125, the integer division dropping the half.
        int x = (width - imageWidth) / 2;
        int y = (height - imageHeight) / 2;
        // Bar under the grids at offset 11,57, 80x6; the hover box below uses the same numbers.
        this.energyInfoArea = new EnergyInfoArea(x + 11, y + 57, menu.getEnergyStorage(), 80, 6);
    }

    @Override
    public void extractLabels(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY) {
        int x = (width - imageWidth) / 2;
        int y = (height - imageHeight) / 2;
        // These are absolute screen coordinates, the same rectangle the bar was given in init;
        // outside it no tooltip is queued.
        if (MouseUtil.isMouseOver(mouseX, mouseY, x + 11, y + 57, 80, 6)) {
            guiGraphics.setTooltipForNextFrame(font, energyInfoArea.getTooltips(), Optional.empty(), mouseX, mouseY);
        }
        InfoArea.draw(guiGraphics);
        super.extractLabels(guiGraphics, mouseX, mouseY);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(guiGraphics, mouseX, mouseY, partialTick);
        int x = (width - imageWidth) / 2;
        int y = (height - imageHeight) / 2;
        guiGraphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, x, y, 0.0F, 0.0F, imageWidth, imageHeight, 256, 256);
        // The arrow grows from the left as the menu's progress rises, up to 32 px.
        if (menu.isCrafting()) {
            guiGraphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, x + 115, y + 54, 176.0F, 0.0F, menu.getScaledProgress(), 8, 256, 256);
        }
        energyInfoArea.renderHorizontal(guiGraphics);
    }
}
