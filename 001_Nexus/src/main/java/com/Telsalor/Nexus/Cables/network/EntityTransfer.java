/*
 * Moves mobs, players, dropped items and experience orbs between open block spaces on an entity
 * cable network, during one extractor's tick. run keeps only the extract and insert endpoints that
 * are awake and allowed by redstone. For each operation slot it calls transferBatch once per
 * extract face; that method gathers entities at or around the extract's target block, filters them
 * through the global config and each face's channel settings, and tries destinations in
 * distribution order. move either teleports the entity or spawns a copy of it with a fresh UUID. A
 * shared UUID set stops an entity, or its copy, from moving twice in one run.
 */
package com.Telsalor.Nexus.Cables.network;

import com.Telsalor.Nexus.Cables.blocks.CableBlockEntity;
import com.Telsalor.Nexus.Cables.components.CableTier;
import com.Telsalor.Nexus.Cables.components.CableType;
import com.Telsalor.Nexus.Cables.components.FaceConfig;
import com.Telsalor.Nexus.Cables.config.CableConfig;
import com.Telsalor.Nexus.Cables.metrics.MetricsData;
import com.Telsalor.Nexus.Cables.metrics.MetricsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class EntityTransfer {
    private static final Identifier AIR = FaceConfig.AIR;
    /**
     * Common `c:bosses` entity-type tag; entities carrying it are refused unless the config allows
     * boss transfer.
     */
    private static final TagKey<EntityType<?>> BOSS_TAG = TagKey.create(Registries.ENTITY_TYPE,
            Identifier.fromNamespaceAndPath("c", "bosses"));
    /**
     * Caches one TagKey per filter tag identifier, so repeated filter checks reuse the same key
     * instead of creating a new one per entity.
     */
    private static final Map<Identifier, TagKey<EntityType<?>>> ENTITY_TAGS = new HashMap<>();

    private EntityTransfer() {
    }

    /**
     * The powered map caches redstone lookups by cable position, so a cable is queried at most
     * once per map; the caller decides how long that cache lives. If either endpoint list ends up
     * empty, or the limit is not positive, it returns before recordTransferResult, so no face
     * result is recorded.
     */
    public static void run(ServerLevel level, CableBlockEntity extractor, CableNetwork network, long gameTime,
                           Map<BlockPos, Boolean> powered) {
        List<CableNetwork.EntityEndpoint> extracts = awake(extractor, gameTime,
                active(level, powered, network.entityExtracts()));
        List<CableNetwork.EntityEndpoint> inserts = active(level, powered, network.entityInserts());
        if (extracts.isEmpty() || inserts.isEmpty()) {
            return;
        }

        int limit = network.transferLimit(CableType.ENTITY);
        if (limit <= 0) {
            return;
        }

        MetricsData metrics = MetricsManager.get(level);
        int operations = CableConfig.operationsPerTick(extractor.getCableType(), CableType.ENTITY, extractor.getCableTier());
        // One counter per face, indexed by face ordinal.
        int[] moved = new int[6];
        // Shared across every operation and face in this run; move adds the UUID the entity has
        // afterwards (a copy's new UUID), so a relocated entity can't be picked up again later in
        // this run.
        Set<UUID> movedThisCycle = new HashSet<>();
        // Each operation gives every extract a fresh batch of up to initial entities, so with 3
        // operations, a limit of 4 and a channel maximum of 2, one face can move up to 6 entities.
        for (int operation = 0; operation < operations; operation++) {
            for (CableNetwork.EntityEndpoint extract : extracts) {
                int initial = limit(limit, extract.channel().maxAmount());
                if (initial <= 0) {
                    continue;
                }
                moved[extract.face().ordinal()] += transferBatch(level, extractor, extract, inserts, initial,
                        movedThisCycle, metrics);
            }
        }
        // Totals are reported only after all operations finish, so the extractor sees one combined
        // count per face for this tick.
        for (CableNetwork.EntityEndpoint extract : extracts) {
            extractor.recordTransferResult(extract.face(), CableType.ENTITY, gameTime, moved[extract.face().ordinal()]);
        }
    }

    /**
     * Drops extract faces the extractor reports as sleeping for entity transfer at this game time,
     * keeping the original order.
     */
    private static List<CableNetwork.EntityEndpoint> awake(CableBlockEntity extractor, long gameTime,
                                                           List<CableNetwork.EntityEndpoint> extracts) {
        List<CableNetwork.EntityEndpoint> awake = new ArrayList<>(extracts.size());
        for (CableNetwork.EntityEndpoint extract : extracts) {
            if (!extractor.isTransferSleeping(extract.face(), CableType.ENTITY, gameTime)) {
                awake.add(extract);
            }
        }
        return awake;
    }

    /**
     * Endpoints with IGNORED signal mode pass without a redstone query; the others are kept only
     * when the cached or freshly read signal matches their mode.
     */
    private static List<CableNetwork.EntityEndpoint> active(ServerLevel level, Map<BlockPos, Boolean> powered,
                                                            List<CableNetwork.EntityEndpoint> endpoints) {
        List<CableNetwork.EntityEndpoint> active = new ArrayList<>(endpoints.size());
        for (CableNetwork.EntityEndpoint endpoint : endpoints) {
            FaceConfig.SignalMode signal = endpoint.channel().signal();
            if (signal == FaceConfig.SignalMode.IGNORED) {
                active.add(endpoint);
                continue;
            }
            boolean hasSignal = powered.computeIfAbsent(endpoint.cablePos(), level::hasNeighborSignal);
            if (signalActive(hasSignal, signal)) {
                active.add(endpoint);
            }
        }
        return active;
    }

    private static boolean signalActive(boolean hasSignal, FaceConfig.SignalMode signal) {
        return switch (signal) {
            case IGNORED -> true;
            case HIGH -> hasSignal;
            case LOW -> !hasSignal;
        };
    }

    /**
     * Returns how many entities this batch moved, from 0 to initial. Each candidate goes to at
     * most one destination, and a failed move just tries the next destination in order.
     */
    private static int transferBatch(ServerLevel level, CableBlockEntity extractor, CableNetwork.EntityEndpoint extract,
                                     List<CableNetwork.EntityEndpoint> inserts, int initial, Set<UUID> movedThisCycle,
                                     MetricsData metrics) {
        BlockPos extractTarget = extract.targetPos();
        // Extraction needs a loaded, open (air) target block; a solid block there stops the whole
        // batch.
        if (!level.isLoaded(extractTarget) || !level.getBlockState(extractTarget).isAir()) {
            return 0;
        }

        List<Entity> candidates = extractionCandidates(level, extract);
        if (candidates.isEmpty()) {
            return 0;
        }

        List<CableNetwork.EntityEndpoint> destinations = new ArrayList<>(inserts.size());
        for (CableNetwork.EntityEndpoint insert : inserts) {
            // An insert facing the same block as this extract is skipped, so entities are never
            // moved onto the space they came from.
            if (!sameTarget(extract, insert) && level.isLoaded(insert.targetPos())) {
                destinations.add(insert);
            }
        }
        if (destinations.isEmpty()) {
            return 0;
        }

        FaceConfig.Distribution distribution = extract.channel().dist();
        if (distribution == FaceConfig.Distribution.RANDOM) {
            Collections.shuffle(destinations);
        }

        // ROUND_ROBIN asks the extractor for a starting index, so successive batches begin at a
        // different destination. RANDOM has already shuffled the list, and every other mode starts
        // at the first destination.
        int offset = distribution == FaceConfig.Distribution.ROUND_ROBIN
                ? extractor.nextRoundRobinIndex(extract.face(), CableType.ENTITY, destinations.size()) : 0;
        // Both maps live only for this batch: sentToTarget caps deliveries per destination block,
        // and destinationCounts holds each destination's per-type entity count, read once and then
        // updated as entities arrive.
        Map<BlockPos, Integer> sentToTarget = new HashMap<>();
        Map<BlockPos, Map<EntityType<?>, Integer>> destinationCounts = new HashMap<>();
        int keepHereLimit = Math.max(0, extract.channel().keepHere());
        // When keepHere is 0 the immutable empty map is never merged into, because every merge
        // below is behind the same keepHereLimit > 0 check.
        Map<EntityType<?>, Integer> sourceCounts = keepHereLimit > 0 ? countTypes(candidates) : Map.of();
        int remaining = initial;

        for (Entity entity : candidates) {
            if (remaining <= 0) {
                break;
            }
            if (!canMove(entity, extract, movedThisCycle)) {
                continue;
            }
            EntityType<?> type = entity.getType();
            // keepHere keeps at least that many of each type at the source. With keepHere 2 and 3
            // cows, the first cow sees 3 > 2 and may move; the count then drops to 2, so the next
            // cow is held back.
            if (keepHereLimit > 0 && sourceCounts.getOrDefault(type, 0) <= keepHereLimit) {
                continue;
            }

            for (int index = 0; index < destinations.size() && remaining > 0; index++) {
                CableNetwork.EntityEndpoint insert = destinations.get((offset + index) % destinations.size());
                // This cap is taken from the whole batch; the loop already stops once the batch
                // has nothing left.
                int targetLimit = limit(initial, insert.channel().maxAmount());
                int alreadySent = sentToTarget.getOrDefault(insert.targetPos(), 0);
                if (alreadySent >= targetLimit || !accepts(insert, entity)) {
                    continue;
                }

                // The smaller of the two positive keep amounts caps how many of this type the
                // destination block may hold; 0 disables the check.
                int keepLimit = combineKeep(extract.channel().keepAmount(), insert.channel().keepAmount());
                AABB destinationCell = null;
                boolean alreadyInDestination = false;
                if (keepLimit > 0) {
                    destinationCell = blockArea(insert.targetPos());
                    AABB area = destinationCell;
                    Map<EntityType<?>, Integer> counts = destinationCounts.computeIfAbsent(insert.targetPos(), pos ->
                            countTypes(level.getEntitiesOfClass(Entity.class, area)));
                    // An entity already overlapping the destination cell is among the counted
                    // ones, so it is subtracted. With keepLimit 4 and 4 cows counted there, a cow
                    // from elsewhere sees occupied 4 and is skipped.
                    alreadyInDestination = area.intersects(entity.getBoundingBox());
                    int occupied = counts.getOrDefault(type, 0) - (alreadyInDestination ? 1 : 0);
                    if (occupied >= keepLimit) {
                        continue;
                    }
                }

                long started = System.nanoTime();
                UUID movedId = move(level, entity, insert.targetPos());
                // Every attempt is recorded, a failed one with amount 0, together with its elapsed
                // nanoseconds and the insert's distance.
                metrics.record(CableType.ENTITY, movedId == null ? 0 : 1, System.nanoTime() - started,
                        insert.distance(), level.dimension(), extractor.getBlockPos(), extract.face());
                if (movedId != null) {
                    movedThisCycle.add(movedId);
                    if (keepHereLimit > 0) {
                        sourceCounts.merge(type, -1, Integer::sum);
                    }
                    // The destination count is only raised for entities that weren't already
                    // inside that cell, since those were counted when the cell was scanned.
                    if (keepLimit > 0 && destinationCell != null && !alreadyInDestination) {
                        destinationCounts.get(insert.targetPos()).merge(type, 1, Integer::sum);
                    }
                    sentToTarget.merge(insert.targetPos(), 1, Integer::sum);
                    remaining--;
                    // Once the entity has moved, the remaining destinations are not tried for it.
                    break;
                }
            }
        }
        return initial - remaining;
    }

    /**
     * Only living entities are counted, so dead ones never use up keepHere or keep slots.
     */
    private static Map<EntityType<?>, Integer> countTypes(List<? extends Entity> entities) {
        Map<EntityType<?>, Integer> counts = new HashMap<>();
        for (Entity entity : entities) {
            if (!entity.isAlive()) {
                continue;
            }
            counts.merge(entity.getType(), 1, Integer::sum);
        }
        return counts;
    }

    private static List<Entity> extractionCandidates(ServerLevel level, CableNetwork.EntityEndpoint extract) {
        // In connected-block mode the box query is narrowed further to entities whose block
        // position is exactly the target, which leaves out entities that only overhang into it.
        if (CableConfig.entityExtractOnlyConnectedBlock()) {
            BlockPos target = extract.targetPos();
            return level.getEntitiesOfClass(Entity.class, blockArea(target),
                    entity -> entity.blockPosition().equals(target));
        }
        return level.getEntitiesOfClass(Entity.class,
                scanArea(extract.targetPos(), CableConfig.entityExtractScanRadius(extract.tier())));
    }

    /**
     * Radius r gives a cube of 2r+1 blocks per side centred on the target, so radius 2 scans
     * 5x5x5. Radius 0 or less scans only the target block.
     */
    private static AABB scanArea(BlockPos pos, int radius) {
        if (radius <= 0) {
            return blockArea(pos);
        }
        return new AABB(
                pos.getX() - radius,
                pos.getY() - radius,
                pos.getZ() - radius,
                pos.getX() + radius + 1,
                pos.getY() + radius + 1,
                pos.getZ() + radius + 1);
    }

    private static AABB blockArea(BlockPos pos) {
        return new AABB(pos.getX(), pos.getY(), pos.getZ(),
                pos.getX() + 1.0, pos.getY() + 1.0, pos.getZ() + 1.0);
    }

    /**
     * Entities that are dead, removed, spectating, riding or carrying a rider, sleeping players,
     * and anything already moved this run are never extracted. The rest must also pass the extract
     * face's category, size and filter checks.
     */
    private static boolean canMove(Entity entity, CableNetwork.EntityEndpoint extract, Set<UUID> movedThisCycle) {
        if (!entity.isAlive() || entity.isRemoved() || entity.isSpectator() || entity.isPassenger() || entity.isVehicle()) {
            return false;
        }
        if (entity instanceof Player player && player.isSleeping()) {
            return false;
        }
        if (movedThisCycle.contains(entity.getUUID())) {
            return false;
        }

        FaceConfig.EntityChannel.Category category = category(entity);
        if (category == null || !category.isEnabled(extract.channel().categories())) {
            return false;
        }
        return sizeAllowed(entity, extract.tier()) && accepts(extract, entity);
    }

    /**
     * Applies to both ends of a move: canMove checks it against the extract endpoint and
     * transferBatch against each insert, so an entity must satisfy both channels and both tiers'
     * size limits.
     */
    private static boolean accepts(CableNetwork.EntityEndpoint endpoint, Entity entity) {
        FaceConfig.EntityChannel channel = endpoint.channel();
        FaceConfig.EntityChannel.Category category = category(entity);
        if (category == null || !category.isEnabled(channel.categories())) {
            return false;
        }
        if (!sizeAllowed(entity, endpoint.tier())) {
            return false;
        }
        if (!matchesConfiguredFilter(entity)) {
            return false;
        }
        return matchesFilter(entity, channel.filter());
    }

    /**
     * Global config rules: blocked entity ids, bosses, players and custom-named entities can each
     * be refused no matter what the face filters say.
     */
    private static boolean matchesConfiguredFilter(Entity entity) {
        Identifier id = EntityType.getKey(entity.getType());
        if (CableConfig.entityBlocked(id)) {
            return false;
        }
        if (!CableConfig.entityTransferBosses() && entity.getType().builtInRegistryHolder().is(BOSS_TAG)) {
            return false;
        }
        if (!CableConfig.entityTransferPlayers() && entity instanceof Player) {
            return false;
        }
        return CableConfig.entityTransferNamed() || !entity.hasCustomName();
    }

    private static boolean matchesFilter(Entity entity, FaceConfig.EntityFilter filter) {
        // Mob and age groups are checked even when the filter is disabled; entities that aren't
        // mobs skip these checks.
        if (entity instanceof Mob mob) {
            if (filter.mobGroup() == FaceConfig.MobGroup.PASSIVE && mob instanceof Enemy) {
                return false;
            }
            if (filter.mobGroup() == FaceConfig.MobGroup.HOSTILE && !(mob instanceof Enemy)) {
                return false;
            }
            if (filter.ageGroup() == FaceConfig.AgeGroup.BABY && !mob.isBaby()) {
                return false;
            }
            if (filter.ageGroup() == FaceConfig.AgeGroup.ADULT && mob.isBaby()) {
                return false;
            }
        }
        if (!filter.enabled()) {
            return true;
        }

        Identifier id = EntityType.getKey(entity.getType());
        boolean hasEntity = !AIR.equals(filter.entity());
        boolean hasTag = !AIR.equals(filter.tag());
        // An enabled filter with neither an entity nor a tag set (both AIR) lets everything
        // through.
        if (!hasEntity && !hasTag) {
            return true;
        }
        boolean match = (hasEntity && filter.entity().equals(id))
                || (hasTag && entity.getType().builtInRegistryHolder().is(entityTag(filter.tag())));
        // Inversion flips the match, so a filter on cow with inverted set refuses cows and accepts
        // every other type.
        return filter.inverted() != match;
    }

    private static boolean sizeAllowed(Entity entity, CableTier tier) {
        EntityDimensions dimensions = entity.getDimensions(entity.getPose());
        // The 0.000001 tolerance keeps a width or height equal to the tier maximum from failing
        // through floating-point rounding.
        return dimensions.width() <= CableConfig.entityMaxWidth(tier) + 0.000001
                && dimensions.height() <= CableConfig.entityMaxHeight(tier) + 0.000001;
    }

    /**
     * Returns null only when the destination has no room. Otherwise it returns the UUID the entity
     * has afterwards, either the player's own or that of the copy that replaced the original.
     */
    private static UUID move(ServerLevel level, Entity entity, BlockPos targetPos) {
        Vec3 target = targetPosition(level, entity, targetPos);
        if (target == null) {
            return null;
        }
        if (entity instanceof ServerPlayer player) {
            player.teleportTo(target.x, target.y, target.z);
            return entity.getUUID();
        }

        EntityType<?> type = entity.getType();
        // Types that can be serialized and summoned are moved by spawning a copy with the
        // original's state, a new random UUID, the same facing and no velocity. The original is
        // discarded only after the copy has been added.
        if (type.canSerialize() && type.canSummon()) {
            Entity copy = type.create(level, EntitySpawnReason.MOB_SUMMONED);
            if (copy != null) {
                copy.restoreFrom(entity);
                copy.setUUID(UUID.randomUUID());
                copy.snapTo(target.x, target.y, target.z, entity.getYRot(), entity.getXRot());
                copy.setDeltaMovement(Vec3.ZERO);
                if (level.addFreshEntity(copy)) {
                    entity.discard();
                    return copy.getUUID();
                }
            }
        }
        // If the copy can't be created or added, the original entity is teleported instead and
        // keeps its UUID.
        entity.teleportTo(target.x, target.y, target.z);
        return entity.getUUID();
    }

    /**
     * Places the entity's feet on the bottom of the block, centred horizontally. A 0.9-wide entity
     * at block x 10 gets a box from 10.05 to 10.95, and any collision there refuses the move.
     */
    private static Vec3 targetPosition(ServerLevel level, Entity entity, BlockPos targetPos) {
        if (!level.getBlockState(targetPos).isAir()) {
            return null;
        }
        EntityDimensions dimensions = entity.getDimensions(entity.getPose());
        double halfWidth = dimensions.width() / 2.0;
        double height = dimensions.height();
        double x = targetPos.getX() + 0.5;
        double y = targetPos.getY();
        double z = targetPos.getZ() + 0.5;
        AABB targetBox = new AABB(x - halfWidth, y, z - halfWidth, x + halfWidth, y + height, z + halfWidth);
        if (!level.noCollision(entity, targetBox)) {
            return null;
        }
        return new Vec3(x, y, z);
    }

    /**
     * Negative values count as 0, and 0 means no limit. For example, source 0 and destination 5
     * give 5, and source 3 and destination 5 give 3.
     */
    private static int combineKeep(int sourceKeep, int destinationKeep) {
        int source = Math.max(0, sourceKeep);
        int destination = Math.max(0, destinationKeep);
        if (source <= 0) {
            return destination;
        }
        if (destination <= 0) {
            return source;
        }
        return Math.min(source, destination);
    }

    /**
     * Entities outside these four categories return null, and canMove and accepts then refuse
     * them, so they never take part in a transfer.
     */
    private static FaceConfig.EntityChannel.Category category(Entity entity) {
        if (entity instanceof Player) return FaceConfig.EntityChannel.Category.PLAYER;
        if (entity instanceof ItemEntity) return FaceConfig.EntityChannel.Category.ITEM;
        if (entity instanceof ExperienceOrb) return FaceConfig.EntityChannel.Category.XP;
        if (entity instanceof Mob) return FaceConfig.EntityChannel.Category.MOB;
        return null;
    }

    private static TagKey<EntityType<?>> entityTag(Identifier id) {
        return ENTITY_TAGS.computeIfAbsent(id, key -> TagKey.create(Registries.ENTITY_TYPE, key));
    }

    private static boolean sameTarget(CableNetwork.EntityEndpoint extract, CableNetwork.EntityEndpoint insert) {
        return extract.targetPos().equals(insert.targetPos());
    }

    /**
     * A configured value of 0 or less means no cap, so the base value is returned unchanged.
     */
    private static int limit(int base, int configured) {
        return configured > 0 ? Math.min(base, configured) : base;
    }
}
