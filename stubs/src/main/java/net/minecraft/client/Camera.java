// Stand-in for Minecraft's Camera: where the level is seen from (the player's eyes).
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    public Vec3 position() {
        Minecraft mc = Minecraft.getInstance();
        return mc == null || mc.player == null ? Vec3.ZERO : mc.player.getEyePosition();
    }
}
