// Stand-in for NeoForge's NetworkRegistry: the registered payloads and the loopback connection between the server and the one client. A payload crosses by being encoded with its StreamCodec and decoded again; the copy is handled on the receiving side's thread.
package net.neoforged.neoforge.network.registration;

import io.netty.handler.codec.DecoderException;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

public final class NetworkRegistry {
    private static final Map<Identifier, Registration<?>> PAYLOADS = new HashMap<>();

    private NetworkRegistry() {
    }

    static <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
                                                         IPayloadHandler<T> handler, boolean toServer, String version) {
        if (PAYLOADS.putIfAbsent(type.id(), new Registration<>(codec, handler, toServer, version)) != null)
            throw new IllegalStateException("Payload " + type.id() + " is already registered");
    }

    /** Client to server: handled on the server thread, with the client's server player as the sender. */
    public static void sendToServer(CustomPacketPayload payload) {
        ServerPlayer sender = Minecraft.getInstance().twin();
        Runnable handling = cross(payload, true, sender.registryAccess(), new Context(sender, true));
        sender.getServer().execute(handling);
    }

    /** Server to one player: handled on the client thread when that player is the client's; for any other player it is only encoded and decoded. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        Minecraft client = Minecraft.getInstance();
        boolean delivered = client != null && client.twin() == player;
        Runnable handling = cross(payload, false, player.registryAccess(), new Context(delivered ? client.player : player, false));
        if (delivered) client.execute(handling);
    }

    /** The open-screen packet: the menu's extra data crosses as bytes and the client opens its copy of the menu in the registered screen. */
    public static void openScreen(ServerPlayer player, AbstractContainerMenu menu, Component title, Consumer<RegistryFriendlyByteBuf> extraData) {
        Minecraft client = Minecraft.getInstance();
        if (client == null || client.twin() != player) return;
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(player.registryAccess());
        extraData.accept(buffer);
        client.execute(() -> {
            try {
                MenuScreens.create(menu.getType(), client, menu.containerId, title, buffer);
            } finally {
                buffer.release();
            }
            // The server's menu now sends its data values and changed slots to the client's copy, as the host's
            // container packets do.
            net.minecraft.world.inventory.AbstractContainerMenu clientMenu = client.player.containerMenu;
            if (clientMenu.containerId == menu.containerId) menu.setSynchronizer(new net.minecraft.world.inventory.ContainerSynchronizer() {
                @Override
                public void sendDataChange(net.minecraft.world.inventory.AbstractContainerMenu from, int id, int value) {
                    client.execute(() -> {
                        if (client.player.containerMenu == clientMenu) clientMenu.setData(id, value);
                    });
                }

                @Override
                public void sendSlotContents(net.minecraft.world.inventory.AbstractContainerMenu from) {
                    java.util.List<net.minecraft.world.item.ItemStack> items = new java.util.ArrayList<>();
                    for (net.minecraft.world.inventory.Slot slot : from.slots) items.add(slot.getItem().copy());
                    client.execute(() -> {
                        if (client.player.containerMenu != clientMenu) return;
                        for (int i = 0; i < items.size() && i < clientMenu.slots.size(); i++) {
                            net.minecraft.world.inventory.Slot slot = clientMenu.slots.get(i);
                            if (!net.minecraft.world.item.ItemStack.matches(slot.getItem(), items.get(i))) slot.set(items.get(i));
                        }
                    });
                }
            });
        });
    }

    /** The close-container packet: the client closes its copy of that menu (if it still shows it). */
    public static void closeScreen(ServerPlayer player, int containerId) {
        Minecraft client = Minecraft.getInstance();
        if (client == null || client.twin() != player) return;
        client.execute(() -> {
            if (client.player.containerMenu.containerId == containerId && client.player.hasContainerOpen()) client.player.clientSideCloseContainer();
        });
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> Runnable cross(CustomPacketPayload payload, boolean toServer, RegistryAccess access, Context context) {
        Identifier id = payload.type().id();
        Registration<T> registration = (Registration<T>) PAYLOADS.get(id);
        if (registration == null) throw new UnsupportedOperationException("Payload " + id + " is not registered");
        if (registration.toServer() != toServer)
            throw new UnsupportedOperationException("Payload " + id + " may only be sent " + (registration.toServer() ? "to the server" : "to clients"));
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(access);
        T copy;
        try {
            registration.codec().encode(buffer, (T) payload);
            copy = registration.codec().decode(buffer);
            if (buffer.isReadable()) throw new DecoderException("Payload " + id + " left " + buffer.readableBytes() + " bytes unread");
        } finally {
            buffer.release();
        }
        return () -> registration.handler().handle(copy, context);
    }

    private record Registration<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler,
                                                               boolean toServer, String version) {
    }

    /** The receiving side: its handler already runs on that side's thread, so enqueued work runs at once. */
    private record Context(Player player, boolean serverSide) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            task.run();
            return CompletableFuture.completedFuture(null);
        }

        @Override
        public void reply(CustomPacketPayload payload) {
            if (serverSide) sendToPlayer((ServerPlayer) player, payload);
            else sendToServer(payload);
        }
    }
}
