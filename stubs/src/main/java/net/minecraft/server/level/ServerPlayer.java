// Stand-in for Minecraft's ServerPlayer: keeps every message it receives, so the host can print them and tests can read them.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    public final net.minecraft.server.network.ServerGamePacketListenerImpl connection = new net.minecraft.server.network.ServerGamePacketListenerImpl(this);
    private final MinecraftServer server;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    private final PlayerAdvancements advancements;
    private final List<Component> messages = new ArrayList<>();
    private Consumer<Component> messageListener = m -> {
    };

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
        this.advancements = new PlayerAdvancements(this);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) level;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public PlayerAdvancements getAdvancements() {
        return advancements;
    }

    @Override
    public PermissionSet permissions() {
        return server.getProfilePermissions(getGameProfile());
    }

    @Override
    public boolean isCreative() {
        return gameMode.getGameModeForPlayer() == GameType.CREATIVE;
    }

    @Override
    public boolean isSpectator() {
        return gameMode.getGameModeForPlayer() == GameType.SPECTATOR;
    }

    public boolean setGameMode(GameType type) {
        return gameMode.changeGameModeForPlayer(type);
    }

    @Override
    public void sendSystemMessage(Component message) {
        messages.add(message);
        messageListener.accept(message);
    }

    @Override
    public void sendOverlayMessage(Component message) {
        sendSystemMessage(message);
    }

    /** A system message, on the action bar when overlay is set. */
    public void sendSystemMessage(Component message, boolean overlay) {
        if (overlay) sendOverlayMessage(message);
        else sendSystemMessage(message);
    }

    /** Stand-in only: every message this player received, oldest first. */
    public List<Component> receivedMessages() {
        return messages;
    }

    /** Stand-in only: called with each message as it arrives. */
    public void setMessageListener(Consumer<Component> listener) {
        messageListener = listener;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, position(), level(), permissions(), getName().getString(), getName(), server, this);
    }

    public Vec3 getEyePosition() {
        return position().add(0, 1.62, 0);
    }
    /** Opens the menu here; when this is the client's player, the client opens its copy in the registered screen. */
    @Override
    public java.util.OptionalInt openMenu(net.minecraft.world.MenuProvider provider) {
        return openMenu(provider, buffer -> {
        });
    }

    /** NeoForge's form for a block's menu: the position is the extra data. */
    @Override
    public java.util.OptionalInt openMenu(net.minecraft.world.MenuProvider provider, net.minecraft.core.BlockPos pos) {
        return openMenu(provider, buffer -> buffer.writeBlockPos(pos));
    }

    @Override
    public java.util.OptionalInt openMenu(net.minecraft.world.MenuProvider provider, Consumer<net.minecraft.network.RegistryFriendlyByteBuf> extraDataWriter) {
        java.util.OptionalInt id = super.openMenu(provider);
        if (id.isPresent()) net.neoforged.neoforge.network.registration.NetworkRegistry.openScreen(this, containerMenu, provider.getDisplayName(), extraDataWriter);
        return id;
    }

    /** Each tick the open menu sends its changes to the client. */
    @Override
    public void tick() {
        super.tick();
        containerMenu.broadcastChanges();
    }

    /** Closes the menu here and on the client. */
    @Override
    public void closeContainer() {
        int id = containerMenu.containerId;
        boolean open = hasContainerOpen();
        super.closeContainer();
        if (open) net.neoforged.neoforge.network.registration.NetworkRegistry.closeScreen(this, id);
    }
}
