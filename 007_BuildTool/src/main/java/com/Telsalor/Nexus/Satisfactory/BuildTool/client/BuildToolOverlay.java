/*
 * Draws a HUD panel while the player holds a BuildTool in the main hand. Each frame it assembles a
 * list of text lines and then draws them in a translucent box in the bottom-right corner. The
 * lines show the tool name, the current mode and, in construction mode with a structure selected,
 * that structure's details. Hotkey and mouse hints for the mode follow. Mode, selection, colour,
 * material and the selected points are read from BuildTool, and the fixed-preview state from
 * StructurePreview. Nothing is cached between frames.
 */
package com.Telsalor.Nexus.Satisfactory.BuildTool.client;

import com.Telsalor.Nexus.Satisfactory.BuildTool.config.Config;
import com.Telsalor.Nexus.Satisfactory.BuildTool.item.BuildTool;
import com.Telsalor.Nexus.Satisfactory.BuildTool.utils.StructureLoader;
import com.Telsalor.Nexus.Satisfactory.BuildTool.utils.StructurePreview;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Overlay que muestra información sobre la Build Tool en el HUD
 */
public class BuildToolOverlay {
    
    /**
     * Shared instance; the class keeps no fields, so render works from current game state alone.
     */
    public static final BuildToolOverlay INSTANCE = new BuildToolOverlay();
    
    public void render(GuiGraphicsExtractor guiGraphics, DeltaTracker deltaTracker) {
        Minecraft mc = Minecraft.getInstance();
        Player player = mc.player;
        // Nothing is drawn without a player or while the GUI is hidden.
        if (player == null || mc.options.hideGui) {
            return;
        }
        
        ItemStack stack = player.getMainHandItem();
        // Only the main hand is checked; a tool held in the off hand shows no overlay.
        if (!(stack.getItem() instanceof BuildTool)) {
            return;
        }
        
        // Renderizar siempre el overlay cuando se sostiene la Build Tool
        renderOverlay(guiGraphics, mc, player, stack);
    }
    
    /**
     * Builds every line first so that the box can be sized to the widest line before anything is
     * drawn.
     */
    private void renderOverlay(GuiGraphicsExtractor guiGraphics, Minecraft mc, Player player, ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        
        lines.add(Component.translatable("item.satisfactory_build_tool.build_tool")
                .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD));
        
        // The mode comes from BuildTool's static state, not from the held stack.
        BuildTool.BuildMode mode = BuildTool.getMode();
        // Both switches have no default, so adding a BuildMode constant needs a case in each or
        // the code no longer compiles.
        ChatFormatting modeColor = switch (mode) {
            case CONSTRUCTION -> ChatFormatting.GREEN;
            case DESTRUCTION -> ChatFormatting.RED;
            case CLEAR -> ChatFormatting.BLUE;
            case COPY -> ChatFormatting.YELLOW;
            case NONE -> ChatFormatting.GRAY;
        };
        String modeKey = switch (mode) {
            case CONSTRUCTION -> "overlay.satisfactory_build_tool.mode.construction";
            case DESTRUCTION -> "overlay.satisfactory_build_tool.mode.destruction";
            case CLEAR -> "overlay.satisfactory_build_tool.mode.clear";
            case COPY -> "overlay.satisfactory_build_tool.mode.copy";
            case NONE -> "overlay.satisfactory_build_tool.mode.none";
        };
        lines.add(Component.translatable("overlay.satisfactory_build_tool.mode", Component.translatable(modeKey).withStyle(modeColor))
                .withStyle(ChatFormatting.WHITE));
        
        // Structure details appear only in construction mode and only once a structure is
        // selected.
        if (mode == BuildTool.BuildMode.CONSTRUCTION) {
            StructureLoader.StructureData structure = BuildTool.getSelectedStructure();
            if (structure != null) {
                String name = structure.getName();
                // Names over 12 characters keep their first 12 and gain "...", e.g.
                // "Smelter_Array_Large" becomes "Smelter_Arra...".
                if (name.length() > 12) {
                    name = name.substring(0, 12) + "...";
                }
                lines.add(Component.translatable("overlay.satisfactory_build_tool.structure", Component.literal(name).withStyle(ChatFormatting.YELLOW))
                        .withStyle(ChatFormatting.WHITE));
                
                lines.add(Component.translatable("overlay.satisfactory_build_tool.size", 
                        structure.getWidth(), structure.getHeight(), structure.getLength())
                        .withStyle(ChatFormatting.GRAY));
                
                int color = BuildTool.getColor(stack);
                // A colour index that is negative or past the end of Config.color_blocks skips the
                // colour line entirely.
                if (color >= 0 && color < Config.color_blocks.size()) {
                    String colorBlock = Config.color_blocks.get(color);
                    String colorName = colorBlock;
                    // The display name drops the namespace, removes "_concrete", turns underscores
                    // into spaces and capitalises the first letter. For example,
                    // "minecraft:light_blue_concrete" becomes "Light blue". Only the segment after
                    // the first colon is kept.
                    if (colorName.contains(":")) {
                        colorName = colorName.split(":")[1];
                    }
                    colorName = colorName.replace("_concrete", "").replace("_", " ");
                    // Guards the substring calls when nothing is left, e.g. "minecraft:_concrete"
                    // reduces to an empty name.
                    if (colorName.length() > 0) {
                        colorName = colorName.substring(0, 1).toUpperCase() + colorName.substring(1);
                    }
                    // The text colour follows the index, not the block name. If the config list is
                    // reordered, the names change but these colours stay the same. Indices above
                    // 15 fall back to white.
                    ChatFormatting colorFormat = switch (color) {
                        case 0 -> ChatFormatting.WHITE;
                        case 1 -> ChatFormatting.GOLD;
                        case 2 -> ChatFormatting.LIGHT_PURPLE;
                        case 3 -> ChatFormatting.AQUA;
                        case 4 -> ChatFormatting.YELLOW;
                        case 5 -> ChatFormatting.GREEN;
                        case 6 -> ChatFormatting.LIGHT_PURPLE;
                        case 7 -> ChatFormatting.DARK_GRAY;
                        case 8 -> ChatFormatting.GRAY;
                        case 9 -> ChatFormatting.DARK_AQUA;
                        case 10 -> ChatFormatting.DARK_PURPLE;
                        case 11 -> ChatFormatting.BLUE;
                        case 12 -> ChatFormatting.GOLD;
                        case 13 -> ChatFormatting.DARK_GREEN;
                        case 14 -> ChatFormatting.RED;
                        case 15 -> ChatFormatting.DARK_GRAY;
                        default -> ChatFormatting.WHITE;
                    };
                    lines.add(Component.translatable("overlay.satisfactory_build_tool.color", Component.literal(colorName).withStyle(colorFormat))
                            .withStyle(ChatFormatting.WHITE));
                }
                
                String material = BuildTool.getMaterial(stack);
                // The material line is shown only for a non-null, non-empty value.
                if (material != null && !material.isEmpty()) {
                    lines.add(Component.translatable("overlay.satisfactory_build_tool.material", Component.literal(material).withStyle(ChatFormatting.AQUA))
                            .withStyle(ChatFormatting.WHITE));
                }
                
                if (StructurePreview.isFixed()) {
                    lines.add(Component.translatable("overlay.satisfactory_build_tool.fixed")
                            .withStyle(ChatFormatting.AQUA));
                }
            }
        }
        
        // Empty line separating the status block from the hotkey list.
        lines.add(Component.empty());
        
        lines.add(Component.translatable("overlay.satisfactory_build_tool.hotkeys").withStyle(ChatFormatting.GOLD));
        // The mode-switch key is listed in every mode; the other hints depend on the mode.
        addHotkey(lines, KeyBindings.DESTRUCTION_MODE_KEY.getTranslatedKeyMessage(), 
                "overlay.satisfactory_build_tool.key.mode");
        
        if (mode == BuildTool.BuildMode.CONSTRUCTION) {
            addHotkey(lines, KeyBindings.CYCLE_STRUCTURE_KEY.getTranslatedKeyMessage(), 
                    "overlay.satisfactory_build_tool.key.cycle");
            addHotkey(lines, KeyBindings.ROTATE_KEY.getTranslatedKeyMessage(), 
                    "overlay.satisfactory_build_tool.key.rotate");
            addHotkey(lines, KeyBindings.FIX_KEY.getTranslatedKeyMessage(), 
                    "overlay.satisfactory_build_tool.key.fix");
            addHotkey(lines, KeyBindings.ZOOP_KEY.getTranslatedKeyMessage(), 
                    "overlay.satisfactory_build_tool.key.zoop_fix");
            lines.add(Component.literal("Shift+RClick: ").withStyle(ChatFormatting.YELLOW)
                    .append(Component.translatable("overlay.satisfactory_build_tool.mouse.place").withStyle(ChatFormatting.WHITE)));
            lines.add(Component.literal("RClick: ").withStyle(ChatFormatting.YELLOW)
                    .append(Component.translatable("overlay.satisfactory_build_tool.mouse.menu").withStyle(ChatFormatting.WHITE)));
        } else if (mode == BuildTool.BuildMode.CLEAR) {
            // Once both corner points are set, the hint changes from selecting a region to acting
            // on it; COPY mode below follows the same rule.
            BlockPos p1 = BuildTool.getPoint1(player);
            BlockPos p2 = BuildTool.getPoint2(player);
            if (p1 != null && p2 != null) {
                lines.add(Component.translatable("overlay.satisfactory_build_tool.mouse.clear_inside")
                        .withStyle(ChatFormatting.YELLOW));
            } else {
                lines.add(Component.literal("Shift+RClick: ").withStyle(ChatFormatting.YELLOW)
                        .append(Component.translatable("overlay.satisfactory_build_tool.mouse.action").withStyle(ChatFormatting.WHITE)));
            }
        } else if (mode == BuildTool.BuildMode.DESTRUCTION) {
            lines.add(Component.literal("RClick: ").withStyle(ChatFormatting.YELLOW)
                    .append(Component.translatable("overlay.satisfactory_build_tool.mouse.action").withStyle(ChatFormatting.WHITE)));
        } else if (mode == BuildTool.BuildMode.COPY) {
            BlockPos p1 = BuildTool.getPoint1(player);
            BlockPos p2 = BuildTool.getPoint2(player);
            if (p1 != null && p2 != null) {
                lines.add(Component.translatable("overlay.satisfactory_build_tool.mouse.copy_open")
                        .withStyle(ChatFormatting.YELLOW));
            } else {
                lines.add(Component.literal("Shift+RClick: ").withStyle(ChatFormatting.YELLOW)
                        .append(Component.translatable("overlay.satisfactory_build_tool.mouse.copy_select").withStyle(ChatFormatting.WHITE)));
            }
        }
        
        // Layout: width is the widest line plus 2×5 padding, and height is line height times line
        // count plus 2×5. The box sits 5 px from the right and bottom edges. For example, a 120 px
        // widest line, 12 lines and a line height of 9 give a 130×118 box at (screenWidth−135,
        // screenHeight−123).
        int screenWidth = guiGraphics.guiWidth();
        int screenHeight = guiGraphics.guiHeight();
        int maxWidth = 0;
        
        for (Component line : lines) {
            int width = mc.font.width(line);
            if (width > maxWidth) {
                maxWidth = width;
            }
        }
        
        int padding = 5;
        int boxWidth = maxWidth + padding * 2;
        int boxHeight = (mc.font.lineHeight * lines.size()) + padding * 2;
        
        int x = screenWidth - boxWidth - 5;
        int y = screenHeight - boxHeight - 5;
        
        // ARGB 0x90000000 is black with alpha 0x90, a partly transparent background.
        guiGraphics.fill(x, y, x + boxWidth, y + boxHeight, 0x90000000);
        
        int currentY = y + padding;
        for (Component line : lines) {
            // Opaque white is the base colour; lines that carry their own style colour keep it.
            guiGraphics.text(mc.font, line, x + padding, currentY, 0xFFFFFFFF, true);
            currentY += mc.font.lineHeight;
        }
    }
    
    private void addHotkey(List<Component> lines, Component key, String descKey) {
        // Copies the key component before styling it, so the keybinding's own component is not
        // altered. The result reads "key: description" in yellow, gray and white.
        lines.add(key.copy().withStyle(ChatFormatting.YELLOW)
                .append(Component.literal(": ").withStyle(ChatFormatting.GRAY))
                .append(Component.translatable(descKey).withStyle(ChatFormatting.WHITE)));
    }
}
