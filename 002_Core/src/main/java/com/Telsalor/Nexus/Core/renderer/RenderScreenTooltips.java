package com.Telsalor.Nexus.Core.renderer;

import com.Telsalor.Nexus.Core.items.ModItems;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.gui.screens.inventory.tooltip.DefaultTooltipPositioner;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/**
 * Drawing shared by the screens that have a component slot.
 */
public class RenderScreenTooltips {
    /**
     * Draws the side panel that holds the component slot, cut from the screen's texture.
     */
    public static void renderComponentSlotTooltip(GuiGraphicsExtractor guiGraphics, Identifier texture, int x, int y,
                                                  int u, int v, int width, int height) {
        guiGraphics.blit(RenderPipelines.GUI_TEXTURED, texture, x, y, u, v, width, height, 256, 256);
    }

    /**
     * Tooltip of the component slot, followed by one icon of each component tier. It runs in the
     * panel-relative label pass, so the mouse is shifted by the panel origin.
     */
    public static void renderComponentSlotTooltipAndItems(Font font, GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, int x, int y) {
        List<ClientTooltipComponent> components = List.of(ClientTooltipComponent.create(
                Component.translatable("tooltip.infinity_nexus_core.components").getVisualOrderText()));
        guiGraphics.tooltip(font, components, mouseX - x, mouseY - y, DefaultTooltipPositioner.INSTANCE, null);

        int itemX = 7;
        for (var component : ModItems.COMPONENTS) {
            guiGraphics.fakeItem(new ItemStack(component.get()), mouseX - x + itemX, mouseY - y);
            itemX += 16;
        }
    }
}
