// Stand-in for Minecraft's AbstractContainerScreen: a screen for a menu; each frame draws the background, the widgets, then (relative to leftPos/topPos) each slot's item and the labels.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    protected final T menu;
    protected final Component playerInventoryTitle;
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int titleLabelX = 8;
    protected int titleLabelY = 6;
    protected int inventoryLabelX = 8;
    protected int inventoryLabelY;
    protected int leftPos;
    protected int topPos;
    @Nullable
    protected Slot hoveredSlot;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.menu = menu;
        this.playerInventoryTitle = playerInventory.getDisplayName();
        this.inventoryLabelY = imageHeight - 94;
    }

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title, int imageWidth, int imageHeight) {
        this(menu, playerInventory, title);
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.inventoryLabelY = imageHeight - 94;
    }

    @Override
    public T getMenu() {
        return menu;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        hoveredSlot = null;
        for (Slot slot : menu.slots) {
            if (mouseX >= leftPos + slot.x - 1 && mouseX < leftPos + slot.x + 17 && mouseY >= topPos + slot.y - 1 && mouseY < topPos + slot.y + 17) hoveredSlot = slot;
        }
        graphics.pose().pushMatrix();
        graphics.pose().translate(leftPos, topPos);
        // No carried stack follows the mouse and hovered slots get no highlight, unlike Minecraft,
        // which draws both.
        extractSlots(graphics, mouseX, mouseY);
        extractLabels(graphics, mouseX, mouseY);
        graphics.pose().popMatrix();
        extractTooltip(graphics, mouseX, mouseY);
    }

    /** The hovered slot's item names the tooltip. */
    protected void extractTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // Only the item's name is shown, even while a stack is carried, unlike Minecraft, which
        // lists the full item tooltip and only when nothing is carried.
        if (hoveredSlot != null && hoveredSlot.hasItem()) graphics.setTooltipForNextFrame(font, hoveredSlot.getItem().getHoverName(), mouseX, mouseY);
    }

    /** A click on a slot picks up or puts down (shift: moves the stack across); elsewhere it goes to the widgets. */
    @Override
    public boolean mouseClicked(net.minecraft.client.input.MouseButtonEvent event, boolean doubleClick) {
        if (super.mouseClicked(event, doubleClick)) return true;
        for (Slot slot : menu.slots) {
            if (event.x() >= leftPos + slot.x - 1 && event.x() < leftPos + slot.x + 17 && event.y() >= topPos + slot.y - 1 && event.y() < topPos + slot.y + 17) {
                slotClicked(slot, slot.index, event.button(),
                        minecraft.hasShiftDown() ? net.minecraft.world.inventory.ContainerInput.QUICK_MOVE : net.minecraft.world.inventory.ContainerInput.PICKUP);
                return true;
            }
        }
        // A click outside every slot does nothing here, unlike Minecraft, which drops the carried
        // stack when the click lands outside the image; drag-spreading and double-click gathering
        // are absent too.
        return false;
    }

    /** The click goes to the server's copy of the menu (as the host's click packet does), then to this one. */
    protected void slotClicked(Slot slot, int slotId, int buttonNum, net.minecraft.world.inventory.ContainerInput input) {
        net.minecraft.server.level.ServerPlayer server = minecraft.twin();
        if (server.containerMenu.containerId == menu.containerId && server.containerMenu != menu) {
            server.getServer().execute(() -> server.containerMenu.clicked(slotId, buttonNum, input, server));
        }
        menu.clicked(slotId, buttonNum, input, minecraft.player);
    }

    protected void extractSlots(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        for (Slot slot : menu.slots) {
            ItemStack stack = slot.getItem();
            renderSlotContents(graphics, stack, slot, stack.getCount() > 1 ? String.valueOf(stack.getCount()) : null);
        }
    }

    protected void renderSlotContents(GuiGraphicsExtractor graphics, ItemStack itemStack, Slot slot, @Nullable String itemCount) {
        graphics.item(itemStack, slot.x, slot.y);
        if (itemCount != null) graphics.text(font, itemCount, slot.x + 17 - font.width(itemCount), slot.y + 9, 0xFFFFFFFF);
    }

    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        graphics.text(font, title, titleLabelX, titleLabelY, 0xFF404040, false);
        graphics.text(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0xFF404040, false);
    }

    /** Closing the screen closes the menu on both sides. */
    @Override
    public void onClose() {
        minecraft.player.closeContainer();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
