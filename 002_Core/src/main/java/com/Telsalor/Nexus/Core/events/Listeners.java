/*
 * Turns a golden axe that carries the GOLDEN_AXE_EDITOR component into a region selector. The
 * player must be server-side, not a spectator, and have owner-level command permission. A left
 * click on a block stores that block as the player's first corner, and a right click stores it as
 * the second. Both corners go into CopyPaste's shared maps, keyed by player name. The handled
 * click is cancelled so the block is neither broken nor used. Separately, every level load resets
 * the cached fake player.
 */
package com.Telsalor.Nexus.Core.events;

import com.Telsalor.Nexus.Core.InfinityNexusCore;
import com.Telsalor.Nexus.Core.commands.CopyPaste;
import com.Telsalor.Nexus.Core.component.CoreDataComponents;
import com.Telsalor.Nexus.Core.utils.GetFakePlayer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.LevelEvent;

@EventBusSubscriber(modid = "infinity_nexus_core")
public class Listeners {

    @SubscribeEvent
    public static void onWorldLoad(LevelEvent.Load event) {
        // This fires for every level that loads, not only the overworld.
        GetFakePlayer.resetFakePlayer();
        InfinityNexusCore.LOGGER.info("FakePlayer resetado no carregamento do mundo!");
    }

    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        // The event is cancelled only when the helper returns true, so ordinary clicks are left
        // untouched and a selection click does not start breaking the block.
        event.setCanceled(handleAxeInteraction(event.getEntity(), event.getPos(), true));
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        event.setCanceled(handleAxeInteraction(event.getEntity(), event.getPos(), false));
    }

    private static boolean handleAxeInteraction(Player player, BlockPos pos, boolean isLeftClick) {
        // Client-side and spectator clicks return false, so the event proceeds normally, and the
        // ServerPlayer cast below relies on this check.
        if (!(player instanceof ServerPlayer) || player.isSpectator()) return false;

        ItemStack handItem = player.getMainHandItem();

        // Verifica se o item segurado é o Golden Axe
        if (handItem.is(Items.GOLDEN_AXE) &&
                player.permissions().hasPermission(Permissions.COMMANDS_OWNER) &&
                handItem.has(CoreDataComponents.GOLDEN_AXE_EDITOR)) {

            ServerPlayer serverPlayer = (ServerPlayer) player;
            // Corners are stored under this name string rather than the player's UUID.
            String playerName = player.getName().getString();

            if (isLeftClick) {
                // Apenas posição 1
                CopyPaste.playerPos1.put(playerName, pos);
                serverPlayer.sendSystemMessage(
                        Component.literal("§f[§bINC§f]: §aPos1 set to: §e" + pos.toShortString() + " §a(Left-click with golden axe)")
                );
            } else {
                // Apenas posição 2
                CopyPaste.playerPos2.put(playerName, pos);
                serverPlayer.sendSystemMessage(
                        Component.literal("§f[§bINC§f]: §aPos2 set to: §e" + pos.toShortString() + " §a(Right-click with golden axe)")
                );
            }
            return true;
        }

        return false;
    }
}
