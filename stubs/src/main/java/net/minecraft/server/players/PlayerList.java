// Stand-in for Minecraft's PlayerList: the logged-in players, ops, and respawn.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    /**
     * Ops are held only in memory as UUIDs with no op level, unlike Minecraft's ops list, which is
     * saved to disk and gives each entry a level.
     */
    private final Set<UUID> ops = new HashSet<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) if (p.getGameProfile().name().equalsIgnoreCase(name)) return p;
        return null;
    }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p;
        return null;
    }

    public boolean isOp(GameProfile profile) {
        return ops.contains(profile.id());
    }

    public void op(GameProfile profile) {
        ops.add(profile.id());
    }

    public void deop(GameProfile profile) {
        ops.remove(profile.id());
    }

    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        player.level().addFreshEntity(player);
        NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.OnDatapackSyncEvent(this, player));
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** A player logs out: NeoForge's logout event, then the player leaves the list and its level. */
    public void remove(ServerPlayer player) {
        // Unlike Minecraft's PlayerList, no player data is saved to disk on logout in this stub.
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        players.remove(player);
        player.level().removeEntity(player);
    }

    /** Replaces a player by a new one of the same profile at the same spot; the clone event copies what mods keep. */
    public ServerPlayer respawn(ServerPlayer old, boolean keepAllPlayerData, Entity.RemovalReason reason) {
        ServerLevel level = old.level();
        players.remove(old);
        old.remove(reason);
        ServerPlayer fresh = new ServerPlayer(server, level, old.getGameProfile());
        fresh.setGameMode(old.gameMode.getGameModeForPlayer());
        // The new player keeps the old position; Minecraft moves a respawning player to its
        // respawn point or the world spawn.
        fresh.setPos(old.getX(), old.getY(), old.getZ());
        copyAttachments(old, fresh, reason == Entity.RemovalReason.KILLED);
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, old, reason == Entity.RemovalReason.KILLED));
        players.add(fresh);
        level.addFreshEntity(fresh);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(fresh, reason == Entity.RemovalReason.CHANGED_DIMENSION));
        return fresh;
    }

    /** NeoForge carries the data attachments over to the new player: after a death only those marked copyOnDeath. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void copyAttachments(ServerPlayer from, ServerPlayer to, boolean death) {
        for (net.neoforged.neoforge.attachment.AttachmentType type : net.neoforged.neoforge.registries.NeoForgeRegistries.ATTACHMENT_TYPES) {
            if (from.hasData(() -> type) && (!death || type.copyOnDeath())) to.setData(type, from.getData(type));
        }
    }
}
