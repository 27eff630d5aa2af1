/*
 * Draws short-lived status rows (optional icon plus text) in the bottom-right corner of the HUD.
 * updateModuleInfo stores or replaces one row per module id with its creation time and a lifetime
 * in milliseconds. Each render pass first removes rows whose lifetime has passed, then stacks the
 * remaining ones upward from the bottom. The row map is static, so every overlay instance shares
 * it.
 */
package com.telsalor.nexus.companion.client.overlay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

public class ModuleOverlay {

    // Map to store the module information
    private static final Map<String, ModuleInfo> moduleInfoMap = new HashMap<>();

    public void render(GuiGraphicsExtractor guiGraphics, float partialTick) {
        Minecraft minecraft = Minecraft.getInstance();
        Font font = minecraft.font;
        int screenWidth = minecraft.getWindow().getGuiScaledWidth();
        int screenHeight = minecraft.getWindow().getGuiScaledHeight();

        // Anchor for both icon and text: the icon sits 16 px left of it, the text starts 42 px
        // left of it.
        int x = screenWidth - 10; // Adjust the distance from the right edge of the screen
        int y = screenHeight - 10; // Adjust the distance from the bottom of the screen

        // Filter out expired entries and collect valid ones
        List<Map.Entry<String, ModuleInfo>> validEntries = new ArrayList<>();
        Iterator<Map.Entry<String, ModuleInfo>> iterator = moduleInfoMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ModuleInfo> entry = iterator.next();
            ModuleInfo info = entry.getValue();
            // A row shows while its creation time plus duration is still in the future; a duration
            // of 0 or less expires on the next render.
            if (info.getTimestamp() + info.getDuration() > System.currentTimeMillis()) {
                validEntries.add(entry);
            } else {
                // Removing through the iterator avoids ConcurrentModificationException while
                // walking the map.
                iterator.remove();
            }
        }

        // Render from bottom to top, one row per entry
        int index = 0;
        // HashMap order is unspecified, so which module sits on the bottom row is not tied to
        // update order.
        for (int i = validEntries.size() - 1; i >= 0; i--) {
            Map.Entry<String, ModuleInfo> entry = validEntries.get(i);
            ModuleInfo info = entry.getValue();

            // For a scaled height of 240, y is 230, so the first row is at 208 (icon at 210, text
            // at 214) and the next at 190.
            int itemY = y - 22 - (index * 18); // 18 pixels spacing between items (16px icon + 2px margin)

            // A null icon leaves the slot empty and draws only the text.
            if (info.getIcon() != null) {
                // Render the module icon
                guiGraphics.blit(RenderPipelines.GUI_TEXTURED, info.getIcon(), x - 16, itemY + 2, 0, 0, 16, 16, 16, 16);
            }

            // Render the text
            guiGraphics.text(font, info.getText(), x - 42, itemY + 6, 0xFFFFFFFF);
            index++;
        }
    }

    /**
     * Every call restarts the lifetime from now; the duration is in milliseconds.
     */
    public static void updateModuleInfo(String moduleId, String text, Identifier icon, int duration) {
        moduleInfoMap.put(moduleId, new ModuleInfo(text, icon, System.currentTimeMillis(), duration));
    }

    private static class ModuleInfo {
        private final String text;
        private final Identifier icon;
        private final long timestamp;
        private final int duration;

        public ModuleInfo(String text, Identifier icon, long timestamp, int duration) {
            this.text = text;
            this.icon = icon;
            this.timestamp = timestamp;
            this.duration = duration;
        }

        public String getText() {
            return text;
        }

        public Identifier getIcon() {
            return icon;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public int getDuration() {
            return duration;
        }
    }
}
