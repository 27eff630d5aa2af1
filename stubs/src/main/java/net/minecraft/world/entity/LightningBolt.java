// Stand-in for Minecraft's LightningBolt: a bolt that lives a few ticks; a visual-only one harms nothing.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    private boolean visualOnly;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
    }

    public void setVisualOnly(boolean visualOnly) {
        this.visualOnly = visualOnly;
    }

    @Override
    public void tick() {
        super.tick();
        // A bolt flashes for a few ticks and is gone; the stand-in sets no fires.
        if (tickCount >= 3) discard();
    }
}
