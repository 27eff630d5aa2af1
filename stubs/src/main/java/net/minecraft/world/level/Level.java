// Stand-in for Minecraft's Level: stores blocks, block entities and entities in memory.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.BlockCapability;

public abstract class Level implements LevelReader, net.minecraft.client.renderer.block.BlockAndTintGetter {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");

    private final ResourceKey<Level> dimension;
    private final boolean isClientSide;
    private final int minY;
    private final int height;
    private final Map<Long, BlockState> blocks = new HashMap<>();
    protected final Map<Long, BlockEntity> blockEntities = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    public final RandomSource random = RandomSource.create();
    protected long gameTime;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide, int minY, int height) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
        this.minY = minY;
        this.height = height;
    }

    private static ResourceKey<Level> key(String name) {
        return ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace(name));
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public net.minecraft.world.damagesource.DamageSources damageSources() {
        return new net.minecraft.world.damagesource.DamageSources();
    }

    /**
     * A blast at (x, y, z): each entity within twice the radius that the calculator lets it damage is hurt
     * by the host's impact formula and pushed away by the calculator's knockback. The stand-in breaks no
     * blocks and sets no fires (the project only sets off harmless blasts).
     */
    public net.minecraft.world.level.Explosion explode(Entity source, net.minecraft.world.damagesource.DamageSource damageSource,
                                                      net.minecraft.world.level.ExplosionDamageCalculator calculator,
                                                      double x, double y, double z, float radius, boolean fire,
                                                      ExplosionInteraction interaction) {
        net.minecraft.world.phys.Vec3 center = new net.minecraft.world.phys.Vec3(x, y, z);
        net.minecraft.world.level.Explosion explosion = new net.minecraft.world.level.Explosion() {
            @Override
            public net.minecraft.world.phys.Vec3 center() {
                return center;
            }

            @Override
            public float radius() {
                return radius;
            }
        };
        double reach = radius * 2.0;
        net.minecraft.world.phys.AABB box = new net.minecraft.world.phys.AABB(x - reach, y - reach, z - reach, x + reach, y + reach, z + reach);
        for (Entity e : getEntities(source, box)) {
            double distance = Math.sqrt(e.distanceToSqr(center)) / reach;
            if (distance > 1.0 || !calculator.shouldDamageEntity(explosion, e)) continue;
            double impact = 1.0 - distance;
            if (this instanceof net.minecraft.server.level.ServerLevel serverLevel) {
                e.hurtServer(serverLevel, damageSource, (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
            }
            net.minecraft.world.phys.Vec3 away = e.position().subtract(center);
            double length = away.length();
            if (length > 0) e.setDeltaMovement(e.getDeltaMovement().add(away.scale(impact * calculator.getKnockbackMultiplier(e) / length)));
        }
        return explosion;
    }

    public enum ExplosionInteraction {
        NONE,
        BLOCK,
        MOB,
        TNT,
        TRIGGER
    }

    /** A particle on this side only; the stand-in draws none. */
    public void addParticle(net.minecraft.core.particles.ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public abstract MinecraftServer getServer();

    public RegistryAccess registryAccess() {
        return RegistryAccess.BUILT_IN;
    }

    public RandomSource getRandom() {
        return random;
    }

    public long getGameTime() {
        return gameTime;
    }

    public int getMinY() {
        return minY;
    }

    /** The highest y a block may stand at. */
    public int getMaxY() {
        return minY + height - 1;
    }

    public int getHeight() {
        return height;
    }

    public boolean isOutsideBuildHeight(int y) {
        return y < minY || y > getMaxY();
    }

    public boolean isLoaded(BlockPos pos) {
        return !isOutsideBuildHeight(pos.getY());
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos.asLong(), Blocks.AIR.defaultBlockState());
    }

    /** One above the top block of the column that counts for the heightmap (the bottom when none does). */
    public int getHeight(net.minecraft.world.level.levelgen.Heightmap.Types type, int x, int z) {
        for (int y = getMaxY(); y >= minY; y--) {
            if (type.isOpaque(getBlockState(new BlockPos(x, y, z)))) return y + 1;
        }
        return minY;
    }

    public BlockPos getHeightmapPos(net.minecraft.world.level.levelgen.Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.getX(), getHeight(type, pos.getX(), pos.getZ()), pos.getZ());
    }

    /** The brightest of sky light (15 where nothing solid stands above) and block light (a light source's level less its distance). */
    public int getMaxLocalRawBrightness(BlockPos pos) {
        int light = getHeight(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ()) <= pos.getY() ? 15 : 0;
        for (java.util.Map.Entry<Long, BlockState> e : blocks.entrySet()) {
            int emission = e.getValue().getLightEmission();
            if (emission <= light) continue;
            BlockPos src = BlockPos.of(e.getKey());
            int d = Math.abs(src.getX() - pos.getX()) + Math.abs(src.getY() - pos.getY()) + Math.abs(src.getZ() - pos.getZ());
            light = Math.max(light, emission - d);
        }
        return light;
    }

    /** The biome at a position: the stand-in gives each dimension one vanilla biome. */
    public net.minecraft.core.Holder<net.minecraft.world.level.biome.Biome> getBiome(BlockPos pos) {
        net.minecraft.resources.ResourceKey<net.minecraft.world.level.biome.Biome> key = dimension == NETHER
                ? net.minecraft.world.level.biome.Biomes.NETHER_WASTES : dimension == END ? net.minecraft.world.level.biome.Biomes.THE_END
                : net.minecraft.world.level.biome.Biomes.PLAINS;
        return new net.minecraft.core.Holder.Reference<>(key, BIOME);
    }

    private static final net.minecraft.world.level.biome.Biome BIOME = new net.minecraft.world.level.biome.Biome();

    public net.minecraft.world.level.material.FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    /** Sets a block; a new block that owns a block entity gets a fresh one, a replaced block loses its own. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos.getY())) return false;
        long key = pos.asLong();
        BlockState old = getBlockState(pos);
        if (state.isAir()) blocks.remove(key);
        else blocks.put(key, state);
        BlockEntity be = blockEntities.get(key);
        if (be != null && (old.getBlock() != state.getBlock() || !state.hasBlockEntity())) {
            be.setRemoved();
            blockEntities.remove(key);
            be = null;
        }
        boolean blockChanged = old.getBlock() != state.getBlock();
        if (blockChanged && !isClientSide && this instanceof net.minecraft.server.level.ServerLevel server)
            old.affectNeighborsAfterRemoval(server, pos, false);
        if (!isClientSide) state.onPlace(this, pos, old, false);
        if (state.hasBlockEntity()) {
            if (be == null) {
                be = state.createBlockEntity(pos);
                if (be != null) {
                    be.setLevel(this);
                    blockEntities.put(key, be);
                }
            } else {
                be.setBlockState(state);
            }
        }
        if ((flags & net.minecraft.world.level.block.Block.UPDATE_NEIGHBORS) != 0 && !old.equals(state)) updateNeighborsAt(pos, state.getBlock());
        return true;
    }

    /** Tells the six neighbours of pos that the block there changed. */
    public void updateNeighborsAt(BlockPos pos, net.minecraft.world.level.block.Block changed) {
        for (net.minecraft.core.Direction direction : net.minecraft.core.Direction.values()) {
            BlockPos neighbor = pos.relative(direction);
            getBlockState(neighbor).handleNeighborChanged(this, neighbor, changed, null, false);
        }
    }

    /** Whether the box meets no block's collision shape (entities do not block it). */
    public boolean noCollision(Entity entity, AABB box) {
        for (BlockPos pos : BlockPos.betweenClosed(BlockPos.containing(box.minX, box.minY, box.minZ), BlockPos.containing(box.maxX, box.maxY, box.maxZ))) {
            BlockState state = getBlockState(pos);
            if (state.isAir()) continue;
            for (AABB part : state.getCollisionShape(this, pos).toAabbs())
                if (part.move(pos.getX(), pos.getY(), pos.getZ()).intersects(box)) return false;
        }
        return true;
    }

    /** The client sees the server's blocks directly in the stand-in, so nothing is sent. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /** The signal the block at pos gives towards the given side (the side of its neighbour it is read from). */
    public int getSignal(BlockPos pos, net.minecraft.core.Direction direction) {
        return getBlockState(pos).getSignal(this, pos, direction);
    }

    /** Whether any neighbour of pos gives it a signal. */
    public boolean hasNeighborSignal(BlockPos pos) {
        for (net.minecraft.core.Direction direction : net.minecraft.core.Direction.values())
            if (getSignal(pos.relative(direction), direction) > 0) return true;
        return false;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, 3);
    }

    public boolean removeBlock(BlockPos pos, boolean moving) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        if (getBlockState(pos).isAir()) return false;
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos.asLong());
    }

    /** Adds the entity; on the server NeoForge's join event comes first and may keep it out (as may its removal during the event). */
    public boolean addFreshEntity(Entity entity) {
        if (entities.contains(entity)) return true;
        if (!isClientSide && net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(
                new net.neoforged.neoforge.event.entity.EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        if (entity.isRemoved()) return false;
        entities.add(entity);
        return true;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public List<Entity> getEntities(Entity except, AABB box) {
        return getEntities(except, box, e -> true);
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : List.copyOf(entities)) if (e != except && e.getBoundingBox().intersects(box) && filter.test(e)) out.add(e);
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> clazz, AABB box) {
        return getEntitiesOfClass(clazz, box, e -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> clazz, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : List.copyOf(entities))
            if (clazz.isInstance(e) && e.getBoundingBox().intersects(box) && filter.test(clazz.cast(e))) out.add(clazz.cast(e));
        return out;
    }

    public abstract List<? extends Player> players();

    /** The closest player within maxDistance (negative: any distance); creativeToo false skips creative and spectator players. */
    public Player getNearestPlayer(double x, double y, double z, double maxDistance, boolean creativeToo) {
        Player best = null;
        double bestSq = Double.MAX_VALUE;
        for (Player p : players()) {
            if (!creativeToo && (p.isCreative() || p.isSpectator())) continue;
            double dx = p.getX() - x, dy = p.getY() - y, dz = p.getZ() - z, d = dx * dx + dy * dy + dz * dz;
            if ((maxDistance < 0 || d < maxDistance * maxDistance) && d < bestSq) {
                best = p;
                bestSq = d;
            }
        }
        return best;
    }

    /** NeoForge's block capability lookup: null when nothing at pos provides it. */
    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        return capability.getCapability(this, pos, context);
    }

    /** Sounds are not played by the stand-in. */
    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    private final WorldBorder worldBorder = new WorldBorder();

    public WorldBorder getWorldBorder() {
        return worldBorder;
    }

    /** Inside the build height and the horizontal world limit of 30,000,000. */
    public boolean isInWorldBounds(BlockPos pos) {
        return !isOutsideBuildHeight(pos.getY())
                && pos.getX() >= -30000000 && pos.getZ() >= -30000000 && pos.getX() < 30000000 && pos.getZ() < 30000000;
    }

    /** Every chunk of the stand-in's levels is loaded. */
    public boolean hasChunkAt(BlockPos pos) {
        return isLoaded(pos);
    }

    /** Whether the entity may change the block there: inside the world border (spawn protection is not modelled). */
    public boolean mayInteract(Entity entity, BlockPos pos) {
        return getWorldBorder().isWithinBounds(pos);
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity breaker) {
        return destroyBlock(pos, dropBlock);
    }

    /** Sounds are not played by the stand-in. */
    public void playSound(Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    /** Sounds are not played by the stand-in. */
    public void playSound(Entity except, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {
    }

    /** The entity with this network id in this level, or null. */
    public Entity getEntity(int id) {
        for (Entity e : List.copyOf(entities)) if (e.getId() == id) return e;
        return null;
    }

    public Player getPlayerByUUID(java.util.UUID uuid) {
        for (Player p : players()) if (p.getUUID().equals(uuid)) return p;
        return null;
    }

    /** Block ticks are not modelled by the stand-in: nothing is scheduled. */
    public void scheduleTick(BlockPos pos, net.minecraft.world.level.block.Block block, int delay) {
    }
}
