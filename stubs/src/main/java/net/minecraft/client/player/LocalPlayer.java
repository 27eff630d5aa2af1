// Stand-in for Minecraft's LocalPlayer: the client's twin of the logged-in server player; each client tick it takes the server player's place, rotation, health, game mode, inventory and synced attachments (as copies), as the server's updates would bring them.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;

public class LocalPlayer extends AbstractClientPlayer {
    public final ClientPacketListener connection;
    private final ServerPlayer server;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, ServerPlayer server) {
        super(level, server.getGameProfile());
        this.server = server;
        this.connection = new ClientPacketListener();
        setId(server.getId());
        syncFromServer();
    }

    /** What the server's updates bring: place, rotation, health and inventory of the twin. */
    public void syncFromServer() {
        setPos(server.getX(), server.getY(), server.getZ());
        setYRot(server.getYRot());
        setXRot(server.getXRot());
        setHealth(server.getHealth());
        Inventory from = server.getInventory();
        Inventory to = getInventory();
        for (int i = 0; i < from.getContainerSize(); i++) to.setItem(i, from.getItem(i).copy());
        to.setSelectedSlot(from.getSelectedSlot());
        server.syncAttachmentsTo(this);
    }

    public void setLevel(ClientLevel level) {
        this.level = level;
    }

    @Override
    public boolean isCreative() {
        return server.isCreative();
    }

    @Override
    public boolean isSpectator() {
        return server.isSpectator();
    }

    /** Closes the open menu here and (as the close packet would) on the server. */
    @Override
    public void closeContainer() {
        server.getServer().execute(server::closeContainer);
        clientSideCloseContainer();
    }

    public void clientSideCloseContainer() {
        containerMenu = inventoryMenu;
        Minecraft.getInstance().setScreen(null);
    }

    private final java.util.List<net.minecraft.network.chat.Component> shownMessages = new java.util.ArrayList<>();

    /** Shown on the client's action bar; kept so a check can read what the player saw. */
    @Override
    public void sendOverlayMessage(net.minecraft.network.chat.Component message) {
        shownMessages.add(message);
    }

    /** Shown in the client's chat; kept so a check can read what the player saw. */
    @Override
    public void sendSystemMessage(net.minecraft.network.chat.Component message) {
        shownMessages.add(message);
    }

    /** Every message the client itself showed (action bar and chat), oldest first. */
    public java.util.List<net.minecraft.network.chat.Component> shownMessages() {
        return shownMessages;
    }
}
