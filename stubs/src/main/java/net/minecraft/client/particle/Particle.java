// Stand-in for Minecraft's Particle: a client-side particle's position, motion, colour, size and life (never drawn).
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public abstract class Particle {
    protected final ClientLevel level;
    protected double x;
    protected double y;
    protected double z;
    protected float gravity;
    protected boolean hasPhysics = true;
    protected int lifetime;
    protected float rCol = 1.0F;
    protected float gCol = 1.0F;
    protected float bCol = 1.0F;
    protected float quadSize = 0.2F;

    /**
     * Here the lifetime stays 0, while Minecraft's constructor picks a random lifetime and sets
     * the particle's size.
     */
    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setColor(float r, float g, float b) {
        rCol = r;
        gCol = g;
        bCol = b;
    }

    public Particle scale(float scale) {
        quadSize *= scale;
        return this;
    }
}
