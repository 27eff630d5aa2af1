// Stand-in for Minecraft's SoundType: the sounds a block makes (not played by the stand-in).
package net.minecraft.world.level.block;

public final class SoundType {
    public static final SoundType METAL = new SoundType();

    private SoundType() {
    }
}
