/*
 * Client-only per-tick hook that, while the tool is enabled in the config, drives the structure
 * preview and the tool logic for the local player holding a BuildTool in the main hand.
 */
package com.Telsalor.Nexus.Satisfactory.BuildTool.events;

import com.Telsalor.Nexus.Satisfactory.BuildTool.config.Config;
import com.Telsalor.Nexus.Satisfactory.BuildTool.item.BuildTool;
import com.Telsalor.Nexus.Satisfactory.BuildTool.utils.StructurePreview;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(value = Dist.CLIENT, modid = "satisfactory_build_tool")
public class ClientEvents {

    @SubscribeEvent // on the game bus
    public static void onPlayerTick(final PlayerTickEvent.Pre event) {
        if (!Config.enable_buildtool) return;
        Player player = event.getEntity();

        if (player == null) return;
        if (Minecraft.getInstance().player == null) return;
        // Player tick events also fire for other players' entities in the client world; only the
        // local player passes this check.
        if (!player.equals(Minecraft.getInstance().player)) return;
        if (player.level() == null || !player.level().isClientSide()) return;

        // Update preview position
        if (player.getMainHandItem().getItem() instanceof BuildTool) {
            StructurePreview.updatePreviewPosition(player);
            BuildTool.onPlayerTick(player);
        }

    }
}
