/*
 * Shows a confirmation dialog for the area between the local player's two selected corners and
 * acts on the choice. init reads the corners, normalises them into minPos and maxPos, and computes
 * the window and button geometry that both drawing and hit testing then read. extractRenderState
 * draws the header, the area's corners, size and volume, and three hand-drawn buttons whose hover
 * state uses the same isOver test as clicks. Mouse clicks and the Enter and Escape keys all go
 * through choose, which plays a click, sends the area to the server for Clear or Flatten, resets
 * the selection and closes the screen.
 */
package com.Telsalor.Nexus.Satisfactory.BuildTool.client.gui;

import com.Telsalor.Nexus.Satisfactory.BuildTool.item.BuildTool;
import com.Telsalor.Nexus.Satisfactory.BuildTool.networking.ModMessages;
import com.Telsalor.Nexus.Satisfactory.BuildTool.networking.packet.AreaClearC2SPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.NotNull;

/**
 * FICSIT-themed dialog for CLEAR mode: shows the selected area and offers Clear, Flatten and
 * Cancel. Clear and Flatten send the area to the server and reset the selection; every choice
 * closes the dialog.
 */
public class ClearModeScreen extends Screen {

    // ── Color Palette (as FicsitConfirmScreen) ───────────────────────────────
    private static final int COL_HEADER_BG    = 0xF225272B;
    private static final int COL_BODY_BG      = 0xEB181A1D;
    private static final int COL_WELL_BG      = 0xFF121316;
    private static final int COL_BTN_GRAY     = 0xFF3E4147;
    private static final int COL_BTN_GRAY_HOV = 0xFF52565E;
    private static final int COL_FICSIT_ORANGE= 0xFFE59344;
    private static final int COL_ORANGE_HOV   = 0xFFFFAA5A;
    private static final int COL_DANGER_RED   = 0xFFD94040;
    private static final int COL_DANGER_HOV   = 0xFFF05454;
    private static final int TEXT_WHITE       = 0xFFFFFFFF;
    private static final int TEXT_GRAY        = 0xFFB0B5BC;
    private static final int TEXT_DARK        = 0xFF181A1D;

    private static final int HEADER_H         = 22;

    // ── State ────────────────────────────────────────────────────────────────
    private BlockPos minPos;
    /**
     * Both stay null when the player has no full selection; then the dialog shows the no-area text
     * and choose sends nothing.
     */
    private BlockPos maxPos;

    /**
     * Geometry is set in init and read by both drawing and hit testing, so it only changes when
     * the screen is laid out again.
     */
    private int winX, winY, winW, winH;
    private int clearBtnX, flattenBtnX, cancelBtnX, btnY, btnW, btnH;

    public ClearModeScreen() {
        super(Component.translatable("gui.satisfactory_build_tool.clear_mode.title"));
    }

    @Override
    protected void init() {
        super.init();
        // The area is read from the local player's selection each time the screen is laid out.
        Player player = Minecraft.getInstance().player;
        BlockPos p1 = player != null ? BuildTool.getPoint1(player) : null;
        BlockPos p2 = player != null ? BuildTool.getPoint2(player) : null;
        // If either corner is missing, minPos and maxPos keep their previous values, which are
        // null on a new screen.
        if (p1 != null && p2 != null) {
            // Taking min and max per axis makes the box independent of the order the corners were
            // picked: p1 (5, 70, -2) and p2 (3, 64, 4) give min (3, 64, -2) and max (5, 70, 4).
            minPos = new BlockPos(Math.min(p1.getX(), p2.getX()), Math.min(p1.getY(), p2.getY()), Math.min(p1.getZ(), p2.getZ()));
            maxPos = new BlockPos(Math.max(p1.getX(), p2.getX()), Math.max(p1.getY(), p2.getY()), Math.max(p1.getZ(), p2.getZ()));
        }

        winW = 320;
        winH = 138;
        winX = (this.width - winW) / 2;
        // The top edge never goes above y 16, so on a short window the dialog hangs down from
        // there instead of being centred.
        winY = Math.max(16, (this.height - winH) / 2);

        // Three 92 px buttons inside 16 px margins, 6 px apart: 16 + 92 + 6 + 92 + 6 + 92 + 16 = 320.
        btnW = 92;
        btnH = 20;
        // The 20 px button row ends 8 px above the bottom of the 138 px window.
        btnY = winY + winH - 28;
        clearBtnX   = winX + 16;
        flattenBtnX = clearBtnX + btnW + 6;
        // Measured from the right edge; with these widths cancelBtnX equals flattenBtnX + 98, the
        // same 6 px gap as between Clear and Flatten.
        cancelBtnX  = winX + winW - 16 - btnW;
    }

    @Override
    public void extractBackground(@NotNull GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        g.fill(0, 0, this.width, this.height, 0x78090A0C);
    }

    @Override
    public void extractRenderState(@NotNull GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // The dim layer is drawn first so every part of the dialog lands on top of it.
        extractBackground(g, mouseX, mouseY, partialTick);

        // ── Header ──────────────────────────────────────────────────────────
        g.fill(winX, winY, winX + winW, winY + HEADER_H, COL_HEADER_BG);
        // A 2 px red strip along the bottom of the 22 px header.
        g.fill(winX, winY + HEADER_H - 2, winX + winW, winY + HEADER_H, COL_DANGER_RED);
        g.text(this.font, "⚠", winX + 8, winY + 6, COL_DANGER_RED, false);
        g.text(this.font, this.title, winX + 22, winY + 6, TEXT_WHITE, false);

        // ── Body ─────────────────────────────────────────────────────────────
        int bodyY = winY + HEADER_H;
        g.fill(winX, bodyY, winX + winW, winY + winH, COL_BODY_BG);
        int wellX = winX + 12;
        int wellY = bodyY + 10;
        int wellW = winW - 24;
        // wellH is 138 - 22 - 46 = 70, so the well spans winY + 32 to winY + 102 and leaves 8 px
        // before the buttons at winY + 110.
        int wellH = winH - HEADER_H - 46;
        g.fill(wellX, wellY, wellX + wellW, wellY + wellH, COL_WELL_BG);
        g.outline(wellX, wellY, wellW, wellH, 0xFF282B30);

        if (minPos != null && maxPos != null) {
            // Sizes count both corner blocks, hence + 1: min x 3 and max x 5 give 3; the fourth
            // size argument below is the volume, 27 for a 3 x 3 x 3 box.
            int sizeX = maxPos.getX() - minPos.getX() + 1;
            int sizeY = maxPos.getY() - minPos.getY() + 1;
            int sizeZ = maxPos.getZ() - minPos.getZ() + 1;
            g.centeredText(this.font, Component.translatable("gui.satisfactory_build_tool.clear_mode.from_to",
                            minPos.getX(), minPos.getY(), minPos.getZ(), maxPos.getX(), maxPos.getY(), maxPos.getZ()),
                    winX + winW / 2, wellY + 14, TEXT_GRAY);
            g.centeredText(this.font, Component.translatable("gui.satisfactory_build_tool.clear_mode.size",
                            sizeX, sizeY, sizeZ, sizeX * sizeY * sizeZ),
                    winX + winW / 2, wellY + 30, TEXT_GRAY);
        } else {
            g.centeredText(this.font, Component.translatable("message.infinity_nexus.creativity.no_area_selected"),
                    winX + winW / 2, wellY + 22, TEXT_GRAY);
        }

        // ── Buttons ──────────────────────────────────────────────────────────
        boolean clearHover = isOver(mouseX, mouseY, clearBtnX);
        g.fill(clearBtnX, btnY, clearBtnX + btnW, btnY + btnH, clearHover ? COL_DANGER_HOV : COL_DANGER_RED);
        g.outline(clearBtnX, btnY, btnW, btnH, 0xFF141518);
        g.centeredText(this.font, Component.translatable("gui.satisfactory_build_tool.clear_mode.clear"),
                clearBtnX + btnW / 2, btnY + 6, TEXT_WHITE);

        boolean flattenHover = isOver(mouseX, mouseY, flattenBtnX);
        g.fill(flattenBtnX, btnY, flattenBtnX + btnW, btnY + btnH, flattenHover ? COL_ORANGE_HOV : COL_FICSIT_ORANGE);
        g.outline(flattenBtnX, btnY, btnW, btnH, 0xFF141518);
        g.centeredText(this.font, Component.translatable("gui.satisfactory_build_tool.clear_mode.flatten"),
                flattenBtnX + btnW / 2, btnY + 6, TEXT_DARK);

        boolean cancelHover = isOver(mouseX, mouseY, cancelBtnX);
        g.fill(cancelBtnX, btnY, cancelBtnX + btnW, btnY + btnH, cancelHover ? COL_BTN_GRAY_HOV : COL_BTN_GRAY);
        g.outline(cancelBtnX, btnY, btnW, btnH, 0xFF141518);
        g.centeredText(this.font, Component.translatable("gui.satisfactory_build_tool.clear_mode.cancel"),
                cancelBtnX + btnW / 2, btnY + 6, TEXT_WHITE);

        // The window outline is drawn after the buttons so its border stays on top.
        g.outline(winX, winY, winW, winH, 0xFF141518);

        super.extractRenderState(g, mouseX, mouseY, partialTick);
    }

    private boolean isOver(double mouseX, double mouseY, int btnX) {
        // The ranges are half-open: with clearBtnX 69 and btnW 92 the button covers x 69 to 160,
        // and x 161 is outside. Only x differs between buttons, as all share btnY, btnW and btnH.
        return mouseX >= btnX && mouseX < btnX + btnW && mouseY >= btnY && mouseY < btnY + btnH;
    }

    // ── Input ────────────────────────────────────────────────────────────────

    /**
     * A null type cancels. Otherwise the area goes to the server, which checks it again, and the
     * local selection is reset so the next click starts a new one.
     */
    private void choose(AreaClearC2SPacket.ClearType type) {
        Player player = Minecraft.getInstance().player;
        if (player != null) {
            // The pitch tells an action (1.1) from cancel (0.9).
            player.playSound(SoundEvents.UI_BUTTON_CLICK.value(), 0.5f, type != null ? 1.1f : 0.9f);
        }
        // Cancel, or any choice without a full area, only closes the dialog; the selection is
        // reset only after a packet is sent.
        if (type != null && minPos != null && maxPos != null) {
            ModMessages.sendToServer(new AreaClearC2SPacket(minPos, maxPos, type));
            if (player != null) BuildTool.resetSelection(player);
        }
        // Every path ends here, so the dialog closes whatever was chosen.
        Minecraft.getInstance().setScreen(null);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Only the left button (0) is handled; other buttons and clicks outside the three buttons
        // fall through to the default handling.
        if (event.button() == 0) {
            if (isOver(event.x(), event.y(), clearBtnX)) {
                choose(AreaClearC2SPacket.ClearType.ALL);
                return true;
            }
            if (isOver(event.x(), event.y(), flattenBtnX)) {
                choose(AreaClearC2SPacket.ClearType.FLATTEN);
                return true;
            }
            if (isOver(event.x(), event.y(), cancelBtnX)) {
                choose(null);
                return true;
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Enter clears, Escape cancels.
        if (event.key() == 257 || event.key() == 335) {
            choose(AreaClearC2SPacket.ClearType.ALL);
            return true;
        }
        // Escape is handled here before the default handling, so it also goes through choose and
        // plays the cancel sound.
        if (event.key() == 256) {
            choose(null);
            return true;
        }
        return super.keyPressed(event);
    }

    /**
     * Returning false keeps a single-player game running while the dialog is open.
     */
    @Override public boolean isPauseScreen() { return false; }
}
