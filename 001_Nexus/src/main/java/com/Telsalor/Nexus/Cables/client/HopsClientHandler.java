/*
 * Passes a hop response to the cable configuration screen, but only when that screen is open and
 * is still showing the same position, face and channel; any other response is dropped.
 */
package com.Telsalor.Nexus.Cables.client;

import com.Telsalor.Nexus.Cables.networking.HopsResponsePacket;

import net.minecraft.client.Minecraft;

/** Client-side target of {@link HopsResponsePacket}. */
public final class HopsClientHandler {
    private HopsClientHandler() {
    }

    public static void handle(HopsResponsePacket packet) {
        if (Minecraft.getInstance().screen instanceof CableConfigScreen screen
                && screen.matchesHops(packet.pos(), packet.face(), packet.channel())) {
            screen.applyHops(packet.currentHops(), packet.maxHops(), packet.destinations());
        }
    }
}
