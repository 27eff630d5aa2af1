/*
 * Keeps the last metrics snapshot and its permissions in static fields, and schedules request
 * packets at most every five seconds while tick is called. Each request or reset stores its send
 * time in awaitingSince, and a response clears it. That single field drives isLoading and
 * hasTimedOut for the screen.
 */
package com.Telsalor.Nexus.Cables.client;

import com.Telsalor.Nexus.Cables.metrics.MetricsSnapshot;
import com.Telsalor.Nexus.Cables.networking.MetricsRequestPacket;
import com.Telsalor.Nexus.Cables.networking.MetricsResetPacket;
import com.Telsalor.Nexus.Cables.networking.MetricsResponsePacket;

/** Client-side state and requests for the metrics screen. */
public final class MetricsClientHandler {
    private static final long REFRESH_INTERVAL_MS = 5_000L;
    private static final long TIMEOUT_MS = 3_000L;

    private static MetricsSnapshot snapshot;
    private static boolean canReset;
    private static boolean canTeleport;
    private static long nextRequestAt;
    /**
     * -1 means no request is outstanding; any other value is the send time of the last request.
     */
    private static long awaitingSince = -1L;
    private static long snapshotReceivedAt;

    private MetricsClientHandler() {
    }

    /**
     * Clears the schedule so that the tick below sends a request at once when the screen opens.
     */
    public static void openSession() {
        nextRequestAt = 0L;
        awaitingSince = -1L;
        tick();
    }

    public static void tick() {
        long now = System.currentTimeMillis();
        if (now >= nextRequestAt) {
            request(now);
        }
    }

    public static void requestNow() {
        request(System.currentTimeMillis());
    }

    /**
     * Also counts as an outstanding request and pushes the next automatic refresh five seconds
     * out.
     */
    public static void reset() {
        long now = System.currentTimeMillis();
        MetricsResetPacket.sendToServer();
        awaitingSince = now;
        nextRequestAt = now + REFRESH_INTERVAL_MS;
    }

    public static void handle(MetricsResponsePacket packet) {
        snapshot = packet.snapshot();
        canReset = packet.canReset();
        canTeleport = packet.canTeleport();
        awaitingSince = -1L;
        snapshotReceivedAt = System.currentTimeMillis();
    }

    public static MetricsSnapshot snapshot() {
        return snapshot;
    }

    public static long lastUpdateMillis() {
        return snapshotReceivedAt;
    }

    /**
     * Extrapolates the server's elapsed time using the local time since receipt, clamped to 0
     * through 600000 ms. Example: the snapshot reports 120000 ms and it arrived 30000 ms ago,
     * giving 150000. A sum of 650000 would be capped to 600000.
     */
    public static long slowWindowElapsedMillis() {
        if (snapshot == null) {
            return 0L;
        }
        long sinceSnapshot = Math.max(0L, System.currentTimeMillis() - snapshotReceivedAt);
        long elapsed = snapshot.slowWindowElapsedMillis() + sinceSnapshot;
        return Math.max(0L, Math.min(600_000L, elapsed));
    }

    public static boolean canReset() {
        return canReset;
    }

    public static boolean canTeleport() {
        return canTeleport;
    }

    public static boolean isLoading() {
        return awaitingSince >= 0L;
    }

    /**
     * Becomes true once more than three seconds pass without a response, while isLoading stays
     * true.
     */
    public static boolean hasTimedOut() {
        return awaitingSince >= 0L && System.currentTimeMillis() - awaitingSince > TIMEOUT_MS;
    }

    private static void request(long now) {
        MetricsRequestPacket.sendToServer();
        awaitingSince = now;
        nextRequestAt = now + REFRESH_INTERVAL_MS;
    }
}
