// Stand-in for NeoForge's GrindstoneEvent: the grindstone's two inputs; OnTakeItem fires when the result is taken.
package net.neoforged.neoforge.event;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

public abstract class GrindstoneEvent extends Event {
    private final ItemStack top;
    private final ItemStack bottom;

    /**
     * xp is dropped here, unlike NeoForge, which keeps it for listeners to read or set.
     */
    protected GrindstoneEvent(ItemStack top, ItemStack bottom, int xp) {
        this.top = top;
        this.bottom = bottom;
    }

    public ItemStack getTopItem() {
        return top;
    }

    public ItemStack getBottomItem() {
        return bottom;
    }

    public static class OnTakeItem extends GrindstoneEvent {
        private final Player player;

        public OnTakeItem(Player player, ItemStack top, ItemStack bottom, int xp) {
            super(top, bottom, xp);
            this.player = player;
        }

        public Player getPlayer() {
            return player;
        }
    }
}
