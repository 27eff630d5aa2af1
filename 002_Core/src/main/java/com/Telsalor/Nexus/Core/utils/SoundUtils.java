/*
 * Plays block sounds at a position to all nearby players, with a fixed quiet sound that is skipped
 * when a muffler is installed.
 */
package com.Telsalor.Nexus.Core.utils;

import com.Telsalor.Nexus.Core.itemStackHandler.RestrictedItemStackHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;

public class SoundUtils {
    public static void playSoundHideoutMuffler(Level level, BlockPos worldPosition, RestrictedItemStackHandler itemHandler, int[] outputSlot,SoundEvent soundEvent){
        // Plays at volume 0.3 and pitch 1 only when ModUtils.getMuffler returns less than 1.
        if (ModUtils.getMuffler(itemHandler, outputSlot) < 1)
            level.playSound(null, worldPosition, soundEvent, SoundSource.BLOCKS, 0.3f, 1f);
    }

    public static void playSound(Level level, BlockPos worldPosition, SoundSource soundSource, SoundEvent soundEvent, float volume, float pitch){
        level.playSound(null, worldPosition, soundEvent, soundSource, volume, pitch);
    }

}
