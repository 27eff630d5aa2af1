/*
 * Forwards presses of the pet position key binding to the server. On each client key event, a
 * queued click is consumed and one TogglePetPositionPacket is sent, leaving the toggle itself to
 * the server.
 */
package com.telsalor.nexus.companion.client;

import com.telsalor.nexus.companion.InfinityNexusCompanion;
import com.telsalor.nexus.companion.networking.ModMessages;
import com.telsalor.nexus.companion.networking.packet.TogglePetPositionPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.InputEvent;

@EventBusSubscriber(modid = InfinityNexusCompanion.MOD_ID, value = Dist.CLIENT)
public class ForgeClientEvents {
    @SubscribeEvent
    public static void onKeyInput(InputEvent.Key event) {
        LocalPlayer player = Minecraft.getInstance().player;
        // While no player exists, clicks are not consumed, so they stay queued and are sent once a
        // player is present.
        if (player == null) {
            return;
        }

        if (KeyBindings.togglePetPositionKey.consumeClick()) {
            InfinityNexusCompanion.LOGGER.info("[DEBUG] Tecla Z pressionada, enviando packet...");
            // A send failure is logged with its stack trace and not rethrown, so input handling
            // goes on.
            try {
                ModMessages.sendToServer(new TogglePetPositionPacket());
                InfinityNexusCompanion.LOGGER.info("[DEBUG] Packet enviado com sucesso!");
            } catch (Exception e) {
                InfinityNexusCompanion.LOGGER.error("[DEBUG] Erro ao enviar packet: " + e.getMessage(), e);
            }
        }
    }
}
