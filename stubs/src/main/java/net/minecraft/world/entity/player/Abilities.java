// Stand-in for Minecraft's Abilities: only what this project calls.
package net.minecraft.world.entity.player;

public class Abilities {
    /** Blocks are placed without using up items (creative). */
    public boolean instabuild;
    public boolean mayfly;
    public boolean flying;
    /** Whether the player may change blocks (false in adventure mode). */
    public boolean mayBuild = true;
}
