/*
 * Hands out one MetricsData instance stored in the overworld's data storage, so every dimension
 * shares it.
 */
package com.Telsalor.Nexus.Cables.metrics;

import net.minecraft.server.level.ServerLevel;

public final class MetricsManager {
    private MetricsManager() {
    }

    public static MetricsData get(ServerLevel level) {
        return level.getServer().overworld().getDataStorage().computeIfAbsent(MetricsData.TYPE);
    }
}
