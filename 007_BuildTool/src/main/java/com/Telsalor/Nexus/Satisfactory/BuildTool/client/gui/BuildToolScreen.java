/*
 * Client-side screen with three tabs: Builder lists structures to place, Customizer picks a dye
 * color or an unlocked material, and Blueprints manages locally saved structures. init() adds the
 * widgets for the current tab, and every tab or subtab switch clears all widgets and runs init()
 * again. Each frame, rendering lays out a structure grid from the selected category, the search
 * text and scrollOffset. mouseClicked rebuilds that same layout on its own to find the clicked
 * tile, so both must use the same offsets. A chosen structure is stored as an index through
 * BuildTool, a color or material goes to the server as a packet, and each of these choices closes
 * the screen.
 */
package com.Telsalor.Nexus.Satisfactory.BuildTool.client.gui;

import com.Telsalor.Nexus.Satisfactory.BuildTool.config.Config;
import com.Telsalor.Nexus.Satisfactory.BuildTool.item.BuildTool;
import com.Telsalor.Nexus.Satisfactory.BuildTool.networking.ModMessages;
import com.Telsalor.Nexus.Satisfactory.BuildTool.networking.packet.SetColorC2SPacket;
import com.Telsalor.Nexus.Satisfactory.BuildTool.networking.packet.SetMaterialC2SPacket;
import com.Telsalor.Nexus.Satisfactory.BuildTool.progression.PlayerProgression;
import com.Telsalor.Nexus.Satisfactory.BuildTool.progression.ProgressionHandler;
import com.Telsalor.Nexus.Satisfactory.BuildTool.utils.ColorUtils;
import com.Telsalor.Nexus.Satisfactory.BuildTool.utils.ModConstants;
import com.Telsalor.Nexus.Satisfactory.BuildTool.utils.StructureFileManager;
import com.Telsalor.Nexus.Satisfactory.BuildTool.utils.StructureLoader;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Holds the tab, category, scroll and selection state shared by the render and input methods, and
 * is not a pause screen.
 */
public class BuildToolScreen extends Screen {
    /**
     * Fallback icon for grid tiles and the info panel when a structure has no icon path or its
     * path cannot be parsed.
     */
    private static final Identifier DEFAULT_ICON = Identifier.fromNamespaceAndPath("satisfactory_build_tool",
            "textures/gui/icons/factory_default.png");
    /**
     * Filled once, by parseStructures() in the constructor, and then read for Builder categories,
     * subcategories and filtered structure lists; init() does not refill it.
     */
    private final StructureCategoryManager categoryManager = new StructureCategoryManager();
    /**
     * Starts at 3 and is recomputed in init() from the screen width; renderStructureGrid,
     * checkGridClick and calculateGridEnd all wrap rows with this same value.
     */
    private int itemsPerRow = 3;

    public enum Tab {
        BUILDER, CUSTOMIZER, BLUEPRINTS
    }

    private Tab currentTab = Tab.BUILDER;
    /**
     * Stays null until parseStructures() runs, and setTab() does not reset it, so a Builder
     * category can carry over into the Blueprints tab.
     */
    private String selectedCategory = null;

    /**
     * Holds either "Colors" or "Materials"; init() and renderCustomizerTab compare against these
     * exact strings.
     */
    private String customizerCategory = "Colors"; // Default to Colors subtab
    private EditBox searchBox;
    /**
     * Pixel amount subtracted from the grid's starting Y in rendering and in click tests; it is
     * clamped to [0, maxScroll] in mouseScrolled.
     */
    private int scrollOffset = 0;
    /**
     * Recomputed by the Builder and Blueprints renderers each frame, so scrolling is always
     * bounded by the last drawn content height.
     */
    private int maxScroll = 0;

    /**
     * Set only by checkGridClick. It drives the info panel and the visibility of the Select, Edit
     * and Delete buttons, and tab switches do not clear it.
     */
    private StructureLoader.StructureData selectedStructureInTab = null;
    private Button selectButton;
    private Button editButton;
    private Button deleteButton;
    /**
     * Cleared at the start of the cost drawing on each frame, then set to the cost entry under the
     * mouse, if any.
     */
    private StructureLoader.RequiredItem hoveredCostItem = null;
    private final StructureFileManager fileManager = new StructureFileManager();

    public BuildToolScreen() {
        // parseStructures() runs here while currentTab is still BUILDER, so a default category is
        // picked from the Builder categories.
        super(Component.translatable("gui.satisfactory_build_tool.build_tool_screen.title"));
        parseStructures();
    }

    /**
     * Constructor with initial tab selection.
     */
    public BuildToolScreen(Tab initialTab) {
        this();
        // The tab is set after this() has already chosen selectedCategory. When this opens on
        // Blueprints, the category can therefore be the first Builder category rather than "All";
        // renderBlueprintsTab falls back to "All" when that category has no local structures.
        this.currentTab = initialTab;
    }

    /**
     * Feeds the current client structure list into categoryManager, then picks a default category
     * only when none is set yet.
     */
    private void parseStructures() {
        Collection<StructureLoader.StructureData> structures = StructureLoader.getClientStructures();
        categoryManager.parseStructures(structures);

        // Blueprints default to "All", other tabs to the first category if available
        if (currentTab == Tab.BLUEPRINTS) {
            // "All" is the first entry of getCustomCategories(), so it matches the first
            // Blueprints sidebar button.
            if (selectedCategory == null) {
                selectedCategory = "All";
            }
        } else {
            List<String> categories = categoryManager.getCategories();
            // With no categories the selection stays null, and the Builder grid then draws
            // nothing.
            if (!categories.isEmpty() && selectedCategory == null) {
                selectedCategory = categories.get(0);
            }
        }
    }

    @Override
    protected void init() {
        super.init();

        // Calculate items per row based on available space
        int gridAreaWidth = this.width - GuiRenderer.getInfoPanelWidth() - GuiRenderer.getPadding()
                - (GuiRenderer.getSidebarWidth() + GuiRenderer.getPadding() * 2);
        // Each tile needs itemSize + spacing, except that the last one needs no trailing gap;
        // adding one spacing to the numerator accounts for that. For example, width 300, item 60,
        // spacing 5 gives (300 + 5) / 65 = 4 per row. The minimum of 1 keeps calculateGridEnd from
        // dividing by zero on narrow screens.
        this.itemsPerRow = Math.max(1, (gridAreaWidth + GuiRenderer.getGridSpacing())
                / (GuiRenderer.getGridItemSize() + GuiRenderer.getGridSpacing()));

        // The square close button, whose side is the tab height, is taken off the row width before
        // splitting the rest into three equal tab buttons; the "- 2" on each width leaves a small
        // gap between them.
        int usableWidth = this.width - GuiRenderer.getTabHeight() - (GuiRenderer.getPadding() * 3);
        int buttonWidth = usableWidth / 3;
        int tabY = GuiRenderer.getPadding();

        this.addRenderableWidget(Button
                .builder(Component.translatable("gui.satisfactory_build_tool.tab.builder"),
                        b -> setTab(Tab.BUILDER))
                .bounds(GuiRenderer.getPadding(), tabY, buttonWidth - 2, GuiRenderer.getTabHeight()).build());

        this.addRenderableWidget(Button
                .builder(Component.translatable("gui.satisfactory_build_tool.tab.customizer"),
                        b -> setTab(Tab.CUSTOMIZER))
                .bounds(GuiRenderer.getPadding() + buttonWidth, tabY, buttonWidth - 2, GuiRenderer.getTabHeight())
                .build());

        this.addRenderableWidget(Button
                .builder(Component.translatable("gui.satisfactory_build_tool.tab.blueprints"),
                        b -> setTab(Tab.BLUEPRINTS))
                .bounds(GuiRenderer.getPadding() + buttonWidth * 2, tabY, buttonWidth - 2,
                        GuiRenderer.getTabHeight())
                .build());

        // Square close button pinned to the right edge at the same Y as the tabs.
        this.addRenderableWidget(Button
                .builder(Component.translatable("gui.satisfactory_build_tool.close_button"),
                        b -> onClose())
                .bounds(this.width - GuiRenderer.getTabHeight() - GuiRenderer.getPadding(), tabY,
                        GuiRenderer.getTabHeight(), GuiRenderer.getTabHeight())
                .build());

        // A fresh EditBox is created on each init(), so the search text is lost whenever the tab
        // changes.
        if (currentTab == Tab.BUILDER || currentTab == Tab.BLUEPRINTS) {
            initSearchBox();
        }

        // Builder and Blueprints build sidebar buttons from different category sources; Customizer
        // gets its own two fixed subtab buttons.
        if (currentTab == Tab.BUILDER || currentTab == Tab.BLUEPRINTS) {
            initCategoryButtons();
        } else if (currentTab == Tab.CUSTOMIZER) {
            initCustomizerCategoryButtons();
        }

        // Initialize color palette if in Customizer tab
        if (currentTab == Tab.CUSTOMIZER) {
            // Which palette is built depends on the customizer subtab chosen through
            // selectCustomizerCategory.
            if (customizerCategory.equals("Colors")) {
                initColorPalette();
            } else if (customizerCategory.equals("Materials")) {
                initMaterialPalette();
            }
        }

        // Initialize Select button in Info Panel
        this.selectButton = Button.builder(Component.translatable("gui.satisfactory_build_tool.info.select"), b -> {
            // The structure chosen in the grid is not acted on until this button is pressed.
            if (selectedStructureInTab != null) {
                selectStructure(selectedStructureInTab);
            }
        }).bounds(this.width - GuiRenderer.getInfoPanelWidth() + 10, this.height - 30,
                GuiRenderer.getInfoPanelWidth() - 20, 20).build();
        // Starts hidden; extractRenderState sets its visibility on each frame from the selection
        // and the tab.
        this.selectButton.visible = false;
        this.addRenderableWidget(this.selectButton);

        // Initialize Edit button
        this.editButton = Button.builder(Component.translatable("gui.satisfactory_build_tool.edit"), b -> {
            // The Edit and Delete buttons share the row above Select, each taking half of the
            // panel width minus 25 px of margins and gap.
            openEditor();
        }).bounds(this.width - GuiRenderer.getInfoPanelWidth() + 10, this.height - 60,
                (GuiRenderer.getInfoPanelWidth() - 25) / 2, 20).build();
        this.editButton.visible = false;
        this.addRenderableWidget(this.editButton);

        // Initialize Delete button
        this.deleteButton = Button.builder(Component.translatable("gui.satisfactory_build_tool.delete"), b -> {
            deleteStructure();
        }).bounds(this.width - GuiRenderer.getInfoPanelWidth() + 15 + (GuiRenderer.getInfoPanelWidth() - 25) / 2,
                this.height - 60,
                (GuiRenderer.getInfoPanelWidth() - 25) / 2, 20).build();
        this.deleteButton.visible = false;
        this.addRenderableWidget(this.deleteButton);
    }

    private List<String> getCategories() {
        return categoryManager.getCategories();
    }

    /**
     * Collects the main category of each local structure, which is the part of its GUI path before
     * " > ", or the whole path if there is no separator. The LinkedHashSet keeps "All" first,
     * keeps first-seen order and drops exact duplicates, so "Walls > Small" and "Walls" both yield
     * one "Walls" entry.
     */
    private List<String> getCustomCategories() {
        // Collect unique main categories from custom structures
        Set<String> categories = new LinkedHashSet<>();
        categories.add("All"); // Always add "All" first

        List<StructureLoader.StructureData> clientStructures = StructureLoader.getClientStructures();
        for (StructureLoader.StructureData structure : clientStructures) {
            if (structure.isLocalStructure() && structure.getGuiPath() != null) {
                String guiPath = structure.getGuiPath();
                // Extract main category (before " > " if present)
                if (guiPath.contains(" > ")) {
                    // split takes a regex, but " > " has no regex metacharacters, so it splits on
                    // the literal separator.
                    String mainCategory = guiPath.split(" > ")[0];
                    categories.add(mainCategory);
                } else {
                    categories.add(guiPath);
                }
            }
        }

        return new ArrayList<>(categories);
    }

    /**
     * The box starts just right of the sidebar and stretches to the left edge of the info panel,
     * under the tab row.
     */
    private void initSearchBox() {
        int sidebarArea = GuiRenderer.getSidebarWidth() + GuiRenderer.getPadding();
        int searchY = GuiRenderer.getPadding() + GuiRenderer.getTabHeight() + GuiRenderer.getPadding();
        int searchX = sidebarArea + GuiRenderer.getPadding();
        int searchWidth = this.width - searchX - GuiRenderer.getInfoPanelWidth() - GuiRenderer.getPadding();
        this.searchBox = new EditBox(this.font, searchX, searchY, searchWidth, 20,
                Component.translatable("gui.satisfactory_build_tool.search"));
        this.searchBox.setHint(Component.translatable("gui.satisfactory_build_tool.search.hint"));
        this.addRenderableWidget(this.searchBox);
    }

    private void initCategoryButtons() {
        int headerHeight = 20;
        // Buttons start below the tab row, a padding gap and a 20 px header where the "categories"
        // label is drawn.
        int buttonY = GuiRenderer.getPadding() +
                GuiRenderer.getTabHeight() +
                GuiRenderer.getPadding() +
                headerHeight;

        // Shifted 5 px left of the padding line so that the buttons line up inside the dark
        // sidebar strip.
        int buttonX = GuiRenderer.getPadding() - 5;
        int buttonWidth = GuiRenderer.getSidebarWidth();
        int buttonHeight = 20;

        List<String> categories;
        if (currentTab == Tab.BLUEPRINTS) {
            categories = getCustomCategories();
        } else {
            categories = getCategories();
        }

        // Buttons are stacked every 25 px, which is 20 px of height plus a 5 px gap; the sidebar
        // has no scrolling, so a long category list runs off screen.
        for (int i = 0; i < categories.size(); i++) {
            String category = categories.get(i);
            int y = buttonY + i * (buttonHeight + 5);
            // Each lambda captures its own category string, so every button selects its own entry.
            this.addRenderableWidget(Button.builder(Component.literal(category),
                    b -> selectCategory(category))
                    .bounds(buttonX, y, buttonWidth, buttonHeight).build());
        }
    }

    private void initCustomizerCategoryButtons() {
        int headerHeight = 20;
        int buttonY = GuiRenderer.getPadding() +
                GuiRenderer.getTabHeight() +
                GuiRenderer.getPadding() +
                headerHeight;

        int buttonX = GuiRenderer.getPadding() - 5;
        int buttonWidth = GuiRenderer.getSidebarWidth();
        int buttonHeight = 20;

        // Colors Tab
        this.addRenderableWidget(Button.builder(Component.translatable("gui.satisfactory_build_tool.customizer.colors"),
                b -> selectCustomizerCategory("Colors"))
                .bounds(buttonX, buttonY, buttonWidth, buttonHeight).build());

        // Materials Tab
        this.addRenderableWidget(
                Button.builder(Component.translatable("gui.satisfactory_build_tool.customizer.materials"),
                        b -> selectCustomizerCategory("Materials"))
                        .bounds(buttonX, buttonY + buttonHeight + 5, buttonWidth, buttonHeight).build());
    }

    /**
     * The widget list must be cleared before init(), because init() only adds widgets and would
     * otherwise stack a second set on top of the first.
     */
    private void selectCustomizerCategory(String category) {
        this.customizerCategory = category;
        this.clearWidgets();
        this.init(); // Refresh screen to show correct palette
    }

    /**
     * Lays dye buttons out 4 per row on a 40 px pitch with 35 px squares, and centres the 160 px
     * wide block in the space right of the sidebar; the 16 dye colors fill 4 rows.
     */
    private void initColorPalette() {
        int paletteY = GuiRenderer.getPadding() + GuiRenderer.getTabHeight() + (GuiRenderer.getPadding() * 2);
        int availableWidth = this.width - GuiRenderer.getSidebarWidth() - (GuiRenderer.getPadding() * 2);
        int paletteX = GuiRenderer.getSidebarWidth() + GuiRenderer.getPadding() + (availableWidth - (4 * 40)) / 2;

        DyeColor[] colors = DyeColor.values();
        for (int i = 0; i < colors.length; i++) {
            int row = i / 4;
            int col = i % 4;
            int x = paletteX + col * 40;
            int y = paletteY + row * 40;

            DyeColor color = colors[i];
            int colorValue = getColorValue(color);
            // The button shows the ARGB value from getColorValue, and clicking it sends the dye's
            // id through selectColor.
            this.addRenderableWidget(new ColorButton(x, y, 35, 35, color, colorValue, () -> selectColor(color)));
        }
    }

    /**
     * The unlock check needs the local player's UUID, so with no player the subtab stays empty.
     */
    private void initMaterialPalette() {
        if (Minecraft.getInstance().player == null)
            return;

        int materialsY = GuiRenderer.getPadding() + GuiRenderer.getTabHeight() + (GuiRenderer.getPadding() * 2);
        int availableWidth = this.width - GuiRenderer.getSidebarWidth() - (GuiRenderer.getPadding() * 2);
        int paletteX = GuiRenderer.getSidebarWidth() + GuiRenderer.getPadding() + (availableWidth - (4 * 40)) / 2;

        PlayerProgression progression = ProgressionHandler
                .getProgression(Minecraft.getInstance().player.getUUID());

        // Only materials the player has unlocked get a button, in the order of
        // Config.material_blocks.
        List<Config.MaterialEntry> unlockedMaterials = Config.material_blocks
                .stream()
                .filter(m -> progression.isMaterialUnlocked(m.name))
                .collect(Collectors.toList());

        int row = 0;
        int col = 0;

        for (Config.MaterialEntry material : unlockedMaterials) {
            int x = paletteX + col * 40;
            int y = materialsY + row * 40;

            this.addRenderableWidget(
                    new MaterialButton(x, y, 35, 35, material, () -> selectMaterial(material)));

            // The column wraps after four buttons, giving the same 4-wide layout as the color
            // palette.
            col++;
            if (col >= 4) {
                col = 0;
                row++;
            }
        }
    }

    /**
     * The choice is sent to the server by material name, and the screen closes at once without
     * waiting for a reply.
     */
    private void selectMaterial(Config.MaterialEntry material) {
        ModMessages
                .sendToServer(new SetMaterialC2SPacket(material.name));

        this.onClose();
    }

    /**
     * Resets the scroll because each tab has its own content height; selectedCategory and
     * selectedStructureInTab are left as they are.
     */
    private void setTab(Tab tab) {
        this.currentTab = tab;
        this.scrollOffset = 0;
        this.clearWidgets();
        this.init();
    }

    /**
     * Widgets are not rebuilt here, because the grid reads selectedCategory on every frame; the
     * offset is reset so the new list starts at its top.
     */
    private void selectCategory(String category) {
        this.selectedCategory = category;
        this.scrollOffset = 0;
    }

    private void selectSubCategory(String sub) {
    }

    private void selectColor(DyeColor color) {
        // Sends the dye's numeric id, then closes just as selectMaterial does.
        ModMessages
                .sendToServer(new SetColorC2SPacket(color.getId()));

        this.onClose();
    }

    /**
     * Opaque ARGB swatch colors, one per dye. The switch covers every DyeColor constant, so it
     * needs no default branch.
     */
    private int getColorValue(DyeColor color) {
        return switch (color) {
            case WHITE -> 0xFFF0F0F0;
            case ORANGE -> 0xFFFF681F;
            case MAGENTA -> 0xFFB24CD8;
            case LIGHT_BLUE -> 0xFF99BAD6;
            case YELLOW -> 0xFFFEED63;
            case LIME -> 0xFF7FCC19;
            case PINK -> 0xFFF27FA5;
            case GRAY -> 0xFF4C4C4C;
            case LIGHT_GRAY -> 0xFF9D9D97;
            case CYAN -> 0xFF4C7F99;
            case PURPLE -> 0xFF7F3FB2;
            case BLUE -> 0xFF334CB2;
            case BROWN -> 0xFF664C33;
            case GREEN -> 0xFF667F33;
            case RED -> 0xFF993333;
            case BLACK -> 0xFF191919;
        };
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // The background is drawn before the superclass call so that the widgets it renders appear
        // above it.
        this.extractBackground(graphics, mouseX, mouseY, partialTick);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);

        // Background panels for structure lists and info
        if (currentTab == Tab.BUILDER || currentTab == Tab.BLUEPRINTS || currentTab == Tab.CUSTOMIZER) {
            // Dark strip behind the sidebar, starting just under the tab row.
            graphics.fill(0, GuiRenderer.getTabHeight() + GuiRenderer.getPadding() + 10,
                    GuiRenderer.getSidebarWidth() + GuiRenderer.getPadding(),
                    this.height, ModConstants.Colors.TRANSPARENT_BLACK);
        }
        // The Customizer has no info panel, so its right-hand background is skipped.
        if (currentTab != Tab.CUSTOMIZER) {
            graphics.fill(this.width - GuiRenderer.getInfoPanelWidth(),
                    GuiRenderer.getTabHeight() + GuiRenderer.getPadding() + 10,
                    this.width, this.height, ModConstants.Colors.TRANSPARENT_BLACK);
        }

        if (currentTab == Tab.BUILDER) {
            renderBuilderTab(graphics, mouseX, mouseY);
        } else if (currentTab == Tab.CUSTOMIZER) {
            renderCustomizerTab(graphics);
        } else if (currentTab == Tab.BLUEPRINTS) {
            renderBlueprintsTab(graphics, mouseX, mouseY);
        }

        // Render Info Panel
        if (currentTab != Tab.CUSTOMIZER) {
            renderInfoPanel(graphics, mouseX, mouseY);
        }

        if (this.selectButton != null) {
            // Visibility is recomputed each frame: Select shows for any selection on Builder or
            // Blueprints, while Edit and Delete show only on Blueprints.
            this.selectButton.visible = (selectedStructureInTab != null &&
                    (currentTab == Tab.BUILDER || currentTab == Tab.BLUEPRINTS));
        }
        if (this.editButton != null) {
            this.editButton.visible = (selectedStructureInTab != null && currentTab == Tab.BLUEPRINTS);
        }
        if (this.deleteButton != null) {
            this.deleteButton.visible = (selectedStructureInTab != null && currentTab == Tab.BLUEPRINTS);
        }
    }

    private void renderBuilderTab(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // Sidebar Header
        graphics.text(this.font, Component.translatable("gui.satisfactory_build_tool.builder.categories"),
                GuiRenderer.getPadding(),
                GuiRenderer.getPadding() +
                        GuiRenderer.getTabHeight() +
                        GuiRenderer.getPadding() + 5,
                0xFFFFA500, true);

        if (selectedCategory != null) {
            // The grid starts below the tab row and the 20 px search box, with two padding gaps.
            // Subtracting scrollOffset moves the whole content upward as the user scrolls.
            int currentY = GuiRenderer.getPadding() + GuiRenderer.getTabHeight() + GuiRenderer.getPadding() * 2 + 20
                    - scrollOffset;
            int gridXStart = GuiRenderer.getSidebarWidth() + GuiRenderer.getPadding() * 2;

            // Lowercased here; the match itself is done by categoryManager.getFilteredStructures.
            String searchText = searchBox != null ? searchBox.getValue().toLowerCase() : "";

            List<String> subs = categoryManager.getSubCategories(selectedCategory);
            // A category with no subcategories is drawn as one flat grid. Otherwise each
            // subcategory gets a titled section, and sections whose filtered list is empty are
            // skipped entirely.
            if (subs.isEmpty()) {
                List<StructureLoader.StructureData> structures = categoryManager.getFilteredStructures(selectedCategory,
                        searchText);
                currentY = renderStructureGrid(graphics, structures, gridXStart, currentY, mouseX, mouseY);
            } else {
                for (String sub : subs) {
                    // Subcategory paths use the same " > " separator that getCustomCategories
                    // splits on.
                    String fullPath = selectedCategory + " > " + sub;
                    List<StructureLoader.StructureData> structures = categoryManager.getFilteredStructures(fullPath,
                            searchText);

                    if (!structures.isEmpty()) {
                        drawSectionHeader(graphics, gridXStart, currentY,
                                this.width - gridXStart - GuiRenderer.getInfoPanelWidth() - GuiRenderer.getPadding(),
                                Component.literal(sub));
                        // 15 px for the 12 px header plus a 3 px gap, and 10 px after each grid.
                        // mouseClicked adds the same amounts, so these offsets must change
                        // together.
                        currentY += 15;
                        currentY = renderStructureGrid(graphics, structures, gridXStart, currentY, mouseX, mouseY);
                        currentY += 10;
                    }
                }
            }
            // The content bottom is brought back to unscrolled coordinates and the visible bottom
            // is subtracted. For example, currentY 500 with scrollOffset 100 gives 600; with
            // height 400 and padding 10 that is 600 - 390 = 210.
            maxScroll = Math.max(0, currentY + scrollOffset - (this.height - GuiRenderer.getPadding()));
        }
    }

    private void renderCustomizerTab(GuiGraphicsExtractor graphics) {
        graphics.text(this.font, Component.translatable("gui.satisfactory_build_tool.customizer.customize"),
                GuiRenderer.getPadding(),
                GuiRenderer.getPadding() +
                        GuiRenderer.getTabHeight() +
                        GuiRenderer.getPadding() + 5,
                0xFFFFA500, true);

        // Any value other than "Materials" shows the Colors title, which matches the init()
        // default.
        Component categoryTitle = "Materials".equals(customizerCategory)
                ? Component.translatable("gui.satisfactory_build_tool.customizer.materials")
                : Component.translatable("gui.satisfactory_build_tool.customizer.colors");
        int availableWidth = this.width - GuiRenderer.getSidebarWidth() - GuiRenderer.getPadding() * 2;
        int centerX = GuiRenderer.getSidebarWidth() + GuiRenderer.getPadding() + availableWidth / 2;

        graphics.centeredText(this.font, categoryTitle, centerX,
                GuiRenderer.getPadding() + GuiRenderer.getTabHeight() + GuiRenderer.getPadding(), 0xFFFFA500);
    }

    private void renderBlueprintsTab(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // Custom use same layout as Builder
        graphics.text(this.font, Component.translatable("gui.satisfactory_build_tool.builder.categories"),
                GuiRenderer.getPadding(),
                GuiRenderer.getPadding() +
                        GuiRenderer.getTabHeight() +
                        GuiRenderer.getPadding() + 5,
                0xFFFFA500, true);

        if (selectedCategory != null) {
            int currentY = GuiRenderer.getPadding() + GuiRenderer.getTabHeight() + GuiRenderer.getPadding() * 2 + 20
                    - scrollOffset;
            int gridXStart = GuiRenderer.getSidebarWidth() + GuiRenderer.getPadding() * 2;

            String searchText = searchBox != null ? searchBox.getValue().toLowerCase() : "";

            // Get custom structures filtered by main category
            List<StructureLoader.StructureData> customStructures = StructureLoader.getClientStructures().stream()
                    .filter(StructureLoader.StructureData::isLocalStructure)
                    .filter(s -> s.getGuiPath() != null)
                    .filter(s -> selectedCategory.equals("All") ||
                            s.getGuiPath().equalsIgnoreCase(selectedCategory) ||
                            s.getGuiPath().startsWith(selectedCategory + " > "))
                    .filter(s -> searchText.isEmpty() || s.getName().toLowerCase().contains(searchText))
                    .collect(Collectors.toList());

            // An empty result resets the category to "All" and shows a message, so from the next
            // frame every local structure is listed. If "All" is empty too, the message stays.
            if (customStructures.isEmpty()) {
                selectedCategory = "All";
                graphics.centeredText(this.font,
                        Component.translatable("gui.satisfactory_build_tool.no_custom_structures_category"),
                        (this.width - GuiRenderer.getInfoPanelWidth() + GuiRenderer.getSidebarWidth()) / 2,
                        this.height / 2,
                        0xFF808080);
                return;
            }

            currentY = renderStructureGrid(graphics, customStructures, gridXStart, currentY, mouseX, mouseY);
            maxScroll = Math.max(0, currentY + scrollOffset - (this.height - GuiRenderer.getPadding()));
        }
    }

    /**
     * Draws tiles left to right, wrapping to a new row before placing a tile once itemsPerRow is
     * reached. It returns the bottom Y of the last row; for an empty list that is still startY
     * plus one tile height. checkGridClick and calculateGridEnd must follow the same wrap rule.
     */
    private int renderStructureGrid(GuiGraphicsExtractor graphics, List<StructureLoader.StructureData> structures, int gridXStart,
            int startY, int mouseX, int mouseY) {
        int gridX = gridXStart;
        int gridY = startY;
        int itemsInRow = 0;
        // Same as the unscrolled grid start, so tiles that lie entirely under the search area are
        // not drawn.
        int topLimit = GuiRenderer.getPadding() + GuiRenderer.getTabHeight() + GuiRenderer.getPadding() * 2 + 20;

        for (StructureLoader.StructureData structure : structures) {
            if (itemsInRow >= itemsPerRow) {
                itemsInRow = 0;
                gridX = gridXStart;
                gridY += GuiRenderer.getGridItemSize() + GuiRenderer.getGridSpacing();
            }

            // Only draw if within vertical bounds
            if (gridY + GuiRenderer.getGridItemSize() > topLimit && gridY < this.height - GuiRenderer.getPadding()) {
                boolean hovered = mouseX >= gridX && mouseX < gridX + GuiRenderer.getGridItemSize() &&
                        mouseY >= gridY && mouseY < gridY + GuiRenderer.getGridItemSize();

                // Draw background
                int bgColor = selectedStructureInTab == structure ? ModConstants.Colors.HIGHLIGHT_ORANGE
                        : (hovered ? ModConstants.Colors.WHITE : ModConstants.Colors.TRANSPARENT_BLACK);
                graphics.fill(gridX, gridY, gridX + GuiRenderer.getGridItemSize(),
                        gridY + GuiRenderer.getGridItemSize(),
                        bgColor);

                // Draw Icon if exists, otherwise use default factory icon
                Identifier iconToDraw = DEFAULT_ICON;
                // A path that Identifier.parse rejects is ignored, and the default factory
                // icon is used instead.
                if (structure.getIconPath() != null && !structure.getIconPath().isEmpty()) {
                    try {
                        iconToDraw = Identifier.parse(structure.getIconPath());
                    } catch (Exception ignored) {
                    }
                }

                graphics.blit(RenderPipelines.GUI_TEXTURED, iconToDraw, gridX + 5, gridY + 5, 0, 0,
                        GuiRenderer.getGridItemSize() - 10, GuiRenderer.getGridItemSize() - 10,
                        GuiRenderer.getGridItemSize() - 10, GuiRenderer.getGridItemSize() - 10);

                // Name at top
                String name = structure.getName();
                // Names wider than the tile minus 10 px are cut to the tile minus 15 px, which
                // leaves room for the appended "...".
                if (this.font.width(name) > GuiRenderer.getGridItemSize() - 10) {
                    name = this.font.plainSubstrByWidth(name, GuiRenderer.getGridItemSize() - 15) + "...";
                }
                graphics.text(this.font, name, gridX + 5, gridY + 5, 0xFFFFFFFF);

                // Size at bottom
                String sizeInfo = structure.getWidth() + "x" + structure.getHeight() + "x" + structure.getLength();
                graphics.text(this.font, sizeInfo, gridX + 5, gridY + GuiRenderer.getGridItemSize() - 15,
                        0xFFAAAAAA);
            }

            // The column and count advance even for tiles that were not drawn, so off-screen tiles
            // keep their place in the layout.
            gridX += GuiRenderer.getGridItemSize() + GuiRenderer.getGridSpacing();
            itemsInRow++;
        }
        return gridY + GuiRenderer.getGridItemSize();
    }

    private void drawSectionHeader(GuiGraphicsExtractor graphics, int x, int y, int width, Component text) {
        // A 12 px translucent white strip with orange centred text; callers move down 15 px past
        // it.
        graphics.fill(x, y, x + width, y + 12, ColorUtils.rgbaToInt(1f, 1f, 1f, 0.25f));
        graphics.centeredText(this.font, text, x + width / 2, y + 2, 0xFFFFA500);
    }

    /**
     * Draws from the top down, advancing y after each block, so the cost grid's position depends
     * on the description length and on whether the stats block appears.
     */
    private void renderInfoPanel(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        if (selectedStructureInTab == null)
            return;

        int x = this.width - GuiRenderer.getInfoPanelWidth() + 5;
        int y = GuiRenderer.getPadding() + GuiRenderer.getTabHeight() + GuiRenderer.getPadding();
        int width = GuiRenderer.getInfoPanelWidth() - 10;

        // Name (Centered)
        graphics.centeredText(this.font, selectedStructureInTab.getName(), x + width / 2, y + 5, 0xFFFFFFFF);
        y += 20;

        // Structure Preview Header
        drawSectionHeader(graphics, x, y, width, Component.translatable("gui.satisfactory_build_tool.info.structure"));
        y += 15;

        // Icon/Preview
        int iconSize = 64;
        int iconX = x + (width - iconSize) / 2;
        Identifier iconToDraw = DEFAULT_ICON;
        if (selectedStructureInTab.getIconPath() != null && !selectedStructureInTab.getIconPath().isEmpty()) {
            try {
                iconToDraw = Identifier.parse(selectedStructureInTab.getIconPath());
            } catch (Exception ignored) {
            }
        }
        graphics.blit(RenderPipelines.GUI_TEXTURED, iconToDraw, iconX, y, 0, 0, iconSize, iconSize, iconSize, iconSize);
        y += iconSize + 5;

        // Description Header
        drawSectionHeader(graphics, x, y, width, Component.translatable("gui.satisfactory_build_tool.info.description"));
        y += 15;

        // Description text
        String desc = selectedStructureInTab.getDescription();
        // The description is wrapped to the panel width minus 5 px, and at most three lines are
        // drawn; the rest is dropped.
        List<FormattedCharSequence> lines = font.split(Component.literal(desc), width - 5);
        for (int i = 0; i < Math.min(lines.size(), 3); i++) {
            graphics.text(this.font, lines.get(i), x + 2, y, 0xFFFFFFFF, false);
            y += 10;
        }
        y += 5;

        // Stats (only when energy consumption is at least 1)
        if (selectedStructureInTab.getEnergyConsumption() >= 1) {
            drawSectionHeader(graphics, x, y, width, Component.translatable("gui.satisfactory_build_tool.info.stats"));
            y += 15;
            graphics.text(this.font, Component.translatable("gui.satisfactory_build_tool.info.energy"), x + 2, y,
                    0xFFAAAAAA);
            String energyText = selectedStructureInTab.getEnergyConsumption() + " MW";
            graphics.text(this.font, energyText, x + width - this.font.width(energyText) - 2, y, 0xFFFFFFFF);
            y += 15;
        }

        drawSectionHeader(graphics, x, y, width, Component.translatable("gui.satisfactory_build_tool.info.cost"));
        y += 15;

        List<StructureLoader.RequiredItem> costs;
        // For item-only structures the list is copied before sorting, so the structure's own list
        // order is not changed; sorting is by count, highest first. Otherwise the aggregated list
        // is used in the order returned.
        if (selectedStructureInTab.isOnlyItems()) {
            costs = new ArrayList<>(selectedStructureInTab.getRequiredItems());
            costs.sort((a, b) -> Integer.compare(b.getCount(), a.getCount()));
        } else {
            costs = selectedStructureInTab.getAggregatedCosts();
        }

        hoveredCostItem = null;
        // Render up to 27 items (9 per line)
        for (int i = 0; i < Math.min(costs.size(), 27); i++) {
            int row = i / 9;
            int col = i % 9;
            int itemX = x + col * 20;
            int itemY = y + row * 20;

            StructureLoader.RequiredItem req = costs.get(i);
            // An id that does not parse or is not in the item registry leaves its slot empty, but
            // the slot position still advances because it comes from i.
            try {
                Item item = BuiltInRegistries.ITEM
                        .getOptional(Identifier.parse(req.getItemId())).orElse(null);
                if (item != null) {
                    ItemStack stack = new ItemStack(item);
                    graphics.item(stack, itemX, itemY);
                    graphics.itemDecorations(this.font, stack, itemX, itemY, String.valueOf(req.getCount()));

                    // The hover area is the 16x16 item icon, not the full 20 px cell.
                    if (mouseX >= itemX && mouseX < itemX + 16 && mouseY >= itemY && mouseY < itemY + 16) {
                        hoveredCostItem = req;
                    }
                }
            } catch (Exception ignored) {
            }
        }

        // The tooltip is queued after the loop, so only one item is shown, and it lasts only for
        // the next frame.
        if (hoveredCostItem != null) {
            try {
                Item item = BuiltInRegistries.ITEM
                        .getOptional(Identifier.parse(hoveredCostItem.getItemId())).orElse(null);
                if (item != null) {
                    ItemStack stack = new ItemStack(item);
                    graphics.setTooltipForNextFrame(this.font, stack, mouseX, mouseY);
                }
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mouseX = event.x();
        double mouseY = event.y();
        int button = event.button();
        if (button != 0)
            return super.mouseClicked(event, doubleClick);

        if (currentTab == Tab.BUILDER) {
            if (selectedCategory != null) {
                // Repeats the start position used by renderBuilderTab, including the scroll
                // offset.
                int currentY = GuiRenderer.getPadding() + GuiRenderer.getTabHeight() + GuiRenderer.getPadding() * 2 + 20
                        - scrollOffset;
                int gridXStart = GuiRenderer.getSidebarWidth() + GuiRenderer.getPadding() * 2;

                String searchText = searchBox != null ? searchBox.getValue().toLowerCase() : "";
                List<String> subs = categoryManager.getSubCategories(selectedCategory);

                if (subs.isEmpty()) {
                    List<StructureLoader.StructureData> structures = categoryManager
                            .getFilteredStructures(selectedCategory, searchText);
                    List<StructureLoader.StructureData> filtered = structures;

                    if (checkGridClick(mouseX, mouseY, filtered, gridXStart, currentY))
                        return true;
                } else {
                    for (String sub : subs) {
                        String fullPath = selectedCategory + " > " + sub;
                        List<StructureLoader.StructureData> structures = categoryManager
                                .getFilteredStructures(fullPath, searchText);
                        List<StructureLoader.StructureData> filtered = structures;

                        if (!filtered.isEmpty()) {
                            // Steps past the section header exactly as the renderer does.
                            // calculateGridEnd then gives the same bottom as renderStructureGrid
                            // for a non-empty list, and the 10 px gap follows.
                            currentY += 15; // header
                            if (checkGridClick(mouseX, mouseY, filtered, gridXStart, currentY))
                                return true;
                            currentY = calculateGridEnd(filtered, currentY) + 10;
                        }
                    }
                }
            }
        } else if (currentTab == Tab.BLUEPRINTS && selectedCategory != null) {
            // This filter must match the one in renderBlueprintsTab, or clicks would pick a
            // different structure than the tile drawn at that spot.
            String searchText = searchBox != null ? searchBox.getValue().toLowerCase() : "";
            // Same list as rendered in the Blueprints tab
            List<StructureLoader.StructureData> customStructures = StructureLoader.getClientStructures().stream()
                    .filter(StructureLoader.StructureData::isLocalStructure)
                    .filter(s -> s.getGuiPath() != null)
                    .filter(s -> selectedCategory.equals("All") ||
                            s.getGuiPath().equalsIgnoreCase(selectedCategory) ||
                            s.getGuiPath().startsWith(selectedCategory + " > "))
                    .filter(s -> searchText.isEmpty() || s.getName().toLowerCase().contains(searchText))
                    .collect(Collectors.toList());

            int gridXStart = GuiRenderer.getSidebarWidth() + GuiRenderer.getPadding() * 2;
            int currentY = GuiRenderer.getPadding() + GuiRenderer.getTabHeight() + GuiRenderer.getPadding() * 2 + 20
                    - scrollOffset;

            if (checkGridClick(mouseX, mouseY, customStructures, gridXStart, currentY))
                return true;
        }

        return super.mouseClicked(event, doubleClick);
    }

    /**
     * Rows are rounded up, and the trailing spacing is removed. For example, 5 items at 3 per row
     * gives 2 rows, ending at startY + 2 * (size + spacing) - spacing, the same as
     * renderStructureGrid's result.
     */
    private int calculateGridEnd(List<StructureLoader.StructureData> structures, int startY) {
        int rows = (int) Math.ceil((double) structures.size() / itemsPerRow);
        return startY + rows * (GuiRenderer.getGridItemSize() + GuiRenderer.getGridSpacing())
                - GuiRenderer.getGridSpacing();
    }

    /**
     * Walks the same wrapped layout as renderStructureGrid. A hit only counts when the tile's top
     * edge is at or below the unscrolled grid start and above the bottom padding, so a tile partly
     * scrolled under the search area is drawn but cannot be clicked.
     */
    private boolean checkGridClick(double mouseX, double mouseY, List<StructureLoader.StructureData> structures,
            int gridXStart, int startY) {
        int contentY = GuiRenderer.getPadding() + GuiRenderer.getTabHeight() + GuiRenderer.getPadding() * 2 + 20;
        int gridX = gridXStart;
        int gridY = startY;
        int itemsInRow = 0;

        for (StructureLoader.StructureData structure : structures) {
            if (itemsInRow >= itemsPerRow) {
                itemsInRow = 0;
                gridX = gridXStart;
                gridY += GuiRenderer.getGridItemSize() + GuiRenderer.getGridSpacing();
            }

            if (mouseX >= gridX && mouseX < gridX + GuiRenderer.getGridItemSize() &&
                    mouseY >= gridY && mouseY < gridY + GuiRenderer.getGridItemSize()) {

                if (gridY >= contentY && gridY < this.height - GuiRenderer.getPadding()) {
                    // Only the selection changes here; acting on it needs the Select, Edit or
                    // Delete button.
                    this.selectedStructureInTab = structure;
                    return true;
                }
            }

            gridX += GuiRenderer.getGridItemSize() + GuiRenderer.getGridSpacing();
            itemsInRow++;
        }
        return false;
    }

    /**
     * Reloads the structures, finds the first one with the same name in the client list and stores
     * its index in BuildTool. With duplicate names the first match wins; if no name matches,
     * nothing happens and the screen stays open.
     */
    private void selectStructure(StructureLoader.StructureData structure) {
        if (structure == null)
            return;

        // Refresh structures to ensure indices stay in sync with categories/sorting
        BuildTool.loadStructures();

        // Find index in StructureLoader.getClientStructures()
        List<StructureLoader.StructureData> all = StructureLoader.getClientStructures();
        int index = -1;
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).getName().equals(structure.getName())) {
                index = i;
                break;
            }
        }

        if (index != -1) {
            BuildTool.setSelectedStructureIndex(index);
            Minecraft.getInstance().player.sendSystemMessage(
                    Component.translatable("message.satisfactory_build_tool.structure_selected", structure.getName()));
            onClose();
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (currentTab == Tab.BUILDER || currentTab == Tab.BLUEPRINTS) {
            scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - (int) (scrollY * 20)));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /**
     * Reloads the client structures, prefers a structure in the "custom" category with the same
     * name and otherwise edits the selection itself. When the editor returns through its callback,
     * the list is reloaded and this screen's widgets are rebuilt.
     */
    private void openEditor() {
        if (selectedStructureInTab != null && currentTab == Tab.BLUEPRINTS) {
            // Refresh structure list to be sure we have the latest data
            StructureLoader.loadClientStructures();

            // Prefer a structure of the "custom" category with the same name.
            List<StructureLoader.StructureData> customStructures = StructureLoader.getClientStructures().stream()
                    .filter(s -> s.getCategory().equalsIgnoreCase("custom"))
                    .collect(Collectors.toList());

            StructureLoader.StructureData structureToEdit = customStructures.stream()
                    .filter(s -> s.getName().equals(selectedStructureInTab.getName()))
                    .findFirst()
                    .orElse(selectedStructureInTab);

            Minecraft.getInstance().setScreen(new BlueprintEditorScreen(structureToEdit, () -> {
                StructureLoader.loadClientStructures();
                this.clearWidgets();
                this.init();
            }));
        }
    }

    /**
     * The ConfirmScreen replaces this screen and passes the user's answer to confirmDelete.
     */
    private void deleteStructure() {
        if (selectedStructureInTab != null && currentTab == Tab.BLUEPRINTS) {
            Minecraft.getInstance().setScreen(new ConfirmScreen(
                    this::confirmDelete,
                    Component.translatable("gui.satisfactory_build_tool.delete_confirm_title"),
                    Component.translatable("gui.satisfactory_build_tool.delete_confirm_message",
                            selectedStructureInTab.getName())));
        }
    }

    /**
     * Deletes the selected structure's file from the client structures directory only when the
     * user confirmed, and reports success or a red failure message in chat.
     */
    private void confirmDelete(boolean confirmed) {
        if (confirmed && selectedStructureInTab != null) {
            String structureName = selectedStructureInTab.getName();

            // Use StructureFileManager to delete the file
            Path clientDir = fileManager.getClientStructuresDir();
            boolean deleted = fileManager.deleteStructureFile(selectedStructureInTab, clientDir);

            if (deleted) {
                Minecraft.getInstance().player.sendSystemMessage(
                        Component.translatable("message.satisfactory_build_tool.structure_deleted", structureName));
            } else {
                Minecraft.getInstance().player.sendSystemMessage(
                        Component.translatable("message.satisfactory_build_tool.delete_failed", structureName)
                                .withStyle(ChatFormatting.RED));
            }
        }

        // Refresh screen
        BuildTool.loadStructures();
        Minecraft.getInstance().setScreen(new BuildToolScreen(Tab.BLUEPRINTS));
    }
}
