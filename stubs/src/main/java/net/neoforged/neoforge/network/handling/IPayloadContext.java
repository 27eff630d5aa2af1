// Stand-in for NeoForge's IPayloadContext: the receiving side of one payload.
package net.neoforged.neoforge.network.handling;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;

import java.util.concurrent.CompletableFuture;

public interface IPayloadContext {
    /** The sender on the server side; the client's own player on the client side. */
    Player player();

    /** Runs the work on the receiving side's main thread. */
    CompletableFuture<Void> enqueueWork(Runnable task);

    /** Sends a payload back to the side this one came from. */
    void reply(CustomPacketPayload payload);
}
