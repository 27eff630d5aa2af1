/*
 * Shortens a recipe duration by installed speed upgrades and machine level, using integer division
 * and never going below a minimum tick count.
 */
package com.Telsalor.Nexus.Core.utils;

import com.Telsalor.Nexus.Core.itemStackHandler.RestrictedItemStackHandler;

public class ProgressUtils {
    public static int setMaxProgress(int machineLevel, int recipeDuration, RestrictedItemStackHandler itemHandler, int[] UPGRADE_SLOTS, int minimum_tick) {
        int halfDuration = recipeDuration / 2;
        int speedReduction = halfDuration / 16;
        int speed = ModUtils.getSpeed(itemHandler, UPGRADE_SLOTS);
        int reducedDuration = speed * speedReduction;
        int reducedLevel = machineLevel * (halfDuration / 8);

        recipeDuration = recipeDuration - reducedDuration - reducedLevel;

        // For example, duration 200 gives half 100, a per-speed cut of 6 and a per-level cut of
        // 12. Speed 2 at level 1 gives 200 − 12 − 12 = 176, unless minimum_tick is larger.
        return Math.max(recipeDuration, minimum_tick);
    }

}
