/*
 * Client screen for a pet's inventory container, sized from the pet's inventory so extra slot rows
 * get extra height. Each frame it draws the panel texture, a band above it and, when the menu has
 * a pet, the pet's model; labels are drawn in panel-relative coordinates. Its two buttons do
 * nothing locally: each sends a packet carrying the pet's entity id, so the server makes the skin
 * change or consumption.
 */
package com.telsalor.nexus.companion.client.gui;

import com.telsalor.nexus.companion.gui.PetInventoryContainer;
import com.telsalor.nexus.companion.networking.ModMessages;
import com.telsalor.nexus.companion.networking.packet.ChangePetSkinPacket;
import com.telsalor.nexus.companion.networking.packet.ConsumePetSkinPacket;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;

/**
 * The menu's getPet may be null, so every use of it below is guarded.
 */
public class PetInventoryScreen extends AbstractContainerScreen<PetInventoryContainer> {
    private static final Identifier PET_INVENTORY_LOCATION = Identifier.fromNamespaceAndPath("infinity_nexus_companion", "textures/gui/pet_inventory_menu.png");
    private Button changeSkinButton;
    private Button consumeSkinButton;

    public PetInventoryScreen(PetInventoryContainer container, Inventory playerInventory, Component title) {
        // Width is fixed at 176; height comes from a static helper because no instance state
        // exists before super runs.
        super(container, playerInventory, title, 176, computeImageHeight(container));
        this.inventoryLabelY = this.imageHeight - 94;
        // A negative Y places the title above the panel, over the band drawn at topPos - 14.
        this.titleLabelY = -9;
        this.titleLabelX = 8;
    }

    private static int computeImageHeight(PetInventoryContainer container) {
        if (container.getPet() != null) {
            // Slots past the first 20 are rounded up to 9-wide rows: size 20 gives (0+8)/9 = 0
            // rows and height 149, 29 gives 17/9 = 1 row and 167, 38 gives 2 rows and 185. Below
            // 12 the numerator goes negative, and Math.max clamps the result to 0.
            int extraRows = Math.max(0, (container.getPet().getPetInventory().getContainerSize() - 20 + 8) / 9);
            return 149 + extraRows * 18;
        }
        // With no pet the height falls back to 166.
        return 166;
    }

    @Override
    protected void init() {
        super.init();
        int x = this.leftPos;
        int y = this.topPos;

        // Positions use leftPos and topPos, which super.init sets, so this must run after it.
        this.changeSkinButton = (Button) this.addRenderableWidget(Button.builder(Component.translatable("gui.infinity_nexus_companion.change_skin"), button -> changePetSkin()).pos(x + 7, y + 46).size(36, 10).build());
        this.consumeSkinButton = (Button) this.addRenderableWidget(Button.builder(Component.translatable("gui.infinity_nexus_companion.consume_skin"), button -> consumePetSkin()).pos(x + 7, y + 56).size(36, 10).build());
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTicks) {
        super.extractBackground(graphics, mouseX, mouseY, partialTicks);

        int x = this.leftPos;
        int y = this.topPos;

        // GUI principal
        graphics.blit(RenderPipelines.GUI_TEXTURED, PET_INVENTORY_LOCATION, x, y, 0, 0, this.imageWidth, this.imageHeight, 256, 256);

        // Faixa desenhada acima da GUI principal
        graphics.blit(RenderPipelines.GUI_TEXTURED, PET_INVENTORY_LOCATION, x + 2, y - 14, 2, 167, 174, 64, 256, 256);

        // Render do pet se existir
        if (this.menu.getPet() != null) {
            this.renderPet(graphics, x + 8, y + 12, x + 42, y + 47);
        }
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // Títulos do inventário do jogador e do pet
        graphics.text(this.font, this.playerInventoryTitle, 8, 74, 0xFFFFFFFF);
        // Label coordinates are relative to the panel origin; the title at -9 lands in the band
        // above.
        graphics.text(this.font, this.title, 8, -9, 0xFFFFFFFF);
    }

    private void renderPet(GuiGraphicsExtractor graphics, int x0, int y0, int x1, int y1) {
        // A repeated guard so the method stays correct if it is called from anywhere other than
        // the guarded site.
        if (this.menu.getPet() == null) return;

        Entity petEntity = this.menu.getPet();
        // Only living entities can be drawn this way; any other pet entity type is drawn as
        // nothing.
        if (petEntity instanceof LivingEntity livingEntity) {
            // Renderiza o pet com estilo similar ao inventário do jogador
            InventoryScreen.renderEntityInInventoryFollowsAngle(
                    graphics, x0, y0, x1, y1, 80, 0.0F, 0.0F, 0.0F, livingEntity
            );
        }
    }

    private void changePetSkin() {
        // With no pet no packet is sent; otherwise the server finds the pet by its entity id.
        if (this.menu.getPet() != null) {
            // Envia pacote para o servidor trocar a skin do pet
            ModMessages.sendToServer(new ChangePetSkinPacket(this.menu.getPet().getId()));
        }
    }

    private void consumePetSkin() {
        // Same guard and id-based lookup as changePetSkin, with a different packet type.
        if (this.menu.getPet() != null) {
            // Envia pacote para o servidor consumir a skin do pet
            ModMessages.sendToServer(new ConsumePetSkinPacket(this.menu.getPet().getId()));
        }
    }
}
