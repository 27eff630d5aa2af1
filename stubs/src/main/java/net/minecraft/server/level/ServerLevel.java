// Stand-in for Minecraft's ServerLevel: ticks its block entities and entities, holds its saved data.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, int minY, int height, Path dataFolder) {
        super(dimension, false, minY, height);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(dataFolder);
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    private final net.minecraft.world.item.crafting.RecipeAccess recipes = new net.minecraft.world.item.crafting.RecipeAccess();

    public net.minecraft.world.item.crafting.RecipeAccess recipeAccess() {
        return recipes;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public Iterable<Entity> getAllEntities() {
        return List.copyOf(entities);
    }

    /** The level's spawn point: where the host places players who log in. */
    public net.minecraft.world.level.storage.LevelData.RespawnData getRespawnData() {
        return new net.minecraft.world.level.storage.LevelData.RespawnData(dimension(), new net.minecraft.core.BlockPos(0, 64, 0), 0.0F, 0.0F);
    }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    /** The entity (player or not) with that UUID in this level, or null. */
    public Entity getEntity(UUID uuid) {
        for (Entity e : entities) if (e.getUUID().equals(uuid)) return e;
        return null;
    }

    /** Particles are not drawn by the stand-in; the count of players that would see them is returned. */
    public int sendParticles(ParticleOptions particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return players().size();
    }

    /** One game tick: time advances, ticking block entities run, then non-player entities. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tick() {
        gameTime++;
        for (BlockEntity be : List.copyOf(blockEntities.values())) {
            if (be.isRemoved() || !(be.getBlockState().getBlock() instanceof EntityBlock eb)) continue;
            BlockEntityTicker ticker = eb.getTicker(this, be.getBlockState(), be.getType());
            if (ticker != null) ticker.tick(this, be.getBlockPos(), be.getBlockState(), be);
        }
        for (Entity e : List.copyOf(entities)) if (!(e instanceof ServerPlayer) && !e.isRemoved()) e.tick();
    }
}
