// Stand-in for Minecraft's ClientLevel: the client's view of the level its player is in (isClientSide() true); blocks, block entities, entities and time are read from the server's level, as a single-player client sees them.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class ClientLevel extends Level {
    private final ServerLevel source;

    public ClientLevel(ServerLevel source) {
        super(source.dimension(), true, source.getMinY(), source.getHeight());
        this.source = source;
    }

    /** A client has no server. */
    /** The particle goes to the client's particle engine (made by its provider, never drawn). */
    public void addParticle(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        Minecraft.getInstance().particleEngine.createParticle(options, this, x, y, z, xd, yd, zd);
    }

    @Override
    public MinecraftServer getServer() {
        return null;
    }

    @Override
    public long getGameTime() {
        return source.getGameTime();
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return source.getBlockState(pos);
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return source.getBlockEntity(pos);
    }

    /** The client's own copies of the server level's other entities, as a client keeps them apart from the server's. */
    private final Map<Entity, Entity> copies = new IdentityHashMap<>();

    /**
     * What the client sees of a server entity: its own player for its server twin, else its client copy (built by the
     * entity's type in this level); a type without a factory, and other players, are seen as the server's entity.
     */
    private Entity seen(Entity server) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null && server.getUUID().equals(mc.player.getUUID())) return mc.player;
        if (server instanceof net.minecraft.world.entity.player.Player) return server;
        Entity copy = copies.get(server);
        if (copy == null) {
            copy = server.getType().create(this, net.minecraft.world.entity.EntitySpawnReason.LOAD);
            if (copy == null) copy = server;
            else copy.syncFrom(server);
            copies.put(server, copy);
        }
        return copy;
    }

    /** Each client tick: copies of server entities that were removed or left this level go; the others follow their server entity, then tick on the client. */
    public void tickEntities() {
        copies.keySet().removeIf(server -> server.isRemoved() || server.level() != source);
        for (Map.Entry<Entity, Entity> e : List.copyOf(copies.entrySet())) {
            if (e.getValue() == e.getKey()) continue;
            e.getValue().syncFrom(e.getKey());
            e.getValue().tick();
        }
    }

    @Override
    public Entity getEntity(int id) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null && mc.player.getId() == id) return mc.player;
        Entity server = source.getEntity(id);
        return server == null ? null : seen(server);
    }

    @Override
    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity server : source.getEntities(null, box)) {
            Entity e = seen(server);
            if (e != except && filter.test(e)) out.add(e);
        }
        return out;
    }

    @Override
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> clazz, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity server : source.getEntities(null, box)) {
            Entity e = seen(server);
            if (clazz.isInstance(e) && filter.test(clazz.cast(e))) out.add(clazz.cast(e));
        }
        return out;
    }

    /** The client's own player, while it is in this level. */
    @Override
    public List<AbstractClientPlayer> players() {
        List<AbstractClientPlayer> out = new ArrayList<>();
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null && mc.player.level() == this) out.add(mc.player);
        return out;
    }
}
