package com.Telsalor.Nexus.Mod.item.custom;

import net.minecraft.world.item.Item;

/**
 * Base of the five orbs: an item that knows its stage (0 to 2).
 */
public class Orb extends Item {
    private final int stage;

    public Orb(Properties properties, int stage) {
        super(properties);
        this.stage = stage;
    }

    public int getStage() {
        return stage;
    }
}
