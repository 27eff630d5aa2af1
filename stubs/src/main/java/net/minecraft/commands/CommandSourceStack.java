// Stand-in for Minecraft's CommandSourceStack: who runs a command, where, with which permissions; messages go to that source.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandSourceStack {
    private static final Logger LOGGER = LoggerFactory.getLogger("Server");
    private static final SimpleCommandExceptionType NOT_PLAYER = new SimpleCommandExceptionType(Component.translatable("permissions.requires.player"));
    private final Entity source;
    private final Vec3 position;
    private final ServerLevel level;
    private final PermissionSet permissions;
    private final String textName;
    private final Component displayName;
    private final MinecraftServer server;
    private final Entity entity;

    public CommandSourceStack(Entity source, Vec3 position, ServerLevel level, PermissionSet permissions, String textName,
                              Component displayName, MinecraftServer server, Entity entity) {
        this.source = source;
        this.position = position;
        this.level = level;
        this.permissions = permissions;
        this.textName = textName;
        this.displayName = displayName;
        this.server = server;
        this.entity = entity;
    }

    public PermissionSet permissions() {
        return permissions;
    }

    public Entity getEntity() {
        return entity;
    }

    public ServerPlayer getPlayer() {
        return entity instanceof ServerPlayer p ? p : null;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer p) return p;
        throw NOT_PLAYER.create();
    }

    public ServerLevel getLevel() {
        return level;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public Vec3 getPosition() {
        return position;
    }

    public Component getDisplayName() {
        return displayName;
    }

    /**
     * With no source entity, the text goes to the log, where Minecraft hands it to its command
     * source, such as the console.
     */
    public void sendSystemMessage(Component message) {
        if (source != null) source.sendSystemMessage(message);
        else LOGGER.info(message.getString());
    }

    /** Sends a success message to the source; broadcasting to other ops is not modelled. */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        sendSystemMessage(message.get());
    }

    /**
     * This always sends, whereas Minecraft drops failures, and in sendSuccess successes, for a
     * silent source or one that refuses them.
     */
    public void sendFailure(Component message) {
        sendSystemMessage(Component.empty().append(message).withStyle(net.minecraft.ChatFormatting.RED));
    }
}
