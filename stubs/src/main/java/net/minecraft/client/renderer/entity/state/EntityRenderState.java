// Stand-in for Minecraft's EntityRenderState: what an entity renderer draws from, taken from the entity each frame.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

public class EntityRenderState {
    public double x;
    public double y;
    public double z;
    public float ageInTicks;
    /** Packed block and sky light. */
    public int lightCoords = 0xF000F0;
    /** The name shown over the entity; null for none. */
    public Component nameTag;
    /** Where the name tag sits, relative to the entity; null for none. */
    public Vec3 nameTagAttachment;
}
