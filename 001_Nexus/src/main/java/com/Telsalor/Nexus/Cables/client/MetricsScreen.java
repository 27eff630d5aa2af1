/*
 * Draws a full-screen dashboard of cable-transfer metrics from the latest MetricsSnapshot and lets
 * the player switch channel and chart mode, refresh, reset or teleport. Each frame,
 * extractRenderState computes a Layout from the window size and draws the header, channel tabs,
 * summary tiles, mode tabs, a four-bar hop chart, a details panel, a slow-process list and a
 * footer. While drawing, each step registers clickable rectangles in clickTargets and may set the
 * tooltip, so a click acts on the layout of the most recent frame. Between frames the screen keeps
 * the selected channel, the chart mode, the slow-list scroll offset and timers for a flash message
 * and the two-step reset. Data and session control go through static MetricsClientHandler calls.
 */
package com.Telsalor.Nexus.Cables.client;

import com.Telsalor.Nexus.Cables.components.CableType;
import com.Telsalor.Nexus.Cables.metrics.MetricsSnapshot;
import com.Telsalor.Nexus.Cables.metrics.MetricsSnapshot.ChannelStats;
import com.Telsalor.Nexus.Cables.metrics.MetricsSnapshot.HopStats;
import com.Telsalor.Nexus.Cables.metrics.MetricsSnapshot.SlowProcess;
import com.Telsalor.Nexus.Cables.metrics.MetricsSnapshot.Stats;
import com.Telsalor.Nexus.Cables.networking.MetricsTeleportPacket;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/**
 * A vanilla Screen whose widgets are hand-drawn rectangles rather than child widgets, so hit
 * testing is done here through clickTargets instead of the base class.
 */
public class MetricsScreen extends Screen {

    /**
     * Handed to clickUrlAction by the feedback button; if the string is not a valid URI the
     * constructor throws and openFeedback shows a flash message instead.
     */
    private static final String FEEDBACK_URL = "https://mods.example/project/comments";

    /**
     * Opaque ARGB colours (alpha byte FF) shared by the background, panels, text and accents; GOLD
     * also marks the active tab and the slow-window progress bar.
     */
    private static final int BG = 0xFF090C11;
    private static final int PANEL_BG = 0xFF111821;
    private static final int PANEL_LINE = 0xFF2A3340;
    private static final int TEXT = 0xFFE7ECF3;
    private static final int TEXT_DIM = 0xFF8A99AD;
    private static final int GOLD = 0xFFD5AE4B;
    private static final int GREEN = 0xFF6FD08C;
    private static final int RED = 0xFFFF6666;
    private static final int BLUE = 0xFF9CCFFF;
    /**
     * One colour per hop bucket, indexed 0 to 3 in the same order as hopName and hopRange; dataset
     * reads HOP_COLORS[index], so it must keep at least four entries.
     */
    private static final int[] HOP_COLORS = {
            0xFF4FC3A1,
            GOLD,
            0xFFE07A5F,
            0xFFB07CFF
    };
    /**
     * How long, in milliseconds, the first reset click stays armed; a second click inside this
     * window performs the reset.
     */
    private static final long RESET_CONFIRM_MS = 5_000L;
    /**
     * Picks which per-hop value the chart plots: operation count, moved amount or average latency
     * in nanoseconds.
     */
    private enum Mode { OPERATIONS, VOLUME, LATENCY }

    /**
     * Rebuilt from empty on every frame and filled in drawing order; mouseClicked scans it from
     * the end, so a target added later wins where rectangles overlap.
     */
    private final List<UiBtn> clickTargets = new ArrayList<>();
    /**
     * Feedback button rectangle as x, y, width, height, written by drawFooter just before
     * drawFeedbackIcon reads it in the same frame.
     */
    private final int[] feedbackRect = new int[4];
    /**
     * Null means all channels; stats, dataset and unit all branch on this, and VOLUME mode needs a
     * non-null value to plot.
     */
    private CableType selected;
    private Mode mode = Mode.OPERATIONS;
    /**
     * Reset to empty at the start of each frame; whichever draw step sets it last wins, so a
     * footer tooltip overrides a chart-bar tooltip.
     */
    private List<Component> tooltip = List.of();
    private Component flash = Component.empty();
    /**
     * Epoch millisecond after which drawFlash stops showing the flash message.
     */
    private long flashUntil;
    /**
     * Epoch millisecond until which the reset button is armed; 0 means disarmed, and picking a
     * channel tab clears it.
     */
    private long resetArmedUntil;
    /**
     * Guards openSession because init can run again on the same screen instance, for example after
     * a window resize.
     */
    private boolean sessionOpened;
    /**
     * Slow-process panel geometry and list state copied out of drawSlowProcesses so mouseScrolled
     * can hit-test and clamp; slowScroll is the index of the first visible row and survives across
     * frames.
     */
    private int slowX, slowY, slowW, slowH, slowVisibleRows, slowTotal, slowScroll;

    public MetricsScreen() {
        super(Component.translatable("metrics.gui.title"));
    }

    @Override
    protected void init() {
        // Base init runs first; the session is opened only once per screen instance, however many
        // times init runs.
        super.init();
        if (!sessionOpened) {
            sessionOpened = true;
            MetricsClientHandler.openSession();
        }
    }

    @Override
    public void tick() {
        super.tick();
        // Forwards each client tick while the screen is open to MetricsClientHandler.tick.
        MetricsClientHandler.tick();
    }

    /**
     * Returning false keeps a single-player world running while the dashboard is open.
     */
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // K closes the screen before the base class sees the key; other keys fall through to the
        // default handling, such as Escape.
        if (event.key() == GLFW.GLFW_KEY_K) {
            onClose();
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Base-class children get the click first; only the left button (0) reaches the hand-drawn
        // targets.
        if (super.mouseClicked(event, doubleClick)) return true;
        if (event.button() != 0) return false;

        // Walks newest to oldest so the last-drawn target under the cursor handles the click; only
        // one action runs per click.
        for (int i = clickTargets.size() - 1; i >= 0; i--) {
            UiBtn target = clickTargets.get(i);
            if (target.contains(event.x(), event.y())) {
                target.action().run();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Scrolling is taken only when the last frame drew a non-empty slow list (slowVisibleRows
        // above 0) and the cursor is inside its panel; anywhere else it goes to the base class.
        if (slowVisibleRows > 0 && scrollY != 0
                && mouseX >= slowX && mouseX < slowX + slowW
                && mouseY >= slowY && mouseY < slowY + slowH) {
            int maxScroll = Math.max(0, slowTotal - slowVisibleRows);
            // Each wheel notch moves two rows, and a positive scrollY (wheel up) lowers the
            // offset. Example: 10 processes and 4 visible rows give maxScroll 6; from offset 5,
            // one notch down gives 5 + 2 = 7, clamped to 6.
            int step = (int) Math.signum(scrollY) * 2;
            slowScroll = Math.max(0, Math.min(maxScroll, slowScroll - step));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor gfx, int mouseX, int mouseY, float partialTick) {
        // Per-frame state is cleared before drawing, because the draw steps below rebuild click
        // targets, the tooltip and the slow-list row counts from scratch.
        clickTargets.clear();
        tooltip = List.of();
        slowVisibleRows = 0;
        slowTotal = 0;
        gfx.fill(0, 0, width, height, BG);

        Layout layout = layout();
        // The snapshot may be null before any data arrives; every draw helper handles that case
        // itself.
        MetricsSnapshot snapshot = MetricsClientHandler.snapshot();
        drawHeader(gfx, layout, snapshot);
        drawChannelTabs(gfx, layout);
        // Sections whose height the layout set to 0 are skipped entirely, so they neither draw nor
        // register click targets.
        if (layout.summaryH() > 0) {
            drawSummary(gfx, layout, snapshot, mouseX, mouseY);
        }
        drawModeTabs(gfx, layout);
        drawChartPanel(gfx, layout, snapshot, mouseX, mouseY);
        if (layout.detailsW() > 0) {
            // The details column is right-aligned; drawChartPanel shrinks its own width by
            // detailsW plus an 8 px gap to leave room for it.
            int detailsX = layout.x() + layout.w() - layout.detailsW();
            if (layout.detailsH() > 0) {
                drawDetails(gfx, detailsX, layout.chartY(), layout.detailsW(), layout.detailsH(), snapshot);
            }
            if (layout.slowH() > 0) {
                drawSlowProcesses(gfx, detailsX, layout.slowY(), layout.detailsW(), layout.slowH(), snapshot, mouseX, mouseY);
            }
        }
        drawFooter(gfx, layout, snapshot, mouseX, mouseY);
        drawFlash(gfx, layout);

        // The tooltip is queued after all drawing so that whichever element set it last in this
        // frame is the one shown.
        if (!tooltip.isEmpty()) {
            gfx.setComponentTooltipForNextFrame(font, tooltip, mouseX, mouseY);
        }
        super.extractRenderState(gfx, mouseX, mouseY, partialTick);
    }

    /**
     * Stacks the sections top to bottom from the window size, then gives the chart whatever
     * remains above the footer. Example at 480×500: margin 8, w 464, headerH 24, tabsY 32,
     * summaryY 50, modeY 92, chartY 110, footerY 472, chartH 358, detailsW 154, detailsH 188,
     * slowY 306, slowH 162.
     */
    private Layout layout() {
        int margin = width < 360 ? 6 : 8;
        int x = margin;
        int y = margin;
        int w = width - margin * 2;
        // Windows shorter than 240 px get a thinner header and no summary row (summaryH 0).
        boolean compact = height < 240;
        int headerH = compact ? 18 : 24;
        int tabsY = y + headerH;
        int tabsH = 14;
        int summaryY = tabsY + tabsH + 4;
        int summaryH = compact ? 0 : 38;
        int modeY = summaryY + summaryH + (summaryH > 0 ? 4 : 0);
        int modeH = 14;
        int footerH = 20;
        int footerY = height - margin - footerH;
        int chartY = modeY + modeH + 4;
        // chartH never drops below 24, even if that makes the chart overlap the footer on very
        // small windows.
        int chartH = Math.max(24, footerY - 4 - chartY);
        // The side column appears only when the usable width is at least 360 and the window is at
        // least 200 tall; it takes a third of the width, clamped to 128..188.
        int detailsW = w >= 360 && height >= 200 ? Math.min(188, Math.max(128, w / 3)) : 0;
        int detailsH = 0;
        int slowY = chartY;
        int slowH = 0;
        if (detailsW > 0) {
            // Details get at most 188 px while leaving at least 104 px plus an 8 px gap for the
            // slow list; if that leaves details under 104 they are dropped. At 480×300, chartH is
            // 158 and 158 − 112 = 46 < 104, so only the slow list shows.
            detailsH = Math.min(188, chartH - 104 - 8);
            if (detailsH < 104) detailsH = 0;
            slowY = chartY + detailsH + (detailsH > 0 ? 8 : 0);
            slowH = chartH - detailsH - (detailsH > 0 ? 8 : 0);
            // If the slow list would be shorter than 44 px, the whole column goes to the details
            // panel instead and the slow list is hidden.
            if (slowH < 44) {
                detailsH = chartH;
                slowY = chartY;
                slowH = 0;
            }
        }

        return new Layout(x, y, w, height - margin * 2, headerH, tabsY, tabsH, summaryY, summaryH,
                modeY, modeH, chartY, chartH, footerY, footerH, detailsW, detailsH, slowY, slowH);
    }

    private void drawHeader(GuiGraphicsExtractor gfx, Layout l, MetricsSnapshot snapshot) {
        // The title is vertically centred in the header band; the status text on the right is
        // drawn only when the width is at least 360.
        int titleY = l.y() + (l.headerH() - font.lineHeight) / 2;
        gfx.text(font, tr("metrics.gui.title"), l.x() + 3, titleY, TEXT);
        if (l.w() < 360) return;

        Component status;
        int color;
        // Timeout takes priority over loading, and loading over live, so a stale snapshot still
        // reads as a timeout or a refresh.
        if (MetricsClientHandler.hasTimedOut()) {
            status = tr("metrics.gui.status.timeout");
            color = RED;
        } else if (MetricsClientHandler.isLoading()) {
            status = tr("metrics.gui.status.refreshing");
            color = GOLD;
        } else if (snapshot != null) {
            status = tr("metrics.gui.status.live");
            color = GREEN;
        } else {
            status = tr("metrics.gui.status.waiting");
            color = TEXT_DIM;
        }
        int statusWidth = font.width(status);
        gfx.text(font, status, l.x() + l.w() - statusWidth - 3, titleY, color);
    }

    private void drawChannelTabs(GuiGraphicsExtractor gfx, Layout l) {
        // One tab per transfer cable type plus a leading "all" tab at index 0, which maps to a
        // null selection.
        int count = CableType.TRANSFER.size() + 1;
        int gap = 3;
        // Tabs share the width equally after the 3 px gaps; integer division can leave a few
        // unused pixels at the right edge.
        int tabWidth = (l.w() - gap * (count - 1)) / count;
        for (int index = 0; index < count; index++) {
            CableType target = index == 0 ? null : CableType.TRANSFER.get(index - 1);
            int tabX = l.x() + index * (tabWidth + gap);
            boolean active = selected == target;
            drawTab(gfx, tabX, l.tabsY(), tabWidth, l.tabsH(), channelName(target), active);
            clickTargets.add(new UiBtn(tabX, l.tabsY(), tabWidth, l.tabsH(), Component.empty(), TEXT, () -> {
                selected = target;
                // Switching channel also disarms a pending reset confirmation, so the second click
                // cannot reset a channel the player did not arm it on.
                resetArmedUntil = 0L;
            }));
        }
    }

    private void drawModeTabs(GuiGraphicsExtractor gfx, Layout l) {
        int gap = 4;
        // Three mode tabs, each at most 86 px wide, laid out left-aligned.
        int tabWidth = Math.min(86, (l.w() - gap * 2) / 3);
        for (int index = 0; index < Mode.values().length; index++) {
            Mode target = Mode.values()[index];
            int tabX = l.x() + index * (tabWidth + gap);
            drawTab(gfx, tabX, l.modeY(), tabWidth, l.modeH(), modeName(target), mode == target);
            clickTargets.add(new UiBtn(tabX, l.modeY(), tabWidth, l.modeH(), Component.empty(), TEXT, () -> mode = target));
        }
    }

    private void drawSummary(GuiGraphicsExtractor gfx, Layout l, MetricsSnapshot snapshot, int mouseX, int mouseY) {
        Stats stats = stats(snapshot);
        int gap = 4;
        // Four equal tiles with three 4 px gaps between them.
        int tileWidth = (l.w() - gap * 3) / 4;
        int activeChannels = 0;
        if (snapshot != null) {
            // A channel counts as active when its operation count is above zero; the tile shows
            // this against the number of transfer types.
            for (ChannelStats channel : snapshot.channels()) {
                if (channel.stats().operations() > 0L) activeChannels++;
            }
        }

        String[] labels = {
                tr("metrics.gui.summary.operations").getString(),
                tr("metrics.gui.summary.success").getString(),
                tr("metrics.gui.summary.latency").getString(),
                tr("metrics.gui.summary.active").getString()
        };
        // Success and latency fall back to the "none" text when there are no attempts or
        // operations, instead of showing 0% or 0 ns.
        String[] values = {
                formatCount(stats.operations()),
                formatPercent(stats.successRate(), stats.attempts()),
                stats.operations() > 0L ? formatLatency(stats.averageNanos()) : tr("metrics.gui.none").getString(),
                activeChannels + " / " + CableType.TRANSFER.size()
        };

        for (int index = 0; index < 4; index++) {
            int tileX = l.x() + index * (tileWidth + gap);
            panelBox(gfx, tileX, l.summaryY(), tileWidth, l.summaryH());
            gfx.text(font, labels[index], tileX + 7, l.summaryY() + 7, TEXT_DIM);
            gfx.text(font, values[index], tileX + 7, l.summaryY() + 21, TEXT);
            // Only the first tile (operations) has a hover tooltip.
            if (index == 0 && mouseX >= tileX && mouseX < tileX + tileWidth && mouseY >= l.summaryY() && mouseY < l.summaryY() + l.summaryH()) {
                tooltip = List.of(tr("metrics.gui.summary.operations.tooltip"));
            }
        }
    }

    private void drawChartPanel(GuiGraphicsExtractor gfx, Layout l, MetricsSnapshot snapshot, int mouseX, int mouseY) {
        // The chart fills the full width unless the side column is shown, in which case it ends 8
        // px before it.
        int panelW = l.w() - (l.detailsW() > 0 ? l.detailsW() + 8 : 0);
        int panelX = l.x();
        int panelY = l.chartY();
        int panelH = l.chartH();
        panelBox(gfx, panelX, panelY, panelW, panelH);

        ChartDataset dataset = dataset(snapshot);
        // niceMax rounds the largest bar value up to 1, 2 or 5 times a power of ten, and returns
        // at least 1, so the bar-height division below never divides by zero. Example: a maximum
        // of 37 becomes 50.
        double maxValue = dataset.hasData() && !dataset.needsChannel() ? niceMax(dataset.maxValue()) : 0D;
        Component title = chartTitle();
        String unit = chartUnit(dataset, maxValue);
        Component unitLabel = tr("metrics.gui.chart.unit", unit);
        gfx.text(font, title, panelX + 7, panelY + 7, TEXT);
        int titleW = font.width(title);
        if (!unit.isEmpty()) gfx.text(font, unitLabel, panelX + 7 + titleW + 4, panelY + 7, TEXT_DIM);

        // The channel name is drawn at the right of the title row only if it fits after the title
        // and unit with 16 px to spare.
        Component channel = selected == null ? channelName(null) : channelName(selected);
        int channelW = font.width(channel);
        int reserved = titleW + (unit.isEmpty() ? 0 : 4 + font.width(unitLabel));
        if (panelW > reserved + channelW + 16) {
            gfx.text(font, channel, panelX + panelW - channelW - 7, panelY + 7, TEXT_DIM);
        }

        // The plot leaves 24 px on top for the title and 30 px below for two label rows; the left
        // edge makes room for the widest axis label, never less than 44 px.
        int plotRight = panelX + panelW - 10;
        int plotTop = panelY + 24;
        int plotBottom = panelY + panelH - 30;
        int axisWidth = axisLabelWidth(dataset, maxValue);
        int plotLeft = panelX + Math.max(44, axisWidth + 9);
        // Panels too small to plot show the empty message instead of squeezed bars.
        if (plotBottom - plotTop < 16 || plotRight - plotLeft < 40) {
            gfx.centeredText(font, tr("metrics.gui.chart.empty"), panelX + panelW / 2, panelY + panelH / 2 - 4, TEXT_DIM);
            return;
        }

        int gridColor = 0xFF202A36;
        // Four horizontal grid lines split the plot height into thirds, from the bottom line (0)
        // to the top line (max).
        for (int line = 0; line <= 3; line++) {
            int y = plotBottom - ((plotBottom - plotTop) * line / 3);
            gfx.fill(plotLeft, y, plotRight, y + 1, gridColor);
        }

        // VOLUME mode with all channels selected asks for a channel, because the amounts use
        // different units per channel.
        if (dataset.needsChannel()) {
            gfx.centeredText(font, tr("metrics.gui.chart.select_channel"), (plotLeft + plotRight) / 2, (plotTop + plotBottom) / 2 - 4, GOLD);
            return;
        }
        if (!dataset.hasData()) {
            gfx.centeredText(font, tr("metrics.gui.chart.empty"), (plotLeft + plotRight) / 2, (plotTop + plotBottom) / 2 - 4, TEXT_DIM);
            return;
        }

        // Axis labels sit at 0, 1/3, 2/3 and the full nice maximum. Example with max 50: 0, 17, 33
        // and 50.
        for (int line = 0; line <= 3; line++) {
            long value = Math.round(maxValue * line / 3D);
            String label = formatAxis(value, maxValue);
            int y = plotBottom - ((plotBottom - plotTop) * line / 3) - 4;
            gfx.text(font, label, plotLeft - font.width(label) - 5, y, TEXT_DIM);
        }

        List<ChartBar> bars = dataset.bars();
        int gap = 10;
        int availableW = plotRight - plotLeft;
        // bars always holds four entries when it gets here, since dataset adds one per hop bucket;
        // each bar gets an equal share after 10 px gaps, capped at 92 px, and the group is
        // centred.
        int barW = Math.min(92, (availableW - gap * (bars.size() - 1)) / bars.size());
        int occupiedW = barW * bars.size() + gap * (bars.size() - 1);
        int startX = plotLeft + (availableW - occupiedW) / 2;
        int plotH = plotBottom - plotTop;
        for (int index = 0; index < bars.size(); index++) {
            ChartBar bar = bars.get(index);
            int x = startX + index * (barW + gap);
            // Height is proportional to value over the nice maximum; any non-zero value is drawn
            // at least 2 px tall so it stays visible.
            int barH = (int) Math.round(plotH * (bar.value() / maxValue));
            if (bar.value() > 0L) barH = Math.max(2, barH);
            int y = plotBottom - barH;
            // The hover zone reaches 20 px below the plot so that hovering over a bar's name and
            // range labels also selects it.
            boolean hovered = mouseX >= x && mouseX < x + barW && mouseY >= plotTop - 2 && mouseY <= plotBottom + 20;

            if (bar.value() > 0L) {
                gfx.fill(x, y, x + barW, plotBottom, bar.color());
                // A 2 px highlight strip on top of the bar, mixed 35% toward white.
                gfx.fill(x, y, x + barW, y + 2, mix(bar.color(), 0xFFFFFFFF, 0.35D));
                border(gfx, x, y, barW, barH, hovered ? 0xFFFFFFFF : PANEL_LINE);
            }
            if (hovered) {
                border(gfx, x - 1, y - 1, barW + 2, barH + 2, 0xFFFFFFFF);
                tooltip = barTooltip(bar);
            }

            if (bar.value() > 0L) {
                String valueText = formatAxis(bar.value(), maxValue);
                // The value label sits just above the bar but is pushed down to stay inside the
                // plot when the bar reaches the top.
                int labelY = Math.max(plotTop + 2, y - font.lineHeight - 1);
                gfx.centeredText(font, valueText, x + barW / 2, labelY, TEXT);
            }
            int labelColor = hovered ? 0xFFFFFFFF : TEXT_DIM;
            gfx.centeredText(font, bar.label(), x + barW / 2, plotBottom + 7, labelColor);
            gfx.centeredText(font, bar.range(), x + barW / 2, plotBottom + 17, TEXT_DIM);
        }
    }

    private void drawDetails(GuiGraphicsExtractor gfx, int x, int y, int w, int h, MetricsSnapshot snapshot) {
        panelBox(gfx, x, y, w, h);
        Stats stats = stats(snapshot);
        // With all channels selected the name is drawn in GOLD; otherwise in the channel's own
        // colour.
        Component channel = channelName(selected);
        gfx.text(font, channel, x + 8, y + 8, selected == null ? GOLD : channelColor(selected));

        int rowY = y + 26;
        // Each detailRow call returns the y for the next row, 12 px lower, so the rows chain
        // downwards.
        rowY = detailRow(gfx, x, rowY, w, tr("metrics.gui.details.attempts").getString(), formatCount(stats.attempts()));
        rowY = detailRow(gfx, x, rowY, w, tr("metrics.gui.details.operations").getString(), formatCount(stats.operations()));
        rowY = detailRow(gfx, x, rowY, w, tr("metrics.gui.details.success").getString(), formatPercent(stats.successRate(), stats.attempts()));
        rowY = detailRow(gfx, x, rowY, w, tr("metrics.gui.details.volume").getString(), volumeText(stats));
        rowY = detailRow(gfx, x, rowY, w, tr("metrics.gui.details.latency").getString(), stats.operations() > 0L ? formatLatency(stats.averageNanos()) : tr("metrics.gui.none").getString());
        rowY = detailRow(gfx, x, rowY, w, tr("metrics.gui.details.activity").getString(), snapshot == null ? tr("metrics.gui.never").getString() : relativeTime(snapshot.lastActivityEpochMillis()));

        // The hop section is drawn only when at least 73 px remain: a divider, a heading and four
        // 12 px rows.
        if (rowY + 73 <= y + h - 6 && snapshot != null) {
            gfx.fill(x + 8, rowY + 2, x + w - 8, rowY + 3, PANEL_LINE);
            rowY += 12;
            gfx.text(font, tr("metrics.gui.details.hops"), x + 8, rowY, TEXT_DIM);
            rowY += 13;
            // Hop rows use the same source as the chart: overall hops with no channel selected,
            // the selected channel's hops otherwise.
            List<HopStats> hops = selected == null ? snapshot.hops() : snapshot.channel(selected).hops();
            for (int index = 0; index < 4; index++) {
                Stats hop = hopStats(hops, index);
                String text = tr("metrics.gui.hop.detail", hopName(index), hopRange(index)).getString();
                rowY = detailRow(gfx, x, rowY, w, text, formatCount(hop.operations()));
            }
        }
    }

    private void drawSlowProcesses(GuiGraphicsExtractor gfx, int x, int y, int w, int h,
                                   MetricsSnapshot snapshot, int mouseX, int mouseY) {
        panelBox(gfx, x, y, w, h);
        // Stores the panel rectangle for mouseScrolled, which only reacts inside it.
        slowX = x; slowY = y; slowW = w; slowH = h;

        gfx.text(font, tr("metrics.gui.slow.title"), x + 8, y + 7, TEXT);
        List<SlowProcess> processes = snapshot == null ? List.of() : snapshot.slowProcesses();
        slowTotal = processes.size();

        if (w > 150) {
            // The count line shows the list size next to the fixed number 80.
            Component count = tr("metrics.gui.slow.count", processes.size(), 80);
            gfx.text(font, count, x + w - font.width(count) - 8, y + 7, TEXT_DIM);
        }

        int barX = x + 8;
        int barY = y + 18;
        int barW = Math.max(0, w - 16);
        gfx.fill(barX, barY, barX + barW, barY + 2, PANEL_LINE);
        if (!processes.isEmpty() && barW > 0) {
            // The progress line fills in proportion to elapsed time over a 600,000 ms (ten-minute)
            // window and stops at full width; the tick mark drawn below sits at its halfway point.
            long elapsed = MetricsClientHandler.slowWindowElapsedMillis();
            int filled = (int) Math.round((double) barW * elapsed / 600_000D);
            if (filled > 0) gfx.fill(barX, barY, barX + Math.min(barW, filled), barY + 2, GOLD);
            int markerX = barX + barW / 2;
            gfx.fill(markerX, barY - 1, markerX + 1, barY + 3, TEXT_DIM);
            // The hover zone is padded a few pixels around the 2 px line so that it is easy to
            // hit.
            if (mouseX >= barX - 2 && mouseX < barX + barW + 2 && mouseY >= barY - 3 && mouseY < barY + 5) {
                tooltip = slowWindowTooltip();
            }
        }

        int listTop = y + 21;
        int listBottom = y + h - 6;
        int rowH = 14;

        // Rows are 14 px tall with 12 px drawn, starting 21 px below the panel top and ending 6 px
        // above its bottom. Example: h 162 gives (162 − 27) / 14 = 9 visible rows.
        int visRows = Math.max(0, (listBottom - listTop) / rowH);
        slowVisibleRows = visRows;

        if (processes.isEmpty() || visRows <= 0) {
            gfx.centeredText(font, tr("metrics.gui.slow.empty"), x + w / 2, y + h / 2 - 4, TEXT_DIM);
            // Zeroing visible rows here also turns off wheel scrolling for the empty or too-small
            // list.
            slowVisibleRows = 0;
            return;
        }

        int maxScroll = Math.max(0, processes.size() - visRows);
        // Clamps the stored offset again each frame, because the list can shrink between snapshots
        // and leave the old offset past the end.
        slowScroll = Math.max(0, Math.min(maxScroll, slowScroll));

        int rowW = w - 18;
        for (int i = 0; i < visRows; i++) {
            int idx = slowScroll + i;
            if (idx >= processes.size()) break;
            SlowProcess p = processes.get(idx);
            int rowY = listTop + i * rowH;
            boolean hovered = mouseX >= x + 7 && mouseX < x + 7 + rowW
                    && mouseY >= rowY && mouseY < rowY + rowH - 2;

            gfx.fill(x + 7, rowY, x + 7 + rowW, rowY + rowH - 2, hovered ? 0xFF2A3548 : 0xFF151C26);
            border(gfx, x + 7, rowY, rowW, rowH - 2, hovered ? TEXT_DIM : PANEL_LINE);
            // A 2 px stripe at the left edge of each row shows the process's channel colour.
            gfx.fill(x + 7, rowY, x + 9, rowY + rowH - 2, channelColor(p.channel()));
            gfx.centeredText(font, formatMicros(p.nanos()), x + 7 + rowW / 2 + 1, rowY + 2, TEXT);

            if (hovered) tooltip = slowProcessTooltip(p);
            // Every visible row becomes a click target that tries to teleport to that process.
            clickTargets.add(new UiBtn(x + 7, rowY, rowW, rowH - 2, Component.empty(), TEXT, () -> teleport(p)));
        }

        // Scrollbar
        if (maxScroll > 0) {
            int trackX = x + w - 6;
            int trackH = listBottom - listTop;
            // Thumb height is the visible share of the track, at least 8 px, and its top moves in
            // proportion to slowScroll / maxScroll. Example: track 140, 10 of 25 rows visible
            // gives thumb 56; at offset 15 (the maximum) its top is 84 px down.
            int thumbH = Math.max(8, trackH * visRows / processes.size());
            int thumbY = listTop + (trackH - thumbH) * slowScroll / maxScroll;
            gfx.fill(trackX, listTop, trackX + 2, listBottom, 0xFF202A36);
            gfx.fill(trackX, thumbY, trackX + 2, thumbY + thumbH, TEXT_DIM);
        }
    }

    private List<Component> slowProcessTooltip(SlowProcess process) {
        List<Component> lines = new ArrayList<>();
        lines.add(tr("metrics.gui.slow.tooltip.latency", formatLatency(process.nanos())));
        lines.add(tr("metrics.gui.slow.tooltip.channel", channelName(process.channel())));
        lines.add(tr("metrics.gui.slow.tooltip.face", process.face().getName()));
        lines.add(tr("metrics.gui.slow.tooltip.distance", process.distance()));
        lines.add(tr("metrics.gui.slow.tooltip.moved", formatCount(process.moved()), unit(process.channel())));
        lines.add(tr("metrics.gui.slow.tooltip.position", process.pos().getX(), process.pos().getY(), process.pos().getZ()));
        lines.add(tr("metrics.gui.slow.tooltip.dimension", process.dimension().toString()));
        // The last line tells the player whether clicking will teleport, using the same
        // canTeleport check that teleport applies.
        lines.add(tr(MetricsClientHandler.canTeleport() ? "metrics.gui.slow.tooltip.teleport" : "metrics.gui.slow.tooltip.locked"));
        return lines;
    }

    private List<Component> slowWindowTooltip() {
        // Time left in the 600,000 ms window, never negative, matching the progress bar drawn in
        // drawSlowProcesses.
        long remaining = Math.max(0L, 600_000L - MetricsClientHandler.slowWindowElapsedMillis());
        return List.of(
                tr("metrics.gui.slow.window.remaining", formatRemaining(remaining)),
                tr("metrics.gui.slow.window.marker")
        );
    }

    private void teleport(SlowProcess process) {
        // When teleporting is not permitted the screen stays open and shows a flash message;
        // otherwise the packet is sent and the screen closes.
        if (!MetricsClientHandler.canTeleport()) {
            flash(tr("metrics.gui.teleport_unavailable"));
            return;
        }
        MetricsTeleportPacket.sendToServer(process.dimension(), process.pos());
        onClose();
    }

    private int detailRow(GuiGraphicsExtractor gfx, int x, int y, int w, String label, String value) {
        gfx.text(font, label, x + 8, y, TEXT_DIM);
        // The value may use the width left of the panel after its 8 px margins, the label and a 6
        // px gap, and is truncated with "..." if longer.
        int valueW = w - 16 - font.width(label) - 6;
        value = fit(value, valueW);
        gfx.text(font, value, x + w - 8 - font.width(value), y, TEXT);
        return y + 12;
    }

    private void drawFooter(GuiGraphicsExtractor gfx, Layout l, MetricsSnapshot snapshot, int mouseX, int mouseY) {
        gfx.fill(l.x(), l.footerY() - 4, l.x() + l.w(), l.footerY() - 3, PANEL_LINE);
        int buttonH = 16;
        int y = l.footerY() + 2;
        int gap = 4;
        int feedbackSize = 20;
        int resetW = 62;
        int refreshW = 54;
        // Buttons are laid out right to left from the panel edge: feedback (20 px), reset (62 px)
        // and refresh (54 px), with 4 px gaps.
        int feedbackX = l.x() + l.w() - feedbackSize;
        int resetX = feedbackX - gap - resetW;
        int refreshX = resetX - gap - refreshW;

        // The reset button shows its confirm label in red while armed; when it is not armed but
        // resetting is not allowed, it is drawn dim, yet it stays clickable so that activateReset
        // can explain why.
        boolean resetArmed = System.currentTimeMillis() < resetArmedUntil;
        boolean canReset = MetricsClientHandler.canReset();
        Component resetLabel = resetArmed ? tr("metrics.gui.button.confirm") : tr("metrics.gui.button.reset");
        int resetColor = resetArmed ? RED : canReset ? TEXT : TEXT_DIM;

        // Must be written before drawFeedbackIcon, which reads this rectangle to place the
        // envelope and test hover.
        feedbackRect[0] = feedbackX;
        feedbackRect[1] = y;
        feedbackRect[2] = feedbackSize;
        feedbackRect[3] = buttonH;

        drawButton(gfx, refreshX, y, refreshW, buttonH, tr("metrics.gui.button.refresh"), TEXT, mouseX, mouseY);
        drawButton(gfx, resetX, y, resetW, buttonH, resetLabel, resetColor, mouseX, mouseY);
        // Feedback button: hover effect only, icon drawn separately
        drawButton(gfx, feedbackX, y, feedbackSize, buttonH, Component.empty(), TEXT_DIM, mouseX, mouseY);
        drawFeedbackIcon(gfx, mouseX, mouseY);

        clickTargets.add(new UiBtn(refreshX, y, refreshW, buttonH, Component.empty(), TEXT, MetricsClientHandler::requestNow));
        clickTargets.add(new UiBtn(resetX, y, resetW, buttonH, Component.empty(), resetColor, this::activateReset));
        clickTargets.add(new UiBtn(feedbackX, y, feedbackSize, buttonH, Component.empty(), TEXT_DIM, this::openFeedback));

        // The hint text gets the space left of the refresh button minus 12 px and is truncated to
        // fit.
        int hintW = refreshX - l.x() - 12;
        String hint = snapshot == null
                ? tr("metrics.gui.footer.hint").getString()
                : tr("metrics.gui.footer.updated", relativeTime(MetricsClientHandler.lastUpdateMillis())).getString();
        gfx.text(font, fit(hint, hintW), l.x() + 2, l.footerY() + 6, TEXT_DIM);
    }

    private void drawButton(GuiGraphicsExtractor gfx, int x, int y, int w, int h,
                            Component label, int color, int mouseX, int mouseY) {
        boolean hovered = mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
        gfx.fill(x, y, x + w, y + h, hovered ? 0xFF2A3548 : 0xFF151C26);
        border(gfx, x, y, w, h, hovered ? TEXT_DIM : PANEL_LINE);
        // An empty label draws only the box and border, which the feedback button uses for its
        // icon.
        if (label.getString().isEmpty()) return;
        gfx.centeredText(font, label, x + w / 2, y + (h - font.lineHeight) / 2 + 1, color);
    }

    private void drawTab(GuiGraphicsExtractor gfx, int x, int y, int w, int h, Component label, boolean active) {
        gfx.fill(x, y, x + w, y + h, active ? 0xFF2A3548 : 0xFF151C26);
        border(gfx, x, y, w, h, active ? GOLD : PANEL_LINE);
        gfx.centeredText(font, label, x + w / 2, y + (h - font.lineHeight) / 2 + 1, active ? GOLD : TEXT_DIM);
    }

    private void drawFeedbackIcon(GuiGraphicsExtractor gfx, int mouseX, int mouseY) {
        int fx = feedbackRect[0];
        int fy = feedbackRect[1];
        int fw = feedbackRect[2];
        int fh = feedbackRect[3];
        int envW = 12;
        int envH = 8;
        // The 12×8 envelope is centred inside the feedback button and turns white on hover.
        int ex = fx + (fw - envW) / 2;
        int ey = fy + (fh - envH) / 2;
        boolean hovered = mouseX >= fx && mouseX < fx + fw && mouseY >= fy && mouseY < fy + fh;
        int color = hovered ? 0xFFFFFFFF : BLUE;
        // Envelope body
        gfx.fill(ex, ey, ex + envW, ey + envH, color);
        // Interior (dark, leaving ~1px border all around)
        gfx.fill(ex + 1, ey + 1, ex + envW - 1, ey + envH - 1, BG);
        // Flap lines
        for (int i = 0; i < 5; i++) {
            // Two diagonal runs of five 1 px dots from the top corners toward the centre form the
            // flap; with envW 12 they end at ex+5 and ex+6, meeting in the middle.
            gfx.fill(ex + 1 + i, ey + 1 + i, ex + 2 + i, ey + 2 + i, color);          // top-left
            gfx.fill(ex + envW - 2 - i, ey + 1 + i, ex + envW - 1 - i, ey + 2 + i, color); // top-right
        }
        if (hovered) {
            List<Component> fb = new ArrayList<>();
            fb.add(tr("metrics.gui.feedback.l1"));
            fb.add(tr("metrics.gui.feedback.l2"));
            tooltip = fb;
        }
    }

    private void drawFlash(GuiGraphicsExtractor gfx, Layout l) {
        // Nothing is drawn once the 2.5 s window has passed or when the message is empty.
        if (System.currentTimeMillis() >= flashUntil || flash.getString().isEmpty()) return;
        // The flash sits just above the footer, but never above 4 px below the chart top on short
        // windows.
        int flashY = Math.max(l.chartY() + 4, l.footerY() - 14);
        gfx.centeredText(font, flash, width / 2, flashY, BLUE);
    }

    private ChartDataset dataset(MetricsSnapshot snapshot) {
        // No snapshot gives an empty dataset, and the chart shows its empty message.
        if (snapshot == null) return new ChartDataset(List.of(), 0L, false, false);
        if (mode == Mode.VOLUME && selected == null) {
            return new ChartDataset(List.of(), 0L, false, true);
        }

        List<HopStats> hops = selected == null ? snapshot.hops() : snapshot.channel(selected).hops();
        List<ChartBar> bars = new ArrayList<>(4);
        long max = 0L;
        boolean hasData = false;
        for (int index = 0; index < 4; index++) {
            Stats stats = hopStats(hops, index);
            // hasData depends on operation counts, not on the plotted value, so a hop with
            // operations but zero volume still counts as data.
            long value = switch (mode) {
                case OPERATIONS -> stats.operations();
                case VOLUME -> stats.amount();
                case LATENCY -> stats.averageNanos();
            };
            if (stats.operations() > 0L) hasData = true;
            max = Math.max(max, value);
            // Only VOLUME-mode bars carry a unit string, which barTooltip uses to decide whether
            // to add a volume line.
            bars.add(new ChartBar(hopName(index), hopRange(index), value, stats, mode == Mode.VOLUME ? unit() : "", HOP_COLORS[index]));
        }
        return new ChartDataset(bars, max, hasData, false);
    }

    private List<Component> barTooltip(ChartBar bar) {
        List<Component> lines = new ArrayList<>();
        lines.add(tr("metrics.gui.chart.bar_title", bar.label(), bar.range()));
        lines.add(tr("metrics.gui.tooltip.operations", formatCount(bar.stats().operations())));
        lines.add(tr("metrics.gui.tooltip.attempts", formatCount(bar.stats().attempts())));
        lines.add(tr("metrics.gui.tooltip.success", formatPercent(bar.stats().successRate(), bar.stats().attempts())));
        if (bar.unit() != null && !bar.unit().isEmpty()) {
            lines.add(tr("metrics.gui.tooltip.volume", formatCount(bar.stats().amount()), bar.unit()));
        }
        lines.add(tr("metrics.gui.tooltip.latency", bar.stats().operations() > 0L ? formatLatency(bar.stats().averageNanos()) : tr("metrics.gui.none")));
        return lines;
    }

    private Stats stats(MetricsSnapshot snapshot) {
        if (snapshot == null) return Stats.EMPTY;
        // With all channels selected the snapshot's totals are used; otherwise the selected
        // channel's own stats.
        return selected == null ? snapshot.total() : snapshot.channel(selected).stats();
    }

    private String volumeText(Stats stats) {
        if (selected == null) {
            // With all channels selected the amounts mix different units, so no number is shown.
            return tr("metrics.gui.mixed_units").getString();
        }
        return formatCount(stats.amount()) + " " + unit();
    }

    private String unit() {
        return unit(selected);
    }

    private String unit(CableType channel) {
        if (channel == null) return "";
        // Maps each cable type to a translated unit name; the null (all-channels) case gets an
        // empty string.
        return switch (channel) {
            case ITEM -> tr("metrics.gui.unit.items").getString();
            case FLUID -> tr("metrics.gui.unit.fluid").getString();
            case ENERGY -> tr("metrics.gui.unit.energy").getString();
            case GAS, UNIVERSAL, REDSTONE -> tr("metrics.gui.unit.gas").getString();
            case ENTITY -> tr("metrics.gui.unit.entities").getString();
        };
    }

    private void activateReset() {
        long now = System.currentTimeMillis();
        if (!MetricsClientHandler.canReset()) {
            flash(tr("metrics.gui.reset_unavailable"));
            return;
        }
        // The second click inside the confirm window resets and disarms; the first click only arms
        // for RESET_CONFIRM_MS and asks for confirmation.
        if (now < resetArmedUntil) {
            resetArmedUntil = 0L;
            MetricsClientHandler.reset();
            flash(tr("metrics.gui.reset_requested"));
            return;
        }
        resetArmedUntil = now + RESET_CONFIRM_MS;
        flash(tr("metrics.gui.reset_confirm"));
    }

    private void openFeedback() {
        try {
            // Any exception, including a malformed URI, is caught and reported as a flash message
            // rather than escaping the click handler.
            clickUrlAction(minecraft, this, new URI(FEEDBACK_URL));
        } catch (Exception exception) {
            flash(tr("metrics.gui.feedback.error"));
        }
    }

    private void flash(Component message) {
        flash = message;
        // Each new flash replaces the previous message and restarts the 2.5 s display window.
        flashUntil = System.currentTimeMillis() + 2_500L;
    }

    private Component channelName(CableType channel) {
        if (channel == null) return tr("metrics.gui.channel.all");
        // Translation keys are built from the enum name in lower case using Locale.ROOT, so they
        // do not change with the system locale.
        return tr("metrics.gui.channel." + channel.name().toLowerCase(Locale.ROOT));
    }

    private Component modeName(Mode target) {
        return tr("metrics.gui.mode." + target.name().toLowerCase(Locale.ROOT));
    }

    private static Component hopName(int index) {
        // Index 0 to 2 select the short, medium and long names; any other index, including 3,
        // falls to "extreme".
        return tr(switch (index) {
            case 0 -> "metrics.gui.hop.short";
            case 1 -> "metrics.gui.hop.medium";
            case 2 -> "metrics.gui.hop.long";
            default -> "metrics.gui.hop.extreme";
        });
    }

    private static Component hopRange(int index) {
        return tr(switch (index) {
            case 0 -> "metrics.gui.hop.short.range";
            case 1 -> "metrics.gui.hop.medium.range";
            case 2 -> "metrics.gui.hop.long.range";
            default -> "metrics.gui.hop.extreme.range";
        });
    }

    /**
     * Matches on each entry's bucket field rather than its list position, so hops may arrive in
     * any order or with gaps; a missing bucket reads as Stats.EMPTY.
     */
    private static Stats hopStats(List<HopStats> hops, int bucket) {
        for (HopStats hop : hops) {
            if (hop.bucket() == bucket) return hop.stats();
        }
        return Stats.EMPTY;
    }

    private static int channelColor(CableType channel) {
        return switch (channel) {
            case ITEM -> GOLD;
            case FLUID -> 0xFF9CCFFF;
            case ENERGY -> 0xFFFF8E64;
            case GAS -> GREEN;
            case UNIVERSAL, REDSTONE -> 0xFFE7ECF3;
            case ENTITY -> 0xFFC792EA;
        };
    }

    private static Component tr(String key, Object... args) {
        return Component.translatable(key, args);
    }

    private Component chartTitle() {
        return tr("metrics.gui.chart.title." + mode.name().toLowerCase(Locale.ROOT));
    }

    private String chartUnit(ChartDataset dataset, double maxValue) {
        // A unit label is shown only for charts that actually plot data; OPERATIONS has no unit.
        if (!dataset.hasData() || dataset.needsChannel()) return "";
        return switch (mode) {
            case OPERATIONS -> "";
            case VOLUME -> unit();
            case LATENCY -> latencyScale(maxValue).unit();
        };
    }

    private String formatAxis(long value, double maxValue) {
        return switch (mode) {
            case OPERATIONS, VOLUME -> formatCount(value);
            // Latency axis values are scaled by the unit chosen for the chart maximum, so every
            // label on the axis uses the same unit.
            case LATENCY -> value <= 0L ? "0" : latencyScale(maxValue).format(value);
        };
    }

    /**
     * Measures the four axis labels exactly as drawChartPanel will format them, so plotLeft leaves
     * enough room for the widest one.
     */
    private int axisLabelWidth(ChartDataset dataset, double maxValue) {
        if (!dataset.hasData() || dataset.needsChannel()) return 0;
        int width = 0;
        for (int line = 0; line <= 3; line++) {
            long value = Math.round(maxValue * line / 3D);
            width = Math.max(width, font.width(formatAxis(value, maxValue)));
        }
        return width;
    }

    /**
     * Chooses ns, µs, ms or s from the chart maximum, with more decimals for small leading values.
     * Example: 5,000 ns gives µs with one decimal ("5.0"); 50,000 ns gives µs with none, so 16,667
     * ns prints as "17".
     */
    private static ValueScale latencyScale(double nanos) {
        if (nanos < 1_000D) return new ValueScale("ns", 1D, 0);
        if (nanos < 1_000_000D) {
            double micros = nanos / 1_000D;
            return new ValueScale("\u00b5s", 1_000D, micros < 10D ? 1 : 0);
        }
        if (nanos < 1_000_000_000D) {
            double millis = nanos / 1_000_000D;
            return new ValueScale("ms", 1_000_000D, millis < 10D ? 2 : 1);
        }
        return new ValueScale("s", 1_000_000_000D, 2);
    }

    private String formatPercent(double rate, long attempts) {
        if (attempts <= 0L) return tr("metrics.gui.none").getString();
        // rate is a fraction: 0.873 prints as "87.3%". Zero attempts give the "none" text instead
        // of a percentage.
        return String.format(Locale.ROOT, "%.1f%%", rate * 100D);
    }

    private static String formatMicros(long nanos) {
        // Always microseconds with one decimal, negatives clamped to 0. Example: 1,234,567 ns
        // becomes "1234.6 us".
        return String.format(Locale.ROOT, "%.1f us", Math.max(0L, nanos) / 1_000D);
    }

    private String formatLatency(long nanos) {
        // Zero or negative latency reads as "none"; otherwise the largest unit that keeps the
        // value at 1 or more, with two decimals.
        if (nanos <= 0L) return tr("metrics.gui.none").getString();
        if (nanos < 1_000L) return nanos + " ns";
        if (nanos < 1_000_000L) return String.format(Locale.ROOT, "%.2f us", nanos / 1_000D);
        if (nanos < 1_000_000_000L) return String.format(Locale.ROOT, "%.2f ms", nanos / 1_000_000D);
        return String.format(Locale.ROOT, "%.2f s", nanos / 1_000_000_000D);
    }

    private static String formatCount(long value) {
        // Negatives show as "0"; 1,500 becomes "1.5K", and 2,000 formats as "2.0K", which trim
        // turns into "2K".
        if (value < 0L) return "0";
        if (value < 1_000L) return Long.toString(value);
        if (value < 1_000_000L) return trim(String.format(Locale.ROOT, "%.1fK", value / 1_000D));
        if (value < 1_000_000_000L) return trim(String.format(Locale.ROOT, "%.1fM", value / 1_000_000D));
        return trim(String.format(Locale.ROOT, "%.1fB", value / 1_000_000_000D));
    }

    private static String trim(String value) {
        return value.replace(".0K", "K").replace(".0M", "M").replace(".0B", "B");
    }

    private String relativeTime(long epochMillis) {
        if (epochMillis <= 0L) return tr("metrics.gui.never").getString();
        // Clock skew that puts the timestamp in the future is clamped to 0 seconds and reads as
        // "now"; anything under 5 s also reads as "now".
        long seconds = Math.max(0L, (System.currentTimeMillis() - epochMillis) / 1_000L);
        if (seconds < 5L) return tr("metrics.gui.relative.now").getString();
        if (seconds < 60L) return tr("metrics.gui.relative.seconds", seconds).getString();
        long minutes = seconds / 60L;
        if (minutes < 60L) return tr("metrics.gui.relative.minutes", minutes).getString();
        long hours = minutes / 60L;
        if (hours < 24L) return tr("metrics.gui.relative.hours", hours).getString();
        return tr("metrics.gui.relative.days", hours / 24L).getString();
    }

    private String formatRemaining(long millis) {
        // Rounds up to whole seconds, so 59,001 ms becomes 60 s and is shown as one minute rather
        // than 59 seconds.
        long seconds = Math.max(0L, (millis + 999L) / 1_000L);
        long minutes = seconds / 60L;
        long remainder = seconds % 60L;
        if (minutes <= 0L) {
            return tr("metrics.gui.duration.seconds", remainder).getString();
        }
        if (remainder <= 0L) {
            return tr("metrics.gui.duration.minutes", minutes).getString();
        }
        return tr("metrics.gui.duration.minutes_seconds", minutes, remainder).getString();
    }

    private String fit(String value, int maxWidth) {
        // A non-positive width leaves the text untouched; otherwise characters are dropped from
        // the end until text plus "..." fits, and if nothing fits only "..." is returned.
        if (maxWidth <= 0 || font.width(value) <= maxWidth) return value;
        String suffix = "...";
        String fitted = value;
        while (!fitted.isEmpty() && font.width(fitted + suffix) > maxWidth) {
            fitted = fitted.substring(0, fitted.length() - 1);
        }
        return fitted + suffix;
    }

    private static double niceMax(long value) {
        if (value <= 0L) return 1D;
        // Scales the value to the range 1..10, rounds it up to 1, 2, 5 or 10, and scales back.
        // Example: 370 has magnitude 100 and normalized 3.7, which rounds up to 5 and gives 500.
        double magnitude = Math.pow(10D, Math.floor(Math.log10(value)));
        double normalized = value / magnitude;
        double nice = normalized <= 1D ? 1D : normalized <= 2D ? 2D : normalized <= 5D ? 5D : 10D;
        return nice * magnitude;
    }

    /**
     * Linear blend of the red, green and blue channels by amount (0 keeps first, 1 gives second);
     * the result is always fully opaque, whatever the inputs' alpha.
     */
    private static int mix(int first, int second, double amount) {
        int alpha = 0xFF;
        int red = (int) (((first >> 16) & 0xFF) * (1D - amount) + ((second >> 16) & 0xFF) * amount);
        int green = (int) (((first >> 8) & 0xFF) * (1D - amount) + ((second >> 8) & 0xFF) * amount);
        int blue = (int) ((first & 0xFF) * (1D - amount) + (second & 0xFF) * amount);
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }

    private void panelBox(GuiGraphicsExtractor gfx, int x, int y, int w, int h) {
        gfx.fill(x, y, x + w, y + h, PANEL_BG);
        border(gfx, x, y, w, h, PANEL_LINE);
    }

    /**
     * Four 1 px strips drawn inside the given rectangle, so a border never grows the box.
     */
    private static void border(GuiGraphicsExtractor gfx, int x, int y, int w, int h, int color) {
        gfx.fill(x, y, x + w, y + 1, color);
        gfx.fill(x, y + h - 1, x + w, y + h, color);
        gfx.fill(x, y, x + 1, y + h, color);
        gfx.fill(x + w - 1, y, x + w, y + h, color);
    }

    private record UiBtn(int x, int y, int w, int h, Component label, int color, Runnable action) {
        /**
         * Half-open bounds: the left and top edges count as inside, the right and bottom edges do
         * not, matching the hover tests used while drawing.
         */
        boolean contains(double mouseX, double mouseY) {
            return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
        }
    }

    /**
     * Pixel positions and sizes of every section for one frame; a height or width of 0 means that
     * section is hidden.
     */
    private record Layout(int x, int y, int w, int h, int headerH, int tabsY, int tabsH,
                          int summaryY, int summaryH, int modeY, int modeH, int chartY, int chartH,
                          int footerY, int footerH, int detailsW, int detailsH,
                          int slowY, int slowH) {
    }

    private record ChartBar(Component label, Component range, long value, Stats stats, String unit, int color) {
    }

    /**
     * needsChannel marks VOLUME mode with no channel selected; bars is empty in that case and when
     * there is no snapshot.
     */
    private record ChartDataset(List<ChartBar> bars, long maxValue, boolean hasData, boolean needsChannel) {
    }

    private record ValueScale(String unit, double divisor, int decimals) {
        String format(long value) {
            // Divides by the scale's divisor and prints the scale's number of decimals; negative
            // values are clamped to 0 first.
            return String.format(Locale.ROOT, "%." + decimals + "f", Math.max(0L, value) / divisor);
        }
    }
}
