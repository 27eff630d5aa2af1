/*
 * Client-side static store for ore highlight data. receiveHighlightData replaces the position set,
 * color and duration and stamps the time, and getHighlightedOres returns the set only while
 * isActive says that duration has not yet run out.
 */
package com.telsalor.nexus.companion.client;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;

public class OreHighlightClientHandler {
    private static Set<BlockPos> highlightedOres = Collections.emptySet();
    private static int highlightColor = 0x00FF00; // Verde por padrão
    private static long lastUpdateTime = 0;
    private static int durationTicks = 0;
    
    public static void receiveHighlightData(List<BlockPos> positions, int color, int duration) {
        highlightedOres = new HashSet<>(positions);
        highlightColor = color;
        durationTicks = duration;
        lastUpdateTime = System.currentTimeMillis();
    }
    
    public static void clearHighlights() {
        highlightedOres = Collections.emptySet();
        lastUpdateTime = 0;
    }
    
    public static Set<BlockPos> getHighlightedOres() {
        if (!isActive()) {
            return Collections.emptySet();
        }
        return highlightedOres;
    }
    
    public static int getHighlightColor() {
        return highlightColor;
    }
    
    public static boolean isActive() {
        // A zero timestamp means nothing was received or clearHighlights ran.
        if (lastUpdateTime == 0) return false;
        
        long elapsed = System.currentTimeMillis() - lastUpdateTime;
        // Ticks become wall-clock time at 50 ms each, so a duration of 100 ticks lasts 5000 ms
        // after receipt, whether or not the game is ticking. A duration of zero or less is never
        // active.
        long durationMs = durationTicks * 50L; // Aproximadamente 50ms por tick
        
        return elapsed < durationMs;
    }
}
