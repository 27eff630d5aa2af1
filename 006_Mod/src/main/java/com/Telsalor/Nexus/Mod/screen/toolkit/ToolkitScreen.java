/*
 * Client screen for the toolkit menu: it draws the background, relocated labels, an info tooltip
 * region and, on each pinnable storage slot, a small pin marker that toggles the slot's lock. Lock
 * toggles and send-to-hotbar requests are sent to the server as packets rather than applied
 * locally. The server then answers with the lock sync that the menu stores. Empty locked slots
 * show their ghost item with a grey fade. Pin hit tests use absolute mouse positions, while
 * drawing uses coordinates relative to the menu, so the two add leftPos/topPos differently.
 */
package com.Telsalor.Nexus.Mod.screen.toolkit;

import com.Telsalor.Nexus.Mod.networking.packet.ToolkitHotbarC2SPacket;
import com.Telsalor.Nexus.Mod.networking.packet.ToolkitSetLockC2SPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.jspecify.annotations.Nullable;

public class ToolkitScreen extends AbstractContainerScreen<ToolkitMenu> {
    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath(
            "infinity_nexus_mod", "textures/gui/toolkit_gui.png");

    /**
     * The pin is a 3x3 pixel square placed 13 pixels right of a slot's left edge, at its top,
     * within the 16-pixel slot area.
     */
    private static final int PIN_SIZE = 3;
    private static final int PIN_OFFSET_X = 13;
    private static final int PIN_OFFSET_Y = 0;
    private static final int PIN_LOCKED_COLOR = 0xFFFFC107;
    private static final int PIN_LOCKED_HOVER_COLOR = 0xFFFFF3B0;
    private static final int PIN_UNLOCKED_COLOR = 0x88555555;
    private static final int PIN_UNLOCKED_HOVER_COLOR = 0xCCFFFFFF;
    private static final int GHOST_FADE_COLOR = 0xCC8B8B8B;

    private static final int INFO_BUTTON_X = 162;
    private static final int INFO_BUTTON_Y = -10;
    private static final int INFO_BUTTON_WIDTH = 8;
    private static final int INFO_BUTTON_HEIGHT = 9;
    /**
     * Set when a press lands on a pin, so the matching release is swallowed and does not reach
     * slot handling.
     */
    private boolean pinClickConsumed;

    public ToolkitScreen(ToolkitMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    protected void init() {
        super.init();
        // Moves the default labels far off-screen; extractLabels draws both at custom positions
        // instead.
        this.inventoryLabelY = 10000;
        this.titleLabelY = 10000;
    }

    @Override
    public void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        graphics.text(this.font, this.playerInventoryTitle, 8, 74, -1);
        graphics.text(this.font, this.title, 8, -9, -1);

        if (isMouseOverInfoButton(mouseX, mouseY)) {
            graphics.setTooltipForNextFrame(this.font, getInfoTooltip(), Optional.empty(), ItemStack.EMPTY, mouseX, mouseY);
        }

        super.extractLabels(graphics, mouseX, mouseY);
    }

    private List<Component> getInfoTooltip() {
        return List.of(
                Component.translatable("gui.infinity_nexus_mod.toolkit.info.title").withStyle(ChatFormatting.GOLD),
                Component.translatable("gui.infinity_nexus_mod.toolkit.info.storage").withStyle(ChatFormatting.GRAY),
                Component.translatable("gui.infinity_nexus_mod.toolkit.info.slots").withStyle(ChatFormatting.GRAY),
                Component.translatable("gui.infinity_nexus_mod.toolkit.info.mark").withStyle(ChatFormatting.GRAY),
                Component.translatable("gui.infinity_nexus_mod.toolkit.info.hotbar").withStyle(ChatFormatting.GRAY),
                Component.translatable("gui.infinity_nexus_mod.toolkit.info.collect").withStyle(ChatFormatting.GRAY),
                Component.translatable("gui.infinity_nexus_mod.toolkit.info.component").withStyle(ChatFormatting.GRAY),
                Component.translatable("gui.infinity_nexus_mod.toolkit.info.durability").withStyle(ChatFormatting.GRAY)
        );
    }

    private boolean isMouseOverInfoButton(double mouseX, double mouseY) {
        int x = this.leftPos + INFO_BUTTON_X;
        int y = this.topPos + INFO_BUTTON_Y;
        // Hit box of 8x9 pixels whose top sits 10 pixels above the panel, in the strip drawn by
        // the second background blit.
        return mouseX >= x && mouseX < x + INFO_BUTTON_WIDTH && mouseY >= y && mouseY < y + INFO_BUTTON_HEIGHT;
    }

    @Override
    protected void renderSlotContents(GuiGraphicsExtractor graphics, ItemStack itemStack, Slot slot, @Nullable String itemCount) {
        // An empty locked storage slot renders its ghost item in place of nothing; the seed is
        // derived from the slot position so each slot gets a stable value.
        if (itemStack.isEmpty() && slot instanceof ToolkitSlot) {
            ItemStack lock = this.menu.getLock(slot.getContainerSlot());
            if (!lock.isEmpty()) {
                int seed = slot.x + slot.y * this.imageWidth;
                graphics.fakeItem(lock, slot.x, slot.y, seed);
                return;
            }
        }
        super.renderSlotContents(graphics, itemStack, slot, itemCount);
    }

    @Override
    protected void extractSlots(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        super.extractSlots(graphics, mouseX, mouseY);
        extractSlotLockOverlays(graphics, mouseX, mouseY);
    }

    private void extractSlotLockOverlays(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // A new stratum puts the fades and pins above the already drawn items.
        graphics.nextStratum();
        for (Slot slot : this.menu.slots) {
            if (slot instanceof ToolkitSlot
                    && this.menu.isSlotLocked(slot.getContainerSlot())
                    && slot.getItem().isEmpty()) {
                // Greys out the ghost drawn in empty locked slots so it reads as a placeholder,
                // not a real item.
                graphics.fill(slot.x, slot.y, slot.x + 16, slot.y + 16, GHOST_FADE_COLOR);
            }
        }

        for (Slot slot : this.menu.slots) {
            if (slot instanceof ToolkitSlot && this.menu.isSlotPinnable(slot.getContainerSlot())) {
                drawPin(
                        graphics,
                        slot.x + PIN_OFFSET_X,
                        slot.y + PIN_OFFSET_Y,
                        this.menu.isSlotLocked(slot.getContainerSlot()),
                        isMouseOverPin(slot, mouseX, mouseY));
            }
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        pinClickConsumed = false;
        if (event.button() == 0) {
            Slot pinSlot = pinSlotAt(event.x(), event.y());
            if (pinSlot != null) {
                int index = pinSlot.getContainerSlot();
                // locked is the requested new state. Locking is only sent when the slot holds an
                // item, matching the server's rule, while unlocking is always sent.
                boolean locked = !this.menu.isSlotLocked(index);
                if (!locked || !pinSlot.getItem().isEmpty()) {
                    ClientPacketDistributor.sendToServer(new ToolkitSetLockC2SPacket(index, locked),
                            new CustomPacketPayload[0]);
                    pinClickConsumed = true;
                    return true;
                }
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Eats the release that follows a consumed pin press.
        if (pinClickConsumed) {
            pinClickConsumed = false;
            return true;
        }
        return super.mouseReleased(event);
    }

    @Override
    protected void slotClicked(Slot slot, int slotId, int buttonNum, ContainerInput input) {
        // A plain left-click with an empty cursor on a filled locked slot asks the server to send
        // that stack to the hotbar instead of picking it up.
        if (slot instanceof ToolkitSlot && input == ContainerInput.PICKUP && buttonNum == 0
                && this.menu.getCarried().isEmpty()
                && !slot.getItem().isEmpty()
                && this.menu.isSlotLocked(slot.getContainerSlot())) {
            ClientPacketDistributor.sendToServer(new ToolkitHotbarC2SPacket(slot.getContainerSlot()),
                    new CustomPacketPayload[0]);
            return;
        }
        super.slotClicked(slot, slotId, buttonNum, input);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        // Draws an extra 174x64 strip from texture row 167, 14 pixels above the main panel, behind
        // the title and info area; the main panel is drawn second so it covers the overlap.
        graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, this.leftPos + 2, this.topPos - 14, 2.0F, 167.0F,
                174, 64, 256, 256);

        graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, this.leftPos, this.topPos, 0.0F, 0.0F,
                this.imageWidth, this.imageHeight, 256, 256);
    }

    @Override
    protected void extractTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // Hovering a pin replaces the normal slot tooltip with lock or unlock text, plus the ghost
        // item's name when the slot is locked.
        Slot pinSlot = pinSlotAt(mouseX, mouseY);
        if (pinSlot != null) {
            boolean locked = this.menu.isSlotLocked(pinSlot.getContainerSlot());
            List<Component> lines = new ArrayList<>();
            lines.add(Component.translatable(locked
                    ? "gui.infinity_nexus_mod.toolkit.unlock"
                    : "gui.infinity_nexus_mod.toolkit.lock"));
            if (locked) {
                ItemStack lock = this.menu.getLock(pinSlot.getContainerSlot());
                if (!lock.isEmpty()) {
                    lines.add(Component.translatable(
                            "gui.infinity_nexus_mod.toolkit.locked_item", lock.getHoverName()));
                }
            }
            graphics.setTooltipForNextFrame(this.font, lines, Optional.empty(), ItemStack.EMPTY, mouseX, mouseY);
            return;
        }
        super.extractTooltip(graphics, mouseX, mouseY);
    }

    private @Nullable Slot pinSlotAt(double mouseX, double mouseY) {
        // Only pinnable slots are hit-tested, so pins on slots beyond the component's range
        // neither show nor react.
        for (Slot slot : this.menu.slots) {
            if (slot instanceof ToolkitSlot
                    && this.menu.isSlotPinnable(slot.getContainerSlot())
                    && isMouseOverPin(slot, mouseX, mouseY)) {
                return slot;
            }
        }
        return null;
    }

    private boolean isMouseOverPin(Slot slot, double mouseX, double mouseY) {
        int x = this.leftPos + slot.x + PIN_OFFSET_X;
        int y = this.topPos + slot.y + PIN_OFFSET_Y;
        return mouseX >= x && mouseX < x + PIN_SIZE && mouseY >= y && mouseY < y + PIN_SIZE;
    }

    private static void drawPin(GuiGraphicsExtractor graphics, int x, int y, boolean locked, boolean hovered) {
        int color = locked
                ? (hovered ? PIN_LOCKED_HOVER_COLOR : PIN_LOCKED_COLOR)
                : (hovered ? PIN_UNLOCKED_HOVER_COLOR : PIN_UNLOCKED_COLOR);
        // Locked pins are a filled square with a dark centre pixel; unlocked pins are a one-pixel
        // outline made of four edge fills.
        if (locked) {
            graphics.fill(x, y, x + PIN_SIZE, y + PIN_SIZE, color);
            graphics.fill(x + 1, y + 1, x + 2, y + 2, 0xFF6B4F00);
        } else {
            graphics.fill(x, y, x + PIN_SIZE, y + 1, color);
            graphics.fill(x, y + PIN_SIZE - 1, x + PIN_SIZE, y + PIN_SIZE, color);
            graphics.fill(x, y, x + 1, y + PIN_SIZE, color);
            graphics.fill(x + PIN_SIZE - 1, y, x + PIN_SIZE, y + PIN_SIZE, color);
        }
    }
}
