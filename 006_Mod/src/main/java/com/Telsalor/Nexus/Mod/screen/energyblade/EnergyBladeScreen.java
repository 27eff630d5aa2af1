/*
 * Client screen for the energy blade menu. The background pass draws the upgrade side tab, the top
 * strip and the main panel. It then draws a triple-size preview of the blade with its current slot
 * contents and a horizontal energy bar fed by the synced energy values. The label pass draws the
 * projectile description plus speed and explosion radius derived from the synced levels. While
 * shift is held, hovering the upgrade or component slots shows which items fit there.
 */
package com.Telsalor.Nexus.Mod.screen.energyblade;

import com.Telsalor.Nexus.Core.items.ModItems;
import com.Telsalor.Nexus.Core.renderer.EnergyInfoArea;
import com.Telsalor.Nexus.Core.renderer.InfoArea;
import com.Telsalor.Nexus.Core.renderer.RenderScreenTooltips;
import com.Telsalor.Nexus.Core.utils.MouseUtil;
import com.Telsalor.Nexus.Mod.entity.custom.EnergySpark;
import com.Telsalor.Nexus.Mod.item.custom.EnergyBladeItem;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.gui.screens.inventory.tooltip.DefaultTooltipPositioner;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class EnergyBladeScreen extends AbstractContainerScreen<EnergyBladeMenu> {
    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("infinity_nexus_mod", "textures/gui/energy_blade_gui.png");
    /**
     * Built in init because its position depends on the screen size.
     */
    private EnergyInfoArea energyInfoArea;

    public EnergyBladeScreen(EnergyBladeMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    protected void init() {
        super.init();
        // Pushes the default labels far off the panel; extractLabels draws them itself at its own
        // positions.
        this.inventoryLabelY = 10000;
        this.titleLabelY = 10000;
        assignEnergyInfoArea();
    }

    private void assignEnergyInfoArea() {
        // Top-left corner of the centred panel, recomputed on each init so the energy bar follows
        // a resize.
        int x = (width - imageWidth) / 2;
        int y = (height - imageHeight) / 2;
        // The bar sits at offset (44, 57) and is 106 by 6 pixels, the same rectangle that
        // renderEnergyAreaTooltips hit-tests.
        this.energyInfoArea = new EnergyInfoArea(x + 44, y + 57, menu.getEnergyStorage(), 106, 6);
    }

    @Override
    public void extractLabels(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY) {
        // Text here is drawn relative to the panel origin, so x and y are needed only for the
        // hover tests, which take absolute mouse coordinates.
        int x = (width - imageWidth) / 2;
        int y = (height - imageHeight) / 2;

        guiGraphics.text(font, playerInventoryTitle, 8, 74, 0xFFFFFFFF);
        // The title goes 9 pixels above the panel, over the strip blitted at y - 14 in the
        // background.
        guiGraphics.text(font, title, 8, -9, 0xFFFFFFFF);

        renderBladeInfo(guiGraphics);
        renderEnergyAreaTooltips(guiGraphics, mouseX, mouseY, x, y);
        renderTooltips(guiGraphics, mouseX, mouseY, x, y);
        InfoArea.draw(guiGraphics);
        super.extractLabels(guiGraphics, mouseX, mouseY);
    }

    private void renderBladeInfo(GuiGraphicsExtractor guiGraphics) {
        // The description wraps at 92 pixels and stacks down from y 10. The two stat lines follow
        // after a 1-pixel gap, so a longer translation pushes them lower.
        List<FormattedCharSequence> description = font.split(Component.translatable("tooltip.infinity_nexus_mod.energy_blade.projectile"), 92);
        int lineY = 10;
        for (FormattedCharSequence line : description) {
            guiGraphics.text(font, line, 79, lineY, -4671304);
            lineY += font.lineHeight;
        }

        lineY += 1;
        // Locale.ROOT keeps a dot as the decimal separator with one decimal place, whatever the
        // player's locale.
        guiGraphics.text(font, Component.translatable("tooltip.infinity_nexus_mod.energy_blade.speed", String.format(Locale.ROOT, "%.1f", EnergyBladeItem.getProjectileSpeed(menu.getSpeedLevel()))), 79, lineY, -13377281);
        lineY += font.lineHeight;
        guiGraphics.text(font, Component.translatable("tooltip.infinity_nexus_mod.energy_blade.strength", String.format(Locale.ROOT, "%.1f", EnergySpark.getExplosionRadius(menu.getStrengthLevel()))), 79, lineY, -30147);
    }

    private void renderEnergyAreaTooltips(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, int x, int y) {
        if (isMouseAboveArea(mouseX, mouseY, x, y, 44, 57, 106, 6)) {
            guiGraphics.setTooltipForNextFrame(font, energyInfoArea.getTooltips(), Optional.empty(), mouseX, mouseY);
        }
    }

    private void renderTooltips(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, int x, int y) {
        if (Minecraft.getInstance().hasShiftDown()) {
            // This 17 by 30 area at offset (-12, 22) covers both upgrade slots, at y 23 and 35.
            if (isMouseAboveArea(mouseX, mouseY, x, y, -12, 22, 17, 30)) {
                renderUpgradeTooltip(guiGraphics, mouseX, mouseY, x, y);
            } else if (isMouseAboveArea(mouseX, mouseY, x, y, 7, 28, 17, 17)) {
                RenderScreenTooltips.renderComponentSlotTooltipAndItems(font, guiGraphics, mouseX, mouseY, x, y);
            }
        }
    }

    private void renderUpgradeTooltip(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, int x, int y) {
        List<ClientTooltipComponent> components = List.of(ClientTooltipComponent.create(Component.translatable("tooltip.infinity_nexus_core.upgrades").getVisualOrderText()));
        // The mouse position is shifted by the panel origin because this runs in the label pass,
        // where drawing is panel-relative.
        guiGraphics.tooltip(font, components, mouseX - x, mouseY - y, DefaultTooltipPositioner.INSTANCE, null);

        int itemX = 7;
        // Icons of the two accepted upgrade types start 7 pixels right of the cursor and sit 16
        // pixels apart.
        for (ItemStack upgrade : List.of(new ItemStack(ModItems.SPEED_UPGRADE.get()), new ItemStack(ModItems.STRENGTH_UPGRADE.get()))) {
            guiGraphics.fakeItem(upgrade, mouseX - x + itemX, mouseY - y);
            itemX += 16;
        }
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(guiGraphics, mouseX, mouseY, partialTick);

        int x = (width - imageWidth) / 2;
        int y = (height - imageHeight) / 2;

        // The tab is drawn at x - 3, tucked mostly under the panel. It slides out to x - 15 while
        // shift is held or the mouse is over the 17 by 54 tab strip at offset (-15, 10).
        if (!Minecraft.getInstance().hasShiftDown() && !isMouseAboveArea(mouseX, mouseY, x, y, -15, 10, 17, 54))
            RenderScreenTooltips.renderComponentSlotTooltip(guiGraphics, TEXTURE, x - 3, y + 10, 193, 84, 18, 131);
        else
            RenderScreenTooltips.renderComponentSlotTooltip(guiGraphics, TEXTURE, x - 15, y + 10, 193, 84, 18, 131);
        // The strip at texture row 167 goes above the panel before the panel itself, so the panel
        // covers any overlap.
        guiGraphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, x + 2, y - 14, 2.0F, 167.0F, 174, 64, 256, 256);
        guiGraphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, x, y, 0.0F, 0.0F, imageWidth, imageHeight, 256, 256);
        renderBladePreview(guiGraphics, x, y);
        energyInfoArea.renderHorizontal(guiGraphics);
    }

    private void renderBladePreview(GuiGraphicsExtractor guiGraphics, int x, int y) {
        // Uses the preview copy, so the icon reflects the slot contents now in the menu.
        ItemStack blade = menu.getPreviewBladeStack();
        if (blade.isEmpty()) {
            return;
        }

        guiGraphics.pose().pushMatrix();
        // The translate is applied before the 3x scale, so the 16-pixel item lands 48 pixels wide
        // with its corner at (37, 4) from the panel origin.
        guiGraphics.pose().translate(x + 37.0F, y + 4.0F);
        guiGraphics.pose().scale(3.0F, 3.0F);
        guiGraphics.item(blade, 0, 0);
        guiGraphics.pose().popMatrix();
    }

    private boolean isMouseAboveArea(int mouseX, int mouseY, int x, int y, int offsetX, int offsetY, int width, int height) {
        // Turns an offset relative to the panel origin into absolute coordinates before the hit
        // test.
        return MouseUtil.isMouseOver(mouseX, mouseY, x + offsetX, y + offsetY, width, height);
    }
}
