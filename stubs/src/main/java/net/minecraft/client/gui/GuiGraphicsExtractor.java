// Stand-in for Minecraft's GuiGraphicsExtractor: shapes and textures are not drawn, but every text, item and tooltip is recorded (at its on-screen place) so the host and tests can read what a screen shows.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

import java.util.ArrayList;
import java.util.List;

public class GuiGraphicsExtractor {
    private final int guiWidth;
    private final int guiHeight;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final List<DrawnText> texts = new ArrayList<>();
    private final List<DrawnItem> items = new ArrayList<>();
    private final List<String> tooltip = new ArrayList<>();

    /** The host makes one per frame, the size of the window. */
    public GuiGraphicsExtractor(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void nextStratum() {
    }

    public void enableScissor(int minX, int minY, int maxX, int maxY) {
    }

    public void disableScissor() {
    }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
    }

    public void outline(int x, int y, int width, int height, int color) {
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
    }

    /** Textures are not drawn by the stand-in. */
    public void blit(Identifier texture, int x0, int y0, int x1, int y1, float u0, float u1, float v0, float v1) {
    }

    public void text(Font font, String text, int x, int y, int color) {
        text(font, text, x, y, color, true);
    }

    /** Text whose colour has alpha 0 is not drawn, as in the game. */
    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text == null || color >>> 24 == 0) return;
        Vector2f at = pose.transformPosition(x, y, new Vector2f());
        texts.add(new DrawnText(text, Math.round(at.x), Math.round(at.y), color));
    }

    public void text(Font font, Component text, int x, int y, int color) {
        text(font, text.getString(), x, y, color, true);
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        text(font, text.getString(), x, y, color, shadow);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color) {
        text(font, Font.plain(text), x, y, color, true);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        text(font, Font.plain(text), x, y, color, shadow);
    }

    public void centeredText(Font font, String text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        centeredText(font, text.getString(), x, y, color);
    }

    public void centeredText(Font font, FormattedCharSequence text, int x, int y, int color) {
        centeredText(font, Font.plain(text), x, y, color);
    }

    public void item(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        Vector2f at = pose.transformPosition(x, y, new Vector2f());
        items.add(new DrawnItem(stack.copy(), Math.round(at.x), Math.round(at.y)));
    }

    /** An item drawn without an owner (same record as item). */
    public void fakeItem(ItemStack stack, int x, int y) {
        item(stack, x, y);
    }

    public void fakeItem(ItemStack stack, int x, int y, int seed) {
        item(stack, x, y);
    }

    /** The count (when more than one) drawn over the item's corner. */
    public void itemDecorations(Font font, ItemStack stack, int x, int y) {
        if (stack.getCount() != 1) text(font, String.valueOf(stack.getCount()), x + 17 - font.width(String.valueOf(stack.getCount())), y + 9, 0xFFFFFFFF);
    }

    public void setTooltipForNextFrame(Font font, Component text, int mouseX, int mouseY) {
        tooltip.clear();
        tooltip.add(text.getString());
    }

    /** The stack's hover name is recorded as the tooltip. */
    public void setTooltipForNextFrame(Font font, ItemStack stack, int mouseX, int mouseY) {
        setTooltipForNextFrame(font, stack.getHoverName(), mouseX, mouseY);
    }

    /** The lines are recorded; the image is not drawn. */
    public void setTooltipForNextFrame(Font font, List<Component> lines, java.util.Optional<net.minecraft.world.inventory.tooltip.TooltipComponent> image, int mouseX, int mouseY) {
        tooltip.clear();
        for (Component line : lines) tooltip.add(line.getString());
    }

    /** The lines are recorded; the image is not drawn. */
    public void setTooltipForNextFrame(Font font, List<Component> lines, java.util.Optional<net.minecraft.world.inventory.tooltip.TooltipComponent> image, ItemStack stack, int mouseX, int mouseY) {
        setTooltipForNextFrame(font, lines, image, mouseX, mouseY);
    }

    /** Draws a tooltip now: its lines are recorded as this frame's tooltip. */
    public void tooltip(Font font, List<net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent> components, int x, int y,
                        net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipPositioner positioner, Identifier background) {
        tooltip.clear();
        for (var component : components) tooltip.add(component.text());
    }

    public void setComponentTooltipForNextFrame(Font font, List<Component> lines, int mouseX, int mouseY) {
        tooltip.clear();
        for (Component line : lines) tooltip.add(line.getString());
    }

    /** Every text drawn this frame, in drawing order. */
    public List<DrawnText> drawnText() {
        return texts;
    }

    /** Every item drawn this frame, in drawing order. */
    public List<DrawnItem> drawnItems() {
        return items;
    }

    /** The lines of the tooltip set for this frame (empty when none). */
    public List<String> tooltip() {
        return tooltip;
    }

    public record DrawnText(String text, int x, int y, int color) {
    }

    public record DrawnItem(ItemStack stack, int x, int y) {
    }

    /** The count text given instead of the stack's own count. */
    public void itemDecorations(Font font, ItemStack stack, int x, int y, String countText) {
        if (countText != null) text(font, countText, x + 17 - font.width(countText), y + 9, 0xFFFFFFFF);
    }
}
