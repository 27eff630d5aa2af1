/*
 * Stops blocks that belong to tracked structures from being mined, broken, blown up or
 * right-clicked with a wrench-like item. Every handler asks isBlockProtected, which uses the
 * client tracker on the client and the per-level server tracker on the server. The annotation
 * registers the static handlers for the mod id, so nothing calls them directly.
 */
package com.Telsalor.Nexus.Satisfactory.BuildTool.events;

import com.Telsalor.Nexus.Satisfactory.BuildTool.client.ClientStructureTracker;
import com.Telsalor.Nexus.Satisfactory.BuildTool.utils.ServerStructureTracker;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;

@EventBusSubscriber(modid = "satisfactory_build_tool")
public class BuildToolProtectionEvents {

    /**
     * Checks if a block is currently registered as part of any active FICSIT structure.
     * On client: queries ClientStructureTracker.
     * On server: queries ServerStructureTracker.
     */
    public static boolean isBlockProtected(Level level, BlockPos pos) {
        // Any level that is neither client-side nor a ServerLevel is treated as unprotected.
        if (level.isClientSide()) {
            return ClientStructureTracker.findStructureContaining(pos, level) != null;
        } else if (level instanceof ServerLevel serverLevel) {
            return ServerStructureTracker.get(serverLevel).isProtectedBlock(pos);
        }
        return false;
    }

    @SubscribeEvent
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        // The event can arrive without a position, and then no block can be checked.
        if (event.getPosition().isEmpty()) return;
        
        BlockPos pos = event.getPosition().get();
        Player player = event.getEntity();
        Level level = player.level();

        if (isBlockProtected(level, pos)) {
            // Stop players from breaking FICSIT Structures by hand
            event.setNewSpeed(0.0f);
            event.setCanceled(true);
            player.sendOverlayMessage(Component.literal("⚠ FICSIT Property: Use the Build Tool (Destruction Mode) to dismantle!")
                    .withStyle(ChatFormatting.GOLD));
        }
    }

    @SubscribeEvent
    public static void onBlockBreak(BreakBlockEvent event) {
        // The event level is checked as a Level because isBlockProtected needs one; any other kind
        // is let through.
        if (event.getLevel() instanceof Level level) {
            if (isBlockProtected(level, event.getPos())) {
                event.setCanceled(true);
            event.getPlayer().sendOverlayMessage(Component.literal("⚠ FICSIT Property: Use the Build Tool (Destruction Mode) to dismantle!")
                    .withStyle(ChatFormatting.GOLD));
            }
        }
    }

    @SubscribeEvent
    public static void onExplosionDetonate(ExplosionEvent.Detonate event) {
        Level level = event.getLevel();
        // Removes protected positions from the affected list in place, so the explosion still goes
        // off but leaves those blocks standing.
        event.getAffectedBlocks().removeIf(pos -> isBlockProtected(level, pos));
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Level level = event.getLevel();
        BlockPos pos = event.getPos();
        
        if (!isBlockProtected(level, pos)) return;
        
        ItemStack held = event.getItemStack();
        // Empty hands skip the wrench check, so plain right clicks on structures still pass.
        if (held.isEmpty()) return;

        // Prevent wrenches from other mods from dismantling structures
        Identifier itemId = BuiltInRegistries.ITEM.getKey(held.getItem());
        String itemPath = itemId.getPath();

        // Any item whose registry path contains "wrench" is blocked
        if (itemPath.contains("wrench")) {
            event.setCanceled(true);
            // The event is cancelled on both sides, but the message is only sent when the level is
            // not client-side.
            if (!level.isClientSide()) {
                event.getEntity().sendOverlayMessage(Component.literal("⚠ Cannot wrench FICSIT structures! Use the Build Tool (Destruction Mode).")
                        .withStyle(ChatFormatting.RED));
            }
        }
    }
}
