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
}
