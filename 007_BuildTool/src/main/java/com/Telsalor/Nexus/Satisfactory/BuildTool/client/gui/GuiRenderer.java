/*
 * Draws parts of the structure browser: one 80x80 grid tile per structure with icon, shortened
 * name and hover tooltip, plus a details panel on the right with dimensions, block count, category
 * and a word-wrapped description. The layout constants live here, and the static getters expose
 * them so screens can place tiles and panels with the same sizes. Icon paths resolve to
 * Identifiers, and DEFAULT_ICON replaces any path that is missing, empty or fails to parse.
 */
package com.Telsalor.Nexus.Satisfactory.BuildTool.client.gui;

import com.Telsalor.Nexus.Satisfactory.BuildTool.utils.ColorUtils;
import com.Telsalor.Nexus.Satisfactory.BuildTool.utils.ModConstants;
import com.Telsalor.Nexus.Satisfactory.BuildTool.utils.StructureLoader;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class GuiRenderer {
    
    private static final int TAB_HEIGHT = 25;
    private static final int SIDEBAR_WIDTH = 120;
    private static final int PADDING = 10;
    private static final int GRID_ITEM_SIZE = 80;
    private static final int GRID_SPACING = 10;
    private static final int INFO_PANEL_WIDTH = 200;
    
    private static final Identifier DEFAULT_ICON = Identifier.fromNamespaceAndPath("satisfactory_build_tool", "textures/gui/icons/factory_default.png");
    /**
     * Taken from the running client when the renderer is constructed.
     */
    private final TextureManager textureManager;
    
    public GuiRenderer() {
        this.textureManager = Minecraft.getInstance().getTextureManager();
    }
    
    public void renderStructureItem(GuiGraphicsExtractor guiGraphics, StructureLoader.StructureData structure, 
                                  int x, int y, int mouseX, int mouseY, boolean isSelected) {
        // Selected tiles use dark gray; the others use gray darkened by 0.2.
        int bgColor = isSelected ? ModConstants.Colors.DARK_GRAY : ColorUtils.darken(ModConstants.Colors.GRAY, 0.2f);
        guiGraphics.fill(x, y, x + GRID_ITEM_SIZE, y + GRID_ITEM_SIZE, bgColor);
        
        int borderColor = isSelected ? ModConstants.Colors.WHITE : ModConstants.Colors.LIGHT_GRAY;
        guiGraphics.outline(x, y, GRID_ITEM_SIZE, GRID_ITEM_SIZE, borderColor);
        
        Identifier icon = getResourceLocation(structure.getIconPath());
        if (icon != null) {
            // The icon is drawn 48x48 at an 8 px inset from the tile's top-left corner, and the
            // name sits 12 px above the tile's bottom edge.
            guiGraphics.blit(RenderPipelines.GUI_TEXTURED, icon, x + 8, y + 8, 0.0F, 0.0F, 48, 48, 48, 48);
        } else {
            guiGraphics.blit(RenderPipelines.GUI_TEXTURED, DEFAULT_ICON, x + 8, y + 8, 0.0F, 0.0F, 48, 48, 48, 48);
        }
        
        // Example: "Constructor Mk2 Hub" has 19 characters, more than 12, so it becomes the first
        // 9 characters plus "...", giving "Construct...".
        String displayName = truncateString(structure.getName(), 12);
        guiGraphics.text(Minecraft.getInstance().font, displayName, x + 4, y + GRID_ITEM_SIZE - 12, 0xFFFFFFFF);
        
        // Bounds are inclusive at both ends, so the hover area is 81 px square; the tooltip is
        // queued for the next frame rather than drawn now.
        if (mouseX >= x && mouseX <= x + GRID_ITEM_SIZE && mouseY >= y && mouseY <= y + GRID_ITEM_SIZE) {
            renderTooltip(guiGraphics, structure, mouseX, mouseY);
        }
    }
    
    public void renderInfoPanel(GuiGraphicsExtractor guiGraphics, StructureLoader.StructureData structure, 
                               int screenWidth, int screenHeight) {
        // Example on a 480x270 screen: panelX = 280, panelY = 45 and panelHeight = 270 - 45 - 10 =
        // 215. The fill and the outline are both 190 px wide.
        int panelX = screenWidth - INFO_PANEL_WIDTH;
        int panelY = TAB_HEIGHT + 20;
        int panelHeight = screenHeight - panelY - PADDING;
        
        guiGraphics.fill(panelX, panelY, screenWidth - PADDING, panelY + panelHeight, 
                        ColorUtils.rgbaToInt(0, 0, 0, 0.67f));
        guiGraphics.outline(panelX, panelY, INFO_PANEL_WIDTH - 10, panelHeight, ModConstants.Colors.WHITE);
        
        // With no selection, only the panel and a grey placeholder line are drawn.
        if (structure == null) {
            guiGraphics.centeredText(Minecraft.getInstance().font, 
                Component.translatable("gui.satisfactory_build_tool.info.no_selection"),
                panelX + (INFO_PANEL_WIDTH - 10) / 2, panelY + 50, 0xFFAAAAAA);
            return;
        }
        
        guiGraphics.centeredText(Minecraft.getInstance().font, structure.getName(),
            panelX + (INFO_PANEL_WIDTH - 10) / 2, panelY + 10, 0xFFFFFFFF);
        
        // One-pixel white divider under the name, inset by PADDING on the left and by 2 x PADDING
        // on the right.
        guiGraphics.fill(panelX + PADDING, panelY + 25, panelX + INFO_PANEL_WIDTH - PADDING * 2, panelY + 26, 
                        ModConstants.Colors.WHITE);
        
        int startY = panelY + 35;
        int lineHeight = 12;
        
        guiGraphics.text(Minecraft.getInstance().font, 
            Component.translatable("gui.satisfactory_build_tool.info.dimensions").getString() + ": " +
            structure.getWidth() + "x" + structure.getLength() + "x" + structure.getHeight(),
            panelX + PADDING, startY, 0xFFAAAAAA);
        startY += lineHeight;
        
        // Block count is the product of the three dimensions, for example 3x4x5 gives 60.
        guiGraphics.text(Minecraft.getInstance().font, 
            Component.translatable("gui.satisfactory_build_tool.info.blocks").getString() + ": " +
            (structure.getWidth() * structure.getHeight() * structure.getLength()),
            panelX + PADDING, startY, 0xFFAAAAAA);
        startY += lineHeight;
        
        guiGraphics.text(Minecraft.getInstance().font, 
            Component.translatable("gui.satisfactory_build_tool.info.category").getString() + ": " + structure.getCategory(),
            panelX + PADDING, startY, 0xFFAAAAAA);
        // The double step leaves a blank line before the description.
        startY += lineHeight * 2;
        
        String description = structure.getDescription();
        if (description != null && !description.isEmpty()) {
            guiGraphics.text(Minecraft.getInstance().font, 
                Component.translatable("gui.satisfactory_build_tool.info.description").getString() + ":",
                panelX + PADDING, startY, 0xFFFFFFFF);
            startY += lineHeight;
            
            // Greedy word wrap on single spaces: words are appended while the rendered width stays
            // within 200 - 20 - 10 = 170 px, and the line is flushed when the next word would
            // exceed that.
            String[] words = description.split(" ");
            StringBuilder currentLine = new StringBuilder();
            List<String> wrappedLines = new ArrayList<>();
            
            for (String word : words) {
                String testLine = currentLine.length() == 0 ? word : currentLine + " " + word;
                if (Minecraft.getInstance().font.width(testLine) > INFO_PANEL_WIDTH - PADDING * 2 - 10) {
                    // An overflowing word starts a new line. A lone word wider than the limit is
                    // emitted as its own line, and the following word starts afresh.
                    if (currentLine.length() > 0) {
                        wrappedLines.add(currentLine.toString());
                        currentLine = new StringBuilder(word);
                    } else {
                        wrappedLines.add(word);
                    }
                } else {
                    currentLine = new StringBuilder(testLine);
                }
            }
            if (currentLine.length() > 0) {
                wrappedLines.add(currentLine.toString());
            }
            
            for (String line : wrappedLines) {
                // Lines that would start within 20 px of the panel bottom are skipped, so a long
                // description is cut off rather than overflowing.
                if (startY < panelY + panelHeight - 20) {
                    guiGraphics.text(Minecraft.getInstance().font, line, panelX + PADDING, startY, 0xFFCCCCCC);
                    startY += lineHeight;
                }
            }
        }
    }
    
    private void renderTooltip(GuiGraphicsExtractor guiGraphics, StructureLoader.StructureData structure, int mouseX, int mouseY) {
        // The tooltip has two lines: the name and then the description.
        List<Component> tooltip = List.of(
            Component.literal(structure.getName()),
            Component.literal(structure.getDescription())
        );
        
        guiGraphics.setComponentTooltipForNextFrame(Minecraft.getInstance().font, tooltip, mouseX, mouseY);
    }
    
    /**
     * Returns "" for null input or a limit of 3 or less. Otherwise it keeps strings up to
     * maxLength and cuts longer ones to maxLength - 3 characters plus "...".
     */
    private String truncateString(String str, int maxLength) {
        if (str == null) return "";
        // Too short to hold any text plus the ellipsis
        if (maxLength <= 3) return "";
        if (str.length() <= maxLength) return str;
        return str.substring(0, maxLength - 3) + "...";
    }
    
    private Identifier getResourceLocation(String path) {
        // A path containing ":" is parsed as a full namespace:path id, such as the paper texture
        // default; any other path is placed in the satisfactory_build_tool namespace.
        if (path == null || path.isEmpty()) return null;
        try {
            if (path.contains(":")) {
                return Identifier.parse(path);
            } else {
                return Identifier.fromNamespaceAndPath("satisfactory_build_tool", path);
            }
        } catch (Exception e) {
            // A malformed id yields null, which renderStructureItem replaces with DEFAULT_ICON.
            return null;
        }
    }
    
    /**
     * Read-only access to the layout constants, so other screens can match this renderer's
     * geometry.
     */
    public static int getTabHeight() { return TAB_HEIGHT; }
    public static int getSidebarWidth() { return SIDEBAR_WIDTH; }
    public static int getPadding() { return PADDING; }
    public static int getGridItemSize() { return GRID_ITEM_SIZE; }
    public static int getGridSpacing() { return GRID_SPACING; }
    public static int getInfoPanelWidth() { return INFO_PANEL_WIDTH; }
}
