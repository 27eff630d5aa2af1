// Stand-in for Minecraft's SoundEvent: an id and a hearing range (never played).
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public record SoundEvent(Identifier location, float fixedRange) {
    public static SoundEvent createVariableRangeEvent(Identifier location) {
        return new SoundEvent(location, 0.0F);
    }
}
