// Stand-in for NeoForge's EventHooks: where the host posts the events that decide a place or a pickup.
package net.neoforged.neoforge.event;

import net.minecraft.core.BlockPos;
import net.minecraft.util.TriState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

public final class EventHooks {
    private EventHooks() {
    }

    /** Posted after the block is set; true when a listener cancelled the placement. */
    public static boolean onBlockPlace(Entity entity, Level level, BlockPos pos, BlockState placed, BlockState replaced, BlockState against) {
        return NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, placed, replaced, against, entity)).isCanceled();
    }

    public static TriState fireItemPickupPre(ItemEntity item, Player player) {
        return NeoForge.EVENT_BUS.post(new ItemEntityPickupEvent.Pre(player, item)).canPickup();
    }

    /** Posted by a crafting result slot when the player takes the crafted stack. */
    public static void firePlayerCraftingEvent(Player player, net.minecraft.world.item.ItemStack crafted, net.minecraft.world.Container craftMatrix) {
        NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.PlayerEvent.ItemCraftedEvent(player, crafted, craftMatrix));
    }
}
