// Stand-in for Minecraft's ClientPacketListener: the client's end of the connection, sending payloads to the server.
package net.minecraft.client.multiplayer;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class ClientPacketListener {
    public void send(CustomPacketPayload payload) {
        NetworkRegistry.sendToServer(payload);
    }
}
