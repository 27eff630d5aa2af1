/*
 * Shows a modal yes/no dialog drawn by hand, with no widgets: init computes the window and button
 * rectangles, extractRenderState paints from them, and mouseClicked hit-tests the same rectangles.
 * Every answer, whether from a button, the header ✕, Enter or Escape, goes through triggerAction,
 * which plays a click and hands the boolean to the callback. triggerAction does not change the
 * screen itself, so any closing or switching is up to the callback. onClose returns to the screen
 * that was open when the dialog was built, if there was one.
 */
package com.Telsalor.Nexus.Satisfactory.BuildTool.client.gui;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * FICSIT-themed confirmation dialog — gray header / gray body palette with orange accent.
 * Can be triggered from the game world or chained directly over another Screen.
 */
public class FicsitConfirmScreen extends Screen {

    // ── Color Palette ─────────────────────────────────────────────────────────
    private static final int COL_HEADER_BG    = 0xF225272B;   // Solid dark gray header
    private static final int COL_BODY_BG      = 0xEB181A1D;   // Solid gray body
    private static final int COL_WELL_BG      = 0xFF121316;   // Solid inset info well
    private static final int COL_BTN_GRAY     = 0xFF3E4147;   // Neutral button (cancel)
    private static final int COL_BTN_GRAY_HOV = 0xFF52565E;   // Neutral button hover
    private static final int COL_FICSIT_ORANGE= 0xFFE59344;   // Signature action orange
    private static final int COL_ORANGE_HOV   = 0xFFFFAA5A;   // Action hover
    private static final int COL_DANGER_RED   = 0xFFD94040;   // Destructive action color
    private static final int COL_DANGER_HOV   = 0xFFF05454;   // Destructive action hover
    private static final int TEXT_WHITE       = 0xFFFFFFFF;
    private static final int TEXT_GRAY        = 0xFFB0B5BC;   // Secondary description
    private static final int TEXT_DARK        = 0xFF181A1D;   // Text on highlights

    private static final int HEADER_H         = 22;

    // ── State ────────────────────────────────────────────────────────────────
    @Nullable
    private final Screen parentScreen;
    /**
     * Receives true for confirm and false for cancel or close, and may be called once per click or
     * key press.
     */
    private final BooleanConsumer callback;
    private final Component message;
    private final Component confirmText;
    private final Component cancelText;
    /**
     * Switches the accent, confirm button and confirm text colors from orange to red with white
     * text.
     */
    private final boolean isDestructive;

    /**
     * Set only in init, which must run before rendering or input so these rectangles are not zero.
     */
    private int winX, winY, winW, winH;
    private int confirmBtnX, cancelBtnX, btnY, btnW, btnH;

    /**
     * Takes whatever screen is open at construction as the parent (null when opened from the
     * world) and defaults to destructive delete and cancel labels.
     */
    public FicsitConfirmScreen(BooleanConsumer callback, Component title, Component message) {
        this(Minecraft.getInstance().screen, callback, title, message,
             Component.translatable("gui.satisfactory_build_tool.delete"),
             Component.translatable("gui.satisfactory_build_tool.clear_mode.cancel"),
             true);
    }

    public FicsitConfirmScreen(@Nullable Screen parentScreen, BooleanConsumer callback, Component title,
                               Component message, Component confirmText, Component cancelText, boolean isDestructive) {
        super(title);
        this.parentScreen  = parentScreen;
        this.callback      = callback;
        this.message       = message;
        this.confirmText   = confirmText;
        this.cancelText    = cancelText;
        this.isDestructive = isDestructive;
    }

    @Override
    protected void init() {
        super.init();
        winW = 320;
        // Window vertical height: Header + Body (Message + Bottom Buttons) 
        winH = 138;
        winX = (this.width - winW) / 2;
        // Subtracting 28 before centering leaves room below the window for the keybind bar (6 gap
        // plus 21 high); the 16 floor keeps the header on small screens. Example: 480x270 gives
        // winX 80 and winY max(16, 52) = 52.
        winY = Math.max(16, (this.height - winH - 28) / 2); // Adjust winY to give space for the bottom bar

        btnW = 136;
        btnH = 20;
        // Continuing the example, btnY = 52 + 138 - 28 = 162, confirmBtnX = 96 and cancelBtnX = 80
        // + 320 - 16 - 136 = 248, leaving a 16 px gap between the two 136 px buttons.
        btnY = winY + winH - 28; // Button row positioned 28 pixels above window bottom
        confirmBtnX = winX + 16;
        cancelBtnX  = winX + winW - 16 - btnW;
    }

    @Override
    public void extractBackground(@NotNull GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        g.fill(0, 0, this.width, this.height, 0x78090A0C); // Dark translucent dim
    }

    @Override
    public void extractRenderState(@NotNull GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        extractBackground(g, mouseX, mouseY, partialTick);

        int accentColor = isDestructive ? COL_DANGER_RED : COL_FICSIT_ORANGE;

        // ── Header ──────────────────────────────────────────────────────────
        g.fill(winX, winY, winX + winW, winY + HEADER_H, COL_HEADER_BG);
        // Drawn over the last 2 rows of the header, which is why the hover fill below stops at
        // HEADER_H - 2.
        g.fill(winX, winY + HEADER_H - 2, winX + winW, winY + HEADER_H, accentColor); // Accent line under the header

        // Warning glyph at x=8
        g.text(this.font, "⚠", winX + 8, winY + 6, accentColor, false);
        // Title text at x=22
        g.text(this.font, this.title, winX + 22, winY + 6, TEXT_WHITE, false);

        // Close Button 24x22 in header
        int closeX = winX + winW - 24;
        // Uses the same half-open bounds as the ✕ test in mouseClicked, so the highlighted area
        // matches the clickable area.
        boolean closeHover = mouseX >= closeX && mouseX < winX + winW && mouseY >= winY && mouseY < winY + HEADER_H;
        if (closeHover) g.fill(closeX, winY, winX + winW, winY + HEADER_H - 2, 0xFF40444B);
        // Vertical separation divider
        g.fill(closeX - 1, winY + 3, closeX, winY + HEADER_H - 4, 0xFF3A3D42);
        g.centeredText(this.font, "✕", closeX + 12, winY + 6, TEXT_WHITE);

        // ── Body ─────────────────────────────────────────────────────────────
        int bodyY = winY + HEADER_H;
        int bodyH = winH - HEADER_H;
        g.fill(winX, bodyY, winX + winW, bodyY + bodyH, COL_BODY_BG);

        // Inset Well frame
        int wellX = winX + 12;
        int wellY = bodyY + 10;
        int wellW = winW - 24;
        // bodyH is 116, so the well is 70 high from bodyY + 10 and ends 8 px above the button row
        // at winY + 110.
        int wellH = bodyH - 46; // Leaves ample space for buttons row at bottom
        g.fill(wellX, wellY, wellX + wellW, wellY + wellH, COL_WELL_BG);
        g.outline(wellX, wellY, wellW, wellH, 0xFF282B30); // Etched metal outline

        // ── Message text / Multi-line wrap ───────────────────────────────────
        List<FormattedCharSequence> lines = this.font.split(message, wellW - 16);
        // Centers the block vertically at a 10 px line pitch; for 3 lines it starts at wellY + (70
        // - 30) / 2 = wellY + 20. Above seven lines the offset goes negative and the text starts
        // above the well top.
        int textStartY = wellY + (wellH - (lines.size() * 10)) / 2;
        for (int i = 0; i < lines.size(); i++) {
            FormattedCharSequence line = lines.get(i);
            int textW = this.font.width(line);
            // Centering on the window equals centering in the well, since the well is inset 12 px
            // on both sides.
            g.text(this.font, line, winX + (winW - textW) / 2, textStartY + i * 10, TEXT_GRAY, false);
        }

        // ── Confirm Button ───────────────────────────────────────────────────
        boolean confirmHover = mouseX >= confirmBtnX && mouseX < confirmBtnX + btnW
                            && mouseY >= btnY && mouseY < btnY + btnH;
        // Picks from four colors by the two flags, so hover only lightens the color set that
        // isDestructive already chose.
        int confirmBg = isDestructive ? (confirmHover ? COL_DANGER_HOV : COL_DANGER_RED) : (confirmHover ? COL_ORANGE_HOV : COL_FICSIT_ORANGE);
        g.fill(confirmBtnX, btnY, confirmBtnX + btnW, btnY + btnH, confirmBg);
        g.outline(confirmBtnX, btnY, btnW, btnH, 0xFF141518);
        g.centeredText(this.font, confirmText, confirmBtnX + btnW / 2, btnY + 6,
                isDestructive ? TEXT_WHITE : TEXT_DARK);

        // ── Cancel Button ────────────────────────────────────────────────────
        boolean cancelHover = mouseX >= cancelBtnX && mouseX < cancelBtnX + btnW
                           && mouseY >= btnY && mouseY < btnY + btnH;
        g.fill(cancelBtnX, btnY, cancelBtnX + btnW, btnY + btnH, cancelHover ? COL_BTN_GRAY_HOV : COL_BTN_GRAY);
        g.outline(cancelBtnX, btnY, btnW, btnH, 0xFF141518);
        g.centeredText(this.font, cancelText, cancelBtnX + btnW / 2, btnY + 6, TEXT_WHITE);

        // Main window outline
        g.outline(winX, winY, winW, winH, 0xFF141518);

        // The keybind bar is drawn after the base render, so it sits on top of anything the base
        // class paints.
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        renderBottomKeybindBar(g);
    }

    private void renderBottomKeybindBar(GuiGraphicsExtractor g) {
        String[][] callouts = {
            { this.confirmText.getString(), "Enter / LMB" },
            { this.cancelText.getString(), "Escape" }
        };
        
        int spacing = 6;
        int totalW = 0;
        int[] widths = new int[callouts.length];
        for (int i = 0; i < callouts.length; i++) {
            int w1 = this.font.width(callouts[i][0]) + 14;
            // Key text is drawn at 0.7 scale, so its width is estimated at 0.75 of full size; each
            // box takes the wider of label and key plus 14. Example: label 30 px and key 60 px
            // give max(44, 59) = 59.
            int w2 = (int)(this.font.width(callouts[i][1]) * 0.75f) + 14;
            widths[i] = Math.max(w1, w2);
            // Spacing is added after every box but the last, so totalW is the exact span to
            // center.
            totalW += widths[i] + (i < callouts.length - 1 ? spacing : 0);
        }
        
        int curX = (this.width - totalW) / 2;
        // Places the bar 6 px under the window, inside the 28 px that init reserved.
        int barY = winY + winH + 6;
        
        for (int i = 0; i < callouts.length; i++) {
            int bw = widths[i];
            // Solid chamber
            g.fill(curX, barY, curX + bw, barY + 21, 0xCC181A1D);
            
            // Action Label Text
            g.centeredText(this.font, callouts[i][0], curX + bw / 2, barY + 3, TEXT_WHITE);
            
            // Keybind pill box
            int pillW = (int)(this.font.width(callouts[i][1]) * 0.75f) + 8;
            int pillX = curX + (bw - pillW) / 2;
            int pillY = barY + 12;
            
            // Build-tool orange pill
            g.fill(pillX, pillY, pillX + pillW, pillY + 8, COL_FICSIT_ORANGE);
            
            // Pill keyboard text
            g.pose().pushMatrix();
            // Moves the origin to the box center so that, after scaling, shifting by minus half
            // the unscaled width centers the key text.
            g.pose().translate(curX + (float)bw / 2, barY + 13.5f);
            g.pose().scale(0.7f, 0.7f);
            g.text(this.font, callouts[i][1], -this.font.width(callouts[i][1]) / 2, 0, TEXT_DARK, false);
            g.pose().popMatrix();
            
            curX += bw + spacing;
        }
    }

    // ── Input ────────────────────────────────────────────────────────────────
    private void triggerAction(boolean confirmed) {
        // Play clicking sound
        if (Minecraft.getInstance().player != null) {
            // The player can be null outside a world, so the sound is skipped there while the
            // callback still runs; confirm sounds a little higher (1.1) than cancel (0.9).
            Minecraft.getInstance().player.playSound(SoundEvents.UI_BUTTON_CLICK.value(), 0.5f, confirmed ? 1.1f : 0.9f);
        }
        callback.accept(confirmed);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mouseX = event.x();
        double mouseY = event.y();
        int button = event.button();
        // Only the left button is handled, and the ✕ is tested first; right clicks and clicks
        // outside all three areas fall through to the base class.
        if (button == 0) {
            // Close button (✕)
            int closeX = winX + winW - 24;
            if (mouseX >= closeX && mouseX < winX + winW && mouseY >= winY && mouseY < winY + HEADER_H) {
                triggerAction(false);
                return true;
            }
            // Confirm button
            if (mouseX >= confirmBtnX && mouseX < confirmBtnX + btnW && mouseY >= btnY && mouseY < btnY + btnH) {
                triggerAction(true);
                return true;
            }
            // Cancel button
            if (mouseX >= cancelBtnX && mouseX < cancelBtnX + btnW && mouseY >= btnY && mouseY < btnY + btnH) {
                triggerAction(false);
                return true;
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        int keyCode = event.key();
        // Handled before super.keyPressed, so the base class never sees these keys and Escape
        // reaches the callback as a cancel.
        if (keyCode == 257 || keyCode == 335) { // Enter or Numpad Enter
            triggerAction(true);
            return true;
        }
        if (keyCode == 256) { // ESC
            triggerAction(false);
            return true;
        }
        return super.keyPressed(event);
    }

    /**
     * Keeps the game running behind the dialog instead of pausing it.
     */
    @Override public boolean isPauseScreen() { return false; }

    @Override
    public void onClose() {
        // Returns to the parent only while this dialog is still the shown screen; otherwise the
        // base close runs.
        if (this.parentScreen != null && Minecraft.getInstance().screen == this) {
            Minecraft.getInstance().setScreen(this.parentScreen);
        } else {
            super.onClose();
        }
    }
}
