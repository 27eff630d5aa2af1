package com.telsalor.nexus.client;

import com.telsalor.nexus.points.Charges;
import com.telsalor.nexus.points.ModAttachments;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** minecraft-style "selected item" popup, bottom right: each entry shows the item icon, its
 * base amount and "+bonus". fades out after a few seconds. also draws the charge inventory
 * below: a color square plus amount per element owned. */
public final class BonusLog {
    private BonusLog() {}

    private static final int MAX_LINES = 8;
    private static final long FADE_MS = 3000;
    private static final int ROW_H = 18;

    /**
     * at is wall-clock ms, used for both expiry and fade.
     */
    private record Line(String item, int base, int bonus, long at) {}

    private static final Deque<Line> LINES = new ArrayDeque<>();

    /** hud toggle for the fishing catch stack. */
    public static boolean enabled = true;
    /** hud toggle for the bottom-right charge inventory. */
    public static boolean chargesVisible = true;

    public static void push(String item, int base, int bonus) {
        if (!enabled) return;
        while (LINES.size() >= MAX_LINES) LINES.pollFirst();
        LINES.addLast(new Line(item, base, bonus, System.currentTimeMillis()));
    }

    public static void draw(GuiGraphicsExtractor gfx) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        long now = System.currentTimeMillis();
        while (!LINES.isEmpty() && now - LINES.peekFirst().at() > FADE_MS) LINES.pollFirst();
        int sw = gfx.guiWidth();
        int sh = gfx.guiHeight();

        // fishing catch stack: bottom right, just above the hotbar level.
        int y = sh - 44;
        // The log toggle hides only these lines; the charge squares below have their own toggle.
        ArrayList<Line> lines = enabled ? new ArrayList<>(LINES) : new ArrayList<>();
        for (int i = lines.size() - 1; i >= 0; i--) {
            Line l = lines.get(i);
            // linear fade over FADE_MS, e.g. 1500 ms old -> a 0.5 -> alpha 127; clamped so clock
            // jumps can't leave 0..255.
            float a = 1f - (now - l.at()) / (float) FADE_MS;
            int alpha = (int) (255 * Math.max(0f, Math.min(1f, a)));
            int color = (alpha << 24) | 0xE8E8E8;

            String text = l.base() + " +" + l.bonus();
            ItemStack icon = iconFor(l.item());
            // unknown or unparsable items fall back to text only, right-aligned 10 px from the
            // edge.
            if (icon == null) {
                int w = mc.font.width(text);
                gfx.text(mc.font, text, sw - 10 - w, y + 4, color, true);
            } else {
                int ix = sw - 10 - 16;
                gfx.item(icon, ix, y);
                int w = mc.font.width(text);
                gfx.text(mc.font, text, ix - 4 - w, y + 4, color, true);
            }
            y -= ROW_H;
        }
        drawCharges(gfx, mc, sw, sh);
    }

    /** charge inventory: colored square + amount for every element owned, sorted by the elemental
     * order, packed near the bottom-right corner below the catch stack. */
    private static void drawCharges(GuiGraphicsExtractor gfx, Minecraft mc, int sw, int sh) {
        if (!chargesVisible) return;
        Map<String, Integer> charges;
        try {
            charges = mc.player.getData(ModAttachments.CHARGES).charges();
        } catch (Exception ignored) {
            return;
        }
        // rainbow is appended after the regular elements; missing or zero counts are skipped.
        List<String> order = new ArrayList<>(Charges.ELEMENTS);
        order.add("rainbow");
        List<String> present = new ArrayList<>();
        for (String e : order) {
            if (charges.getOrDefault(e, 0) > 0) present.add(e);
        }
        if (present.isEmpty()) return;

        int ry = sh - 26;
        int totalW = 0;
        List<Integer> widths = new ArrayList<>();
        for (String e : present) {
            int w = 10 + mc.font.width("x" + charges.get(e));
            widths.add(w);
            totalW += w;
        }
        // 6 px gap between entries, e.g. widths 22 and 28 -> totalW 56, so the row ends 10 px from
        // the right edge.
        totalW += 6 * (present.size() - 1);
        int x = sw - 10 - totalW;
        for (int i = 0; i < present.size(); i++) {
            String e = present.get(i);
            float[] rgb = Charges.COLORS.get(e);
            // elements without a color entry draw as a white square.
            int r = rgb != null ? (int) (rgb[0] * 255) : 255;
            int g = rgb != null ? (int) (rgb[1] * 255) : 255;
            int b = rgb != null ? (int) (rgb[2] * 255) : 255;
            int color = 0xFF000000 | (r << 16) | (g << 8) | b;
            gfx.fill(x, ry + 3, x + 8, ry + 11, color);
            // 1 px white strip over the top edge of the square.
            gfx.fill(x, ry + 3, x + 8, ry + 4, 0xFFFFFFFF);
            String text = "x" + charges.get(e);
            gfx.text(mc.font, text, x + 10, ry + 4, 0xFFE8E8E8, true);
            x += widths.get(i) + 6;
        }
    }

    private static ItemStack iconFor(String item) {
        try {
            // "xp" isn't an item id, so it gets the experience bottle icon.
            if ("xp".equals(item)) return new ItemStack(Items.EXPERIENCE_BOTTLE);
            Identifier id = Identifier.parse(item);
            Item it = BuiltInRegistries.ITEM.getValue(id);
            // air and unresolvable ids give no icon; parse errors are caught below.
            if (it == null || it == Items.AIR) return null;
            return new ItemStack(it);
        } catch (Exception ignored) {
            return null;
        }
    }
}
