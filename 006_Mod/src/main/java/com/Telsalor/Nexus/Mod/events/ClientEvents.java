/*
 * Client-side tick hooks: a per-player tick runs Creativity orb logic while the orb is held, and a
 * per-client tick drives structure preview controls and turns toolkit-collect key presses into
 * server packets.
 */
package com.Telsalor.Nexus.Mod.events;

import com.Telsalor.Nexus.Mod.config.ConfigUtils;
import com.Telsalor.Nexus.Mod.item.custom.orbs.Creativity;
import com.Telsalor.Nexus.Mod.networking.ModMessages;
import com.Telsalor.Nexus.Mod.networking.packet.ToolkitCollectC2SPacket;
import com.Telsalor.Nexus.Mod.utils.StructurePreview;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(Dist.CLIENT)
public class ClientEvents {

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Pre event){
        // The config flag is checked first, so a disabled orb costs nothing per tick.
        if (!ConfigUtils.enable_creativity_orb) return;

        Player player = event.getEntity();
        // Player ticks also fire for server-side players under an integrated server, so only
        // client-level players pass.
        if (!player.level().isClientSide()) return;

        // Only when the orb is held in either hand
        if (player.getMainHandItem().getItem() instanceof Creativity || player.getOffhandItem().getItem() instanceof Creativity) {
            Creativity.onPlayerTick(player);
        }
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();

        // Preview controls are processed every tick, even while a screen is open.
        StructurePreview.handleControls(minecraft);

        // Toolkit gather keybind — only handled when no screen is open
        if (minecraft.screen == null && minecraft.player != null) {
            // The while loop drains every queued click, sending one packet per press.
            while (KeyBindings.TOOLKIT_COLLECT.consumeClick()) {
                ModMessages.sendToServer(new ToolkitCollectC2SPacket());
            }
        }
    }

}
