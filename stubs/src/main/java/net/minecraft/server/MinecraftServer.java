// Stand-in for Minecraft's MinecraftServer: levels, players, commands, advancements, queued tasks and the tick loop.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.permissions.LevelBasedPermissionSet;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final Path worldPath;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private Commands commands;
    private final List<Runnable> pendingTasks = new ArrayList<>();
    private int tickCount;

    public MinecraftServer(Path worldPath) {
        this.worldPath = worldPath;
    }

    public Path getWorldPath() {
        return worldPath;
    }

    public ServerLevel createLevel(ResourceKey<Level> key, int minY, int height) {
        Path data = worldPath.resolve(key.identifier().getNamespace()).resolve(key.identifier().getPath()).resolve("data");
        ServerLevel level = new ServerLevel(this, key, minY, height, data);
        levels.put(key, level);
        return level;
    }

    public ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    /** The server's data packs: data/<namespace>/<path> files on the classpath. */
    public ResourceManager getResourceManager() {
        return id -> {
            URL url = MinecraftServer.class.getClassLoader().getResource("data/" + id.getNamespace() + "/" + id.getPath());
            return url == null ? Optional.empty() : Optional.of(url::openStream);
        };
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    public Commands getCommands() {
        return commands;
    }

    public void setCommands(Commands commands) {
        this.commands = commands;
    }

    private final ReloadableServerRegistries.Holder reloadableRegistries = new ReloadableServerRegistries.Holder();

    public ReloadableServerRegistries.Holder reloadableRegistries() {
        return reloadableRegistries;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.BUILT_IN;
    }

    public int getTickCount() {
        return tickCount;
    }

    /** Op players get every permission up to owner level; others none. */
    public PermissionSet getProfilePermissions(GameProfile profile) {
        // Every op gets OWNER here; Minecraft uses the level stored in that player's op entry.
        return playerList.isOp(profile) ? LevelBasedPermissionSet.OWNER : LevelBasedPermissionSet.ALL;
    }

    /**
     * The task's tick is ignored and it runs in the next tickServer call; Minecraft uses that tick
     * to decide when a queued task may run.
     */
    public void tell(TickTask task) {
        execute(task);
    }

    /**
     * Always queued here, even from the server's own thread, where Minecraft's execute runs the
     * task at once.
     */
    public void execute(Runnable task) {
        synchronized (pendingTasks) {
            pendingTasks.add(task);
        }
    }

    /** One server tick: the tasks queued before it, then every level and every player, between the tick events. */
    public void tickServer() {
        tickCount++;
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        List<Runnable> tasks;
        synchronized (pendingTasks) {
            tasks = new ArrayList<>(pendingTasks);
            pendingTasks.clear();
        }
        tasks.forEach(Runnable::run);
        for (ServerLevel level : List.copyOf(levels.values())) level.tick();
        for (ServerPlayer player : List.copyOf(playerList.getPlayers())) {
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(player));
            player.tick();
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    /** Writes the saved data of every level. */
    /** Stops the server: the levels are saved, then NeoForge's stopped event is posted. */
    public void stopServer() {
        saveAllChunks();
        NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.server.ServerStoppedEvent(this));
    }

    public void saveAllChunks() {
        for (ServerLevel level : levels.values()) level.getDataStorage().saveAndJoin();
    }

    public CommandSourceStack createCommandSourceStack() {
        ServerLevel overworld = overworld();
        // The source sits at the origin here; Minecraft places the server's source at the
        // overworld's spawn point.
        return new CommandSourceStack(null, Vec3.ZERO, overworld, LevelBasedPermissionSet.OWNER, "Server", Component.literal("Server"), this, null);
    }
}
