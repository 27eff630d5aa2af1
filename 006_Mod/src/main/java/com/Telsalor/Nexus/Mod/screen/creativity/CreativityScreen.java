/*
 * Client-side container screen that lists every structure from StructureLoader.getAllStructures as
 * an icon grid of 9 columns and 3 visible rows, scrolled one row at a time. init builds a sorted
 * local list and selects its first entry if nothing is selected yet. Drawing, tooltips and clicks
 * all index that list with the same formula, (scrollRow + row) * COLS + column. Selection,
 * favorites, sync state and copy/paste mode are read from and written to CreativityGuiData, not
 * held here. Left-click selects and refreshes the preview, right-click toggles a favorite and
 * re-sorts, and clicking while carrying an item makes that item the structure's icon.
 */
package com.Telsalor.Nexus.Mod.screen.creativity;

import com.Telsalor.Nexus.Mod.item.custom.orbs.Creativity;
import com.Telsalor.Nexus.Mod.utils.CreativityGuiData;
import com.Telsalor.Nexus.Mod.utils.StructureLoader;
import com.Telsalor.Nexus.Mod.utils.StructureLoader.StructureData;
import com.Telsalor.Nexus.Mod.utils.StructurePreview;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class CreativityScreen extends AbstractContainerScreen<CreativityMenu> {
    private static final Identifier TEXTURE =
            Identifier.fromNamespaceAndPath("infinity_nexus_mod", "textures/gui/creativity_orb_gui.png");
    /**
     * Grid geometry in pixels relative to the panel's top-left corner; mouse tests add leftPos and
     * topPos to these.
     */
    private static final int GRID_X = 7;
    private static final int GRID_Y = 10;
    private static final int COLS = 9;
    private static final int ROWS = 3;
    private static final int CELL = 18;
    private static final int MODE_X = 152;
    /**
     * A negative Y places the mode toggle above the panel, inside the extra strip drawn 14 px
     * above topPos in extractBackground.
     */
    private static final int MODE_Y = -10;
    private static final int MODE_W = 8;
    private static final int MODE_H = 10;
    private static final int INFO_X = 162;
    private static final int INFO_Y = -11;
    private static final int INFO_W = 11;
    private static final int INFO_H = 11;
    /**
     * ARGB colors of the mode square: green for PASTE, red for COPY.
     */
    private static final int MODE_PASTE_COLOR = 0xFF33E01D;
    private static final int MODE_COPY_COLOR = 0xFFE50B0B;

    /**
     * Local sorted snapshot of the structures; every index from structureIndexAt refers to this
     * list, so it must be rebuilt whenever the sort keys change.
     */
    private final List<StructureData> structures = new ArrayList<>();
    /**
     * Index of the first visible grid row, kept between 0 and getMaxScroll().
     */
    private int scrollRow = 0;

    public CreativityScreen(CreativityMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title, 176, 166);
    }

    @Override
    protected void init() {
        super.init();

        // extractLabels draws both labels at its own coordinates, so these stored positions are
        // moved far out of view.
        this.inventoryLabelY = 10000;
        this.titleLabelY = 10000;

        rebuildStructures();

        // Defaults the selection to the first sorted entry only when none exists yet, so an
        // earlier choice survives reopening the screen.
        if (!structures.isEmpty() && CreativityGuiData.getSelectedName() == null) {
            CreativityGuiData.setSelectedName(structures.get(0).getName());
        }
    }

    private void rebuildStructures() {
        structures.clear();
        structures.addAll(StructureLoader.getAllStructures());
        // Negating the flags puts favorites first and synced entries next, because false sorts
        // before true; ties fall back to the lower-cased name in Locale.ROOT, so "Barn" and "barn"
        // sort together.
        structures.sort(Comparator
                .comparing((StructureData s) -> !CreativityGuiData.isFavorite(s.getName()))
                .thenComparing(s -> !CreativityGuiData.isSynced(s.getName()))
                .thenComparing(s -> s.getName().toLowerCase(java.util.Locale.ROOT)));
        // The list may have shrunk, so scrollRow is clamped back into range.
        scrollRow = Math.max(0, Math.min(scrollRow, getMaxScroll()));
    }

    private int getMaxScroll() {
        // Ceiling division: 20 structures need (20 + 8) / 9 = 3 rows, so max scroll is 0; 28 need
        // 4 rows, so max scroll is 1.
        int rowsNeeded = (structures.size() + COLS - 1) / COLS;
        return Math.max(0, rowsNeeded - ROWS);
    }

    @Override
    public void extractBackground(net.minecraft.client.gui.GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        // Draws a 174x64 region from row 167 of the 256x256 texture 14 px above the panel, then
        // the 176x166 panel over it.
        graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, leftPos + 2, topPos - 14, 2, 167, 174, 64, 256, 256);
        graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, leftPos, topPos, 0, 0, imageWidth, imageHeight, 256, 256);
    }

    @Override
    protected void extractSlots(net.minecraft.client.gui.GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        super.extractSlots(graphics, mouseX, mouseY);
        graphics.nextStratum();
        // Clips to the grid area widened by one pixel on each side, so the cell borders stay
        // visible.
        graphics.enableScissor(GRID_X - 1, GRID_Y - 1, GRID_X + COLS * CELL + 1, GRID_Y + ROWS * CELL + 1);

        for (int row = 0; row < ROWS; row++) {
            for (int column = 0; column < COLS; column++) {
                int index = (scrollRow + row) * COLS + column;
                // Indices only grow, so once one cell is past the end, every later cell in the
                // loop is too.
                if (index >= structures.size()) {
                    break;
                }
                int x = GRID_X + column * CELL;
                int y = GRID_Y + row * CELL;
                drawStructureButton(graphics, structures.get(index), x, y, mouseX, mouseY);
            }
        }

        graphics.disableScissor();
        drawScrollBar(graphics);
    }

    private void drawStructureButton(net.minecraft.client.gui.GuiGraphicsExtractor graphics, StructureData structure, int x, int y,
                                     int mouseX, int mouseY) {
        // Mouse coordinates are absolute on the screen while x and y are panel-relative, hence the
        // added offsets.
        boolean hovered = mouseX >= leftPos + x && mouseX < leftPos + x + CELL
                && mouseY >= topPos + y && mouseY < topPos + y + CELL;
        // A null selected name makes equalsIgnoreCase return false, so no cell is marked.
        boolean selected = structure.getName().equalsIgnoreCase(CreativityGuiData.getSelectedName());
        boolean favorite = CreativityGuiData.isFavorite(structure.getName());
        boolean synced = CreativityGuiData.isSynced(structure.getName());

        if (hovered) {
            graphics.fill(x, y, x + CELL, y + CELL, 0x33FFFFFF);
        }
        // The gold selection border replaces the green synced border; the hover tint can still
        // stack under the selection tint.
        if (selected) {
            graphics.fill(x, y, x + CELL, y + CELL, 0x33FFD54F);
            drawBorder(graphics, x, y, CELL, CELL, 0xFFFFD54F);
        } else if (synced) {
            drawBorder(graphics, x, y, CELL, CELL, 0xFF3FA34D);
        }

        // The seed x * 31 + y comes from the cell position, so each visible cell gets its own
        // value.
        graphics.fakeItem(structure.getIconStack(), x + 1, y + 1, x * 31 + y);

        if (favorite) {
            // Puts the star in the cell's top-right corner.
            drawFavoriteStar(graphics, x + CELL - 5, y + 1);
        }
    }

    /**
     * Three fills form a 3x3 plus-shaped mark.
     */
    private static void drawFavoriteStar(net.minecraft.client.gui.GuiGraphicsExtractor graphics, int x, int y) {
        int gold = 0xFFFFC107;
        graphics.fill(x + 1, y, x + 2, y + 1, gold);
        graphics.fill(x, y + 1, x + 3, y + 2, gold);
        graphics.fill(x + 1, y + 2, x + 2, y + 3, gold);
    }

    /**
     * Draws four one-pixel edges that lie inside the given rectangle.
     */
    private static void drawBorder(net.minecraft.client.gui.GuiGraphicsExtractor graphics, int x, int y, int width, int height, int color) {
        graphics.fill(x, y, x + width, y + 1, color);
        graphics.fill(x, y + height - 1, x + width, y + height, color);
        graphics.fill(x, y, x + 1, y + height, color);
        graphics.fill(x + width - 1, y, x + width, y + height, color);
    }

    private void drawScrollBar(net.minecraft.client.gui.GuiGraphicsExtractor graphics) {
        int max = getMaxScroll();
        // No bar is drawn when every row fits.
        if (max <= 0) {
            return;
        }

        int trackX = 169;
        int trackY = GRID_Y;
        int trackH = ROWS * CELL;
        graphics.fill(trackX, trackY, trackX + 2, trackY + trackH, 0x66000000);
        // Thumb height follows the visible share of the rows: trackH is 54, so max 1 gives 54 * 3
        // / 4 = 40, while max 20 gives 7, which is raised to the 8 px minimum.
        int thumbH = Math.max(8, trackH * ROWS / (max + ROWS));
        // With max 1 and a 40 px thumb, scrollRow 0 puts the thumb at the top and scrollRow 1 puts
        // it (54 - 40) = 14 px lower.
        int thumbY = trackY + (trackH - thumbH) * scrollRow / max;
        graphics.fill(trackX, thumbY, trackX + 2, thumbY + thumbH, 0xFFAAAAAA);
    }

    @Override
    protected void extractLabels(net.minecraft.client.gui.GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // The title sits at y -9, above the panel; the inventory title sits at 166 - 92 = 74.
        graphics.text(this.font, this.title, 8, -9, -1);
        graphics.text(this.font, this.playerInventoryTitle, 8, this.imageHeight - 92, -1);

        drawModeIndicator(graphics);

        // With no structures, a grey message is centered at x 88 in place of the grid.
        if (structures.isEmpty()) {
            graphics.centeredText(this.font,
                    Component.translatable("gui.infinity_nexus_mod.creativity.empty"),
                    this.imageWidth / 2, 37, 0xFFAAAAAA);
        }
    }


    private void drawModeIndicator(net.minecraft.client.gui.GuiGraphicsExtractor graphics) {
        // Draws a 5x5 square, two pixels inside the 8x10 hit box checked by isMouseOverMode.
        int color = CreativityGuiData.getMode() == CreativityGuiData.Mode.PASTE ? MODE_PASTE_COLOR : MODE_COPY_COLOR;
        int x = MODE_X + 2;
        int y = MODE_Y + 2;
        graphics.fill(x, y, x + MODE_W - 3, y + MODE_H - 5, color);
    }

    @Override
    public boolean mouseClicked(net.minecraft.client.input.MouseButtonEvent event, boolean doubleClick) {
        int button = event.button();
        int mouseX = (int) event.x();
        int mouseY = (int) event.y();
        // The info icon consumes every click, so the click reaches neither the mode toggle nor the
        // menu.
        if (isMouseOverInfo(mouseX, mouseY)) {
            return true;
        }

        // Only the left button switches the mode.
        if (button == 0 && isMouseOverMode(mouseX, mouseY)) {
            CreativityGuiData.toggleMode();
            playClick();
            return true;
        }

        int index = structureIndexAt(mouseX, mouseY);
        // structureIndexAt returns -1 outside the grid or over an empty cell, so only filled cells
        // react, and only to the left or right button.
        if (index >= 0 && (button == 0 || button == 1)) {
            StructureData structure = structures.get(index);
            ItemStack carried = this.menu.getCarried();

            // A carried item takes priority for both buttons: the item's registry id, such as
            // "minecraft:stone", becomes the icon, and the structure is neither selected nor
            // favorited.
            if (!carried.isEmpty()) {
                String itemId = carried.getItem().builtInRegistryHolder().key().identifier().toString();
                StructureLoader.updateIcon(structure.getName(), itemId);
                playClick();
                return true;
            }

            if (button == 0) {
                // Selecting stores the name and then refreshes the preview from the player.
                CreativityGuiData.setSelectedName(structure.getName());
                if (this.minecraft != null && this.minecraft.player != null) {
                    StructurePreview.updateFromCreativeOrb(this.minecraft.player);
                }
                playClick();
                return true;
            }

            // The right button toggles the favorite and re-sorts, because favorites lead the
            // order; the entry under the cursor can therefore move.
            CreativityGuiData.toggleFavorite(structure.getName());
            rebuildStructures();
            playClick();
            return true;
        }

        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // The scroll is consumed only over a grid that can scroll; otherwise it passes to the
        // superclass.
        if (isInsideGrid(mouseX, mouseY)) {
            int max = getMaxScroll();
            if (max > 0) {
                // A negative scrollY (wheel down) moves one row further down the list, clamped to
                // max.
                if (scrollY < 0) {
                    scrollRow = Math.min(max, scrollRow + 1);
                } else if (scrollY > 0) {
                    scrollRow = Math.max(0, scrollRow - 1);
                }
                return true;
            }
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    protected void extractTooltip(net.minecraft.client.gui.GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // Tooltip priority runs info icon, mode toggle, structure cell, then the default slot
        // tooltip.
        if (isMouseOverInfo(mouseX, mouseY)) {
            graphics.setTooltipForNextFrame(this.font, getInfoTooltip(), java.util.Optional.empty(), ItemStack.EMPTY, mouseX, mouseY);
            return;
        }
        if (isMouseOverMode(mouseX, mouseY)) {
            boolean paste = CreativityGuiData.getMode() == CreativityGuiData.Mode.PASTE;
            graphics.setTooltipForNextFrame(this.font, List.of(
                    Component.translatable("gui.infinity_nexus_mod.creativity.mode.tooltip").withStyle(ChatFormatting.GRAY),
                    Component.translatable(paste ? "gui.infinity_nexus_mod.creativity.mode.paste" : "gui.infinity_nexus_mod.creativity.mode.copy")
                            .withStyle(paste ? ChatFormatting.GREEN : ChatFormatting.RED)
            ), java.util.Optional.empty(), ItemStack.EMPTY, mouseX, mouseY);
            return;
        }
        int index = structureIndexAt(mouseX, mouseY);
        if (index >= 0) {
            graphics.setTooltipForNextFrame(this.font, getStructureTooltip(structures.get(index)), java.util.Optional.empty(), ItemStack.EMPTY, mouseX, mouseY);
            return;
        }
        super.extractTooltip(graphics, mouseX, mouseY);
    }

    private List<Component> getInfoTooltip() {
        List<Component> lines = new ArrayList<>();
        lines.add(Component.translatable("gui.infinity_nexus_mod.creativity.info.title").withStyle(ChatFormatting.GOLD));

        int currentStage = this.menu.getStage();
        // Lists the three stages 0 to 2, shown as 1 to 3, with the menu's current stage in yellow;
        // size is passed three times to describe a cube.
        for (int stage = 0; stage < 3; ++stage) {
            int size = Creativity.getMaxSize(stage);
            int volume = Creativity.getMaxVolume(stage);
            MutableComponent line = Component.translatable("gui.infinity_nexus_mod.creativity.info.tier", stage + 1, size, size, size, volume);
            line.withStyle(stage == currentStage ? ChatFormatting.YELLOW : ChatFormatting.GRAY);
            lines.add(line);
        }

        lines.add(Component.translatable("gui.infinity_nexus_mod.creativity.info.current", currentStage + 1)
                .withStyle(ChatFormatting.GREEN));
        lines.add(Component.translatable(CreativityGuiData.getMode() == CreativityGuiData.Mode.COPY
                ? "gui.infinity_nexus_mod.creativity.info.usage.copy"
                : "gui.infinity_nexus_mod.creativity.info.usage.paste").withStyle(ChatFormatting.AQUA));
        lines.add(Component.translatable("gui.infinity_nexus_mod.creativity.info.favorite").withStyle(ChatFormatting.GRAY));
        lines.add(Component.translatable("gui.infinity_nexus_mod.creativity.info.icon").withStyle(ChatFormatting.GRAY));
        lines.add(Component.translatable("gui.infinity_nexus_mod.creativity.info.scroll").withStyle(ChatFormatting.DARK_GRAY));
        return lines;
    }

    private List<Component> getStructureTooltip(StructureData structure) {
        List<Component> lines = new ArrayList<>();
        lines.add(Component.literal(structure.getName()).withStyle(ChatFormatting.GOLD));
        lines.add(Component.translatable("gui.infinity_nexus_mod.creativity.author", structure.getAuthor()).withStyle(ChatFormatting.GRAY));
        lines.add(Component.translatable("gui.infinity_nexus_mod.creativity.size", structure.getWidth(), structure.getLength(), structure.getHeight())
                .withStyle(ChatFormatting.AQUA));
        // The limit shown belongs to the menu's current stage, not to this structure.
        int max = Creativity.getMaxSize(this.menu.getStage());
        lines.add(Component.translatable("gui.infinity_nexus_mod.creativity.limit", max, max, max)
                .withStyle(ChatFormatting.DARK_GREEN));
        if (CreativityGuiData.isFavorite(structure.getName())) {
            lines.add(Component.translatable("gui.infinity_nexus_mod.creativity.tooltip.favorite").withStyle(ChatFormatting.YELLOW));
        }
        if (CreativityGuiData.isSynced(structure.getName())) {
            lines.add(Component.translatable("gui.infinity_nexus_mod.creativity.tooltip.synced").withStyle(ChatFormatting.GREEN));
        }
        lines.add(Component.translatable("gui.infinity_nexus_mod.creativity.tooltip.select").withStyle(ChatFormatting.GRAY));
        lines.add(Component.translatable("gui.infinity_nexus_mod.creativity.tooltip.favorite_toggle").withStyle(ChatFormatting.GRAY));
        lines.add(Component.translatable("gui.infinity_nexus_mod.creativity.tooltip.set_icon").withStyle(ChatFormatting.DARK_GRAY));
        return lines;
    }

    /**
     * Plays the UI click at half volume and normal pitch, and only when a player exists.
     */
    private void playClick() {
        if (this.minecraft != null && this.minecraft.player != null) {
            this.minecraft.player.playSound(SoundEvents.UI_BUTTON_CLICK.value(), 0.5F, 1.0F);
        }
    }

    private boolean isMouseOverMode(int mouseX, int mouseY) {
        int x = leftPos + MODE_X;
        int y = topPos + MODE_Y;
        return mouseX >= x && mouseX < x + MODE_W && mouseY >= y && mouseY < y + MODE_H;
    }

    private boolean isMouseOverInfo(int mouseX, int mouseY) {
        int x = leftPos + INFO_X;
        int y = topPos + INFO_Y;
        return mouseX >= x && mouseX < x + INFO_W && mouseY >= y && mouseY < y + INFO_H;
    }

    private boolean isInsideGrid(double mouseX, double mouseY) {
        return mouseX >= leftPos + GRID_X && mouseX < leftPos + GRID_X + COLS * CELL
                && mouseY >= topPos + GRID_Y && mouseY < topPos + GRID_Y + ROWS * CELL;
    }

    /**
     * Integer division maps a pixel to a cell: a point 30 px right of the grid's left edge falls
     * in column 30 / 18 = 1.
     */
    private int structureIndexAt(int mouseX, int mouseY) {
        if (!isInsideGrid(mouseX, mouseY)) {
            return -1;
        }
        int column = (mouseX - (leftPos + GRID_X)) / CELL;
        int row = (mouseY - (topPos + GRID_Y)) / CELL;
        int index = (scrollRow + row) * COLS + column;
        // Cells past the last structure return -1, like points outside the grid.
        return index >= 0 && index < structures.size() ? index : -1;
    }
}
