package com.telsalor.nexus.points.farming;

import com.telsalor.nexus.config.Config;
import com.telsalor.nexus.points.BonusFx;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.FarmlandBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Shared farming mechanics: world reads, crop-state manipulation,
 * bonemeal approximation, item magnetism, and deferred execution.
 *
 * <p>Deferred helpers queue their work until {@link #flushPending()} drains it.
 */
public final class FarmingUtil {

    private FarmingUtil() {}

    // ----- World reads ------------------------------------------------------

    /** Blocks tagged minecraft:turns_into_farmland. */
    public static final net.minecraft.tags.TagKey<Block> TURNS_TO_FARMLAND = net.minecraft.tags.TagKey.create(
            Registries.BLOCK, Identifier.fromNamespaceAndPath("minecraft", "turns_into_farmland"));

    /** Any item whose registry path ends in "hoe". */
    public static boolean isHoe(ItemStack stack) {
        if (stack.isEmpty()) return false;
        // Suffix match on the registry path only, regardless of item class.
        return BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath().endsWith("hoe");
    }

    /** Seeds and cuttings that plant. Common tag first, then the config list, then crop block items. */
    private static final net.minecraft.tags.TagKey<net.minecraft.world.item.Item> SEEDS_TAG =
            net.minecraft.tags.TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("c", "seeds"));
    /** Crops that double as food (seeds only when listed in the config). */
    private static final java.util.Set<String> DUAL_USE = java.util.Set.of(
            "minecraft:carrot", "minecraft:potato");

    public static boolean isSeed(ItemStack stack) {
        if (stack.isEmpty()) return false;
        // Order matters: the tag wins first, then the config list. Listing carrot or potato in the
        // config makes them seeds; otherwise they are rejected before the crop-block fallback
        // could accept them.
        if (stack.is(SEEDS_TAG)) return true;
        String id = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
        if (Config.SEED_ITEMS.get().contains(id)) return true;
        if (DUAL_USE.contains(id)) return false; // carrot/potato outside the seed list are food, not seeds
        // Fallback: any block item whose block is a CropBlock.
        return stack.getItem() instanceof net.minecraft.world.item.BlockItem bi
                && bi.getBlock() instanceof net.minecraft.world.level.block.CropBlock;
    }

    public static boolean isCrop(BlockState state) {
        return state.getBlock() instanceof CropBlock;
    }

    /** True when the crop has reached its max age. */
    public static boolean isMature(BlockState state) {
        if (state.getBlock() instanceof CropBlock crop) {
            // Uses >= so an age above max still counts as mature.
            return crop.getAge(state) >= crop.getMaxAge();
        }
        return false;
    }

    /** Current age of a crop block, or -1 if the state is not a crop. */
    public static int ageOf(BlockState state) {
        // Valid ages start at 0, so -1 cannot be mistaken for one.
        return state.getBlock() instanceof CropBlock crop ? crop.getAge(state) : -1;
    }

    // ----- State changes ----------------------------------------------------

    /** Ages a crop by {@code extra}, clamped to its max age. Immediate. */
    public static void growTo(ServerLevel level, BlockPos pos, int extra) {
        BlockState cur = level.getBlockState(pos);
        // Non-crops and an extra of zero or less leave the block untouched.
        if (!(cur.getBlock() instanceof CropBlock crop) || extra <= 0) return;
        // Clamped to max age: age 5, max 7, extra 4 gives min(7, 9) = 7.
        int next = Math.min(crop.getMaxAge(), crop.getAge(cur) + extra);
        // Skips setBlock when the age would not change, for example a crop already at max.
        if (next == crop.getAge(cur)) return;
        level.setBlock(pos, crop.getStateForAge(next), Block.UPDATE_ALL);
    }

    /** Random bonemeal-style step: 2–5 extra ages. Immediate. */
    public static void bonemealBump(ServerLevel level, BlockPos pos, RandomSource rand) {
        // Mth.nextInt is inclusive at both ends, so 2 to 5 ages, still clamped by growTo.
        growTo(level, pos, Mth.nextInt(rand, 2, 5));
    }

    // ----- Loot rolls -------------------------------------------------------

    /** Pops one of the first non-empty loot roll for the block and returns it, or EMPTY. */
    public static ItemStack bonusDrop(ServerLevel level, BlockPos pos, BlockState state) {
        // Only the first non-empty roll counts; the returned stack is the same one popped.
        for (ItemStack drop : Block.getDrops(state, level, pos, level.getBlockEntity(pos))) {
            if (!drop.isEmpty()) {
                // Copied so the count change leaves the rolled stack alone; a roll of 3 wheat pops
                // one.
                ItemStack extra = drop.copy();
                extra.setCount(1);
                Block.popResource(level, pos, extra);
                return extra;
            }
        }
        return ItemStack.EMPTY;
    }

    /** First seed-like roll from the block's drop table, as a copy, or EMPTY. */
    public static ItemStack seedDrop(ServerLevel level, BlockPos pos, BlockState state) {
        // Each getDrops call rolls the loot table afresh, so seedDrop and produceDrop on the same
        // block are independent rolls.
        for (ItemStack drop : Block.getDrops(state, level, pos, level.getBlockEntity(pos))) {
            if (isSeed(drop)) return drop.copy();
        }
        return ItemStack.EMPTY;
    }

    /** First non-empty, non-seed roll from the block's drop table, as a copy, or EMPTY. */
    public static ItemStack produceDrop(ServerLevel level, BlockPos pos, BlockState state) {
        for (ItemStack drop : Block.getDrops(state, level, pos, level.getBlockEntity(pos))) {
            // Non-seed here follows isSeed, so carrot or potato missing from the seed config
            // counts as produce.
            if (!drop.isEmpty() && !isSeed(drop)) return drop.copy();
        }
        return ItemStack.EMPTY;
    }

    // ----- Deferred queue ---------------------------------------------------
    // Side effects scheduled during event handling and applied by flushPending().

    private static final java.util.Set<java.util.UUID> BUSY = new java.util.HashSet<>();
    /** Players currently marked busy by a farming action. */
    public static boolean isBusy(UUID uuid) {
        return BUSY.contains(uuid);
    }

    /**
     * Set-based, so repeated beginBusy calls do not nest; a single endBusy clears the mark.
     */
    public static void beginBusy(UUID uuid) {
        BUSY.add(uuid);
    }

    public static void endBusy(UUID uuid) {
        BUSY.remove(uuid);
    }

    private record PendingSet(BlockPos pos, BlockState state) {}
    private record PendingBump(BlockPos pos, int extra) {}
    private record PendingMagnet(ServerLevel level, AABB box, UUID player) {}
    private record PendingCrop(BlockPos pos, BlockState state) {}

    /**
     * Queues are keyed per level so each flush writes to the level the work was queued for.
     */
    private static final Map<ServerLevel, java.util.List<PendingSet>> PENDING_SET = new HashMap<>();
    private static final Map<ServerLevel, java.util.List<PendingBump>> PENDING_BUMP = new HashMap<>();
    private static final java.util.List<PendingMagnet> PENDING_MAGNET = new java.util.ArrayList<>();
    private static final Map<ServerLevel, java.util.List<PendingCrop>> PENDING_CROP = new HashMap<>();

    private record PendingTransmute(ServerLevel level, BlockPos pos, UUID player, String produceId) {}
    private static final java.util.List<PendingTransmute> PENDING_TRANSMUTE = new java.util.ArrayList<>();
    private static final Map<ServerLevel, java.util.List<BlockPos>> PENDING_TILL = new HashMap<>();

    /** Queues a block set; applied if the cell is still air at flush time. */
    public static void deferSet(ServerLevel level, BlockPos pos, BlockState state) {
        // Stored as immutable so a mutable position the caller keeps moving cannot change the
        // queued target.
        PENDING_SET.computeIfAbsent(level, k -> new java.util.ArrayList<>())
                .add(new PendingSet(pos.immutable(), state));
    }

    /** Queues a crop swap; applied only if the cell still holds the same block at flush. */
    public static void deferCropSet(ServerLevel level, BlockPos pos, BlockState state) {
        PENDING_CROP.computeIfAbsent(level, k -> new java.util.ArrayList<>())
                .add(new PendingCrop(pos.immutable(), state));
    }

    /** Queues a moisture boost (via DeepTillProc.boosted) for the block at {@code pos}. */
    public static void deferTillMoisture(ServerLevel level, BlockPos pos) {
        PENDING_TILL.computeIfAbsent(level, k -> new java.util.ArrayList<>()).add(pos.immutable());
    }

    /** Queues an abundance transmute: destroy one seed near {@code pos}, drop one produce there, notify player. */
    public static void deferTransmute(ServerLevel level, BlockPos pos, UUID player, String produceId) {
        // Null or blank ids are dropped here, so transmuteFlush only sees non-blank ids.
        if (produceId == null || produceId.isBlank()) return;
        PENDING_TRANSMUTE.add(new PendingTransmute(level, pos.immutable(), player, produceId));
    }

    /** Queues extra growth ages for a crop. */
    public static void deferBump(ServerLevel level, BlockPos pos, int extra) {
        // extra is not checked here; growTo ignores values of zero or less at flush.
        PENDING_BUMP.computeIfAbsent(level, k -> new java.util.ArrayList<>())
                .add(new PendingBump(pos.immutable(), extra));
    }

    /** Queues a pull of the drops in {@code box} to the player. */
    public static void deferMagnet(ServerLevel level, AABB box, UUID player) {
        PENDING_MAGNET.add(new PendingMagnet(level, box, player));
    }

    /** Drains all deferred queues. */
    public static void flushPending() {
        // Stages run in a fixed order: block sets, bumps, crop swaps, moisture, transmutes,
        // magnetism. A set can place a crop that a later bump then ages. A crop swap writes an
        // absolute state, so it overrides any bump on the same cell. Magnetism runs last so
        // produce popped by transmutes is already in the world.
        try {
            // Iterating a copy of the entry set lets keys be added to the map during the loop
            // without breaking iteration.
            for (Map.Entry<ServerLevel, java.util.List<PendingSet>> entry : new java.util.ArrayList<>(PENDING_SET.entrySet())) {
                ServerLevel level = entry.getKey();
                for (PendingSet p : entry.getValue()) {
                    // Per-entry catch: one failing entry does not stop the rest of the batch.
                    try {
                        // Only place into cells that are still air.
                        if (level.getBlockState(p.pos()).isAir()) {
                            level.setBlock(p.pos(), p.state(), Block.UPDATE_ALL);
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
            PENDING_SET.clear();

            for (Map.Entry<ServerLevel, java.util.List<PendingBump>> entry : new java.util.ArrayList<>(PENDING_BUMP.entrySet())) {
                ServerLevel level = entry.getKey();
                for (PendingBump p : entry.getValue()) {
                    try {
                        // The cell may have changed since queueing, so the crop check repeats at
                        // flush.
                        if (isCrop(level.getBlockState(p.pos()))) growTo(level, p.pos(), p.extra());
                    } catch (Exception ignored) {
                    }
                }
            }
            PENDING_BUMP.clear();

            for (Map.Entry<ServerLevel, java.util.List<PendingCrop>> entry : new java.util.ArrayList<>(PENDING_CROP.entrySet())) {
                ServerLevel level = entry.getKey();
                for (PendingCrop p : entry.getValue()) {
                    try {
                        // Only swap a crop onto the very block it was computed for.
                        if (level.getBlockState(p.pos()).getBlock() == p.state().getBlock()) {
                            level.setBlock(p.pos(), p.state(), Block.UPDATE_ALL);
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
            PENDING_CROP.clear();

            for (Map.Entry<ServerLevel, java.util.List<BlockPos>> entry : new java.util.ArrayList<>(PENDING_TILL.entrySet())) {
                ServerLevel level = entry.getKey();
                for (BlockPos p : entry.getValue()) {
                    try {
                        net.minecraft.world.level.block.state.BlockState st = level.getBlockState(p);
                        net.minecraft.world.level.block.state.BlockState wet = DeepTillProc.boosted(st);
                        // Reference comparison: the block is written only when boosted returns a
                        // different state object.
                        if (wet != st) level.setBlock(p, wet, Block.UPDATE_ALL);
                    } catch (Exception ignored) {
                    }
                }
            }
            PENDING_TILL.clear();

            // Transmute — after the crop swaps.
            for (PendingTransmute t : new java.util.ArrayList<>(PENDING_TRANSMUTE)) {
                try { transmuteFlush(t); } catch (Exception ignored) {}
            }
            PENDING_TRANSMUTE.clear();

            // Magnetism — last.
            for (PendingMagnet m : new java.util.ArrayList<>(PENDING_MAGNET)) {
                try {
                    magnetFlush(m);
                } catch (Exception ignored) {
                }
            }
        } finally {
            // The magnet list is cleared even if a stage above throws; every other queue is
            // cleared right after its own stage.
            PENDING_MAGNET.clear();
        }
    }

    private static void magnetFlush(PendingMagnet m) {
        // The player may have left since queueing; nothing is moved then.
        ServerPlayer player = m.level().getServer().getPlayerList().getPlayer(m.player());
        if (player == null) return;
        BlockPos feet = player.blockPosition();
        for (ItemEntity item : m.level().getEntitiesOfClass(ItemEntity.class, m.box())) {
            if (!item.isAlive()) continue;
            // Seeds go two blocks to -X of the player, everything else two blocks to +X.
            BlockPos side = isSeed(item.getItem()) ? feet.offset(-2, 0, 0) : feet.offset(2, 0, 0);
            // The preferred cell can be solid; pick the nearest free 2-high cell instead.
            net.minecraft.world.phys.Vec3 target = dropSpot(m.level(), side, feet);
            // Velocity is cleared so the moved item stays on the chosen cell.
            item.setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO);
            item.setPos(target.x(), target.y(), target.z());
            item.setPickUpDelay(0); // instantly pickable
        }
    }

    /** Nearest free 2-high cell to {@code want} (want, the cell between, then feet), as a bottom-center vec. */
    private static net.minecraft.world.phys.Vec3 dropSpot(ServerLevel level, BlockPos want, BlockPos feet) {
        // Integer halfway point on X only, keeping the feet's Y and Z. Feet x=10, want x=12 gives
        // mid x=11; want x=8 gives (8-10)/2 = -1, so x=9.
        BlockPos mid = new BlockPos(feet.getX() + (want.getX() - feet.getX()) / 2, feet.getY(), feet.getZ());
        for (BlockPos p : new BlockPos[] {want, mid, feet}) {
            // A cell qualifies only with air in it and in the block above.
            if (level.getBlockState(p).isAir() && level.getBlockState(p.above()).isAir()) {
                return net.minecraft.world.phys.Vec3.atBottomCenterOf(p);
            }
        }
        return net.minecraft.world.phys.Vec3.atBottomCenterOf(feet); // crowded: fall back to the feet
    }

    private static void transmuteFlush(PendingTransmute t) {
        ServerLevel level = t.level();
        net.minecraft.world.item.Item produceItem =
                BuiltInRegistries.ITEM.getValue(Identifier.parse(t.produceId()));
        if (produceItem == null) return; // unknown item — nothing to transmute

        // Destroy one seed: scan a small box around the break for a free-standing seed item.
        net.minecraft.world.phys.AABB box = new net.minecraft.world.phys.AABB(t.pos()).inflate(2.5, 2.0, 2.5);

        // The scan box is the block inflated to 6 wide, 5 tall, 6 deep. At most one seed is
        // consumed, from the first matching entity. Items with the produce's own id are skipped.
        // The produce below drops even when no seed is found.
        for (ItemEntity ie : level.getEntitiesOfClass(ItemEntity.class, box, Entity::isAlive)) {
            ItemStack s = ie.getItem();
            if (s.isEmpty() || !isSeed(s)) continue;
            if (BuiltInRegistries.ITEM.getKey(s.getItem()).toString().equals(t.produceId())) continue;
            // Shrinks the entity's own stack in place; an emptied entity is then discarded.
            s.shrink(1);
            if (s.isEmpty()) ie.discard();
            break;
        }

        // Drop one produce at the break.
        Block.popResource(level, t.pos(), new ItemStack(produceItem, 1));

        // An offline player still gets the produce dropped; only the packet and effects are
        // skipped.
        ServerPlayer player = level.getServer().getPlayerList().getPlayer(t.player());
        if (player != null) {
            net.neoforged.neoforge.network.PacketDistributor.sendToPlayer(player,
                    new com.telsalor.nexus.net.BonusLogPacket(t.produceId(), 0, 1));
            BonusFx.pop(level, t.pos());
            BonusFx.dupeBurst(level, t.pos());
        }
    }

    // ----- Topology ---------------------------------------------------------

    /**
     * Single-layer breadth-first fill, 4-neighbour. Walks from {@code start}
     * and collects up to {@code cap} positions that pass {@code accept}.
     */
    public static java.util.List<BlockPos> floodFlat(ServerLevel level, BlockPos start, int cap,
                                                     Predicate<BlockPos> accept) {
        java.util.List<BlockPos> out = new java.util.ArrayList<>();
        Set<BlockPos> seen = new HashSet<>();
        Deque<BlockPos> queue = new ArrayDeque<>();
        BlockPos s = start.immutable();
        seen.add(s);
        queue.add(s);
        int[][] dirs = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
        int visits = 0;
        // The visit ceiling bounds the walk even when accept rejects most cells. For example, cap
        // 10 gives max(64, 224) = 224 visits.
        int maxVisits = Math.max(64, cap * 16 + 64);
        // A cap of 0 or less fails the size test at once, so the result is empty and start is
        // never tested.
        while (!queue.isEmpty() && out.size() < cap && visits < maxVisits) {
            BlockPos cur = queue.poll();
            visits++;
            // Rejected cells still spread, so the fill walks across gaps. cascadeFlat, by
            // contrast, stops at rejected blocks.
            if (accept.test(cur)) out.add(cur);
            for (int[] d : dirs) {
                // Y never changes, so the fill stays on start's layer.
                BlockPos n = cur.offset(d[0], 0, d[1]).immutable();
                // seen.add runs first, so a neighbour refused by the queue bound stays marked seen
                // and is never queued later.
                if (seen.add(n) && out.size() + queue.size() < cap * 2) queue.add(n);
            }
        }
        return out;
    }

    /** 8-neighbour flat fill (including diagonals). */
    public static java.util.List<BlockPos> floodFlatDiag(ServerLevel level, BlockPos start, int cap,
                                                         Predicate<BlockPos> accept) {
        java.util.List<BlockPos> out = new java.util.ArrayList<>();
        Set<BlockPos> seen = new HashSet<>();
        Deque<BlockPos> queue = new ArrayDeque<>();
        BlockPos s = start.immutable();
        seen.add(s);
        queue.add(s);
        int visits = 0;
        int maxVisits = Math.max(64, cap * 16 + 64);
        // Same bounds as floodFlat, but each cell offers 8 neighbours including diagonals.
        while (!queue.isEmpty() && out.size() < cap && visits < maxVisits) {
            BlockPos cur = queue.poll();
            visits++;
            if (accept.test(cur)) out.add(cur);
            for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) {
                if (dx == 0 && dz == 0) continue;
                BlockPos n = cur.offset(dx, 0, dz).immutable();
                if (seen.add(n) && out.size() + queue.size() < cap * 2) queue.add(n);
            }
        }
        return out;
    }

    /**
     * Cascade: breadth-first single-layer traversal where {@code action}
     * runs on each accepted block before its neighbours are enqueued; only
     * accepted blocks spread further. Returns the number of blocks acted on (≤ cap).
     */
    public static int cascadeFlat(ServerLevel level, BlockPos start, int cap,
                                  Predicate<BlockPos> accept, Consumer<BlockPos> action) {
        if (cap <= 0) return 0;
        Set<BlockPos> seen = new HashSet<>();
        Deque<BlockPos> queue = new ArrayDeque<>();
        BlockPos s = start.immutable();
        seen.add(s);
        queue.add(s);
        int done = 0;
        int visits = 0;
        int maxVisits = Math.max(64, cap * 16 + 64);
        int[][] dirs = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
        while (!queue.isEmpty() && done < cap && visits < maxVisits) {
            BlockPos cur = queue.poll();
            visits++;
            BlockPos fixed = cur.immutable();
            if (!accept.test(fixed)) continue;
            // A throwing action is ignored, and the block still counts toward cap and still
            // spreads.
            try {
                action.accept(fixed);
            } catch (Exception ignored) {
            }
            done++;
            // Neighbours are queued only after the action has run, so they are tested against the
            // world as the action left it.
            for (int[] d : dirs) {
                BlockPos n = cur.offset(d[0], 0, d[1]).immutable();
                // Unlike the flood fills, the queue has no size bound here; only seen and the
                // visit ceiling limit it.
                if (seen.add(n)) queue.add(n);
            }
        }
        return done;
    }

    // ----- Farmland ---------------------------------------------------------

    /** Farmland at {@code soil} with an open air block above — can accept a seed. */
    public static boolean isFarmlandPlantable(ServerLevel level, BlockPos soil) {
        // Only air above counts as open; any other block there makes the soil unplantable.
        return level.getBlockState(soil).is(Blocks.FARMLAND)
                && level.getBlockState(soil.above()).isAir();
    }

    /** Farmland at moisture 7 — fully hydrated. */
    public static boolean isMaxMoisture(BlockState soil) {
        // The property check comes before getValue, which needs the property to be present.
        return soil.is(Blocks.FARMLAND) && soil.hasProperty(FarmlandBlock.MOISTURE)
                && soil.getValue(FarmlandBlock.MOISTURE) >= FarmlandBlock.MAX_MOISTURE;
    }

    /** AABB enclosing a flat field of positions, one block below to two above. */
    public static AABB flatBox(java.util.List<BlockPos> positions) {
        // An empty list leaves the sentinels in place, and the box then spans nearly the whole int
        // range.
        int minX = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;
        int minY = Integer.MAX_VALUE, maxY = Integer.MIN_VALUE;
        for (BlockPos p : positions) {
            minX = Math.min(minX, p.getX());
            minZ = Math.min(minZ, p.getZ());
            maxX = Math.max(maxX, p.getX());
            maxZ = Math.max(maxZ, p.getZ());
            minY = Math.min(minY, p.getY());
            maxY = Math.max(maxY, p.getY());
        }
        // The max sides get +1 to cover the whole block. A single pos (3,64,5) gives x 3–4, y
        // 63–66, z 5–6.
        return new AABB(minX, minY - 1, minZ, maxX + 1, maxY + 2, maxZ + 1);
    }

    /** All 8 in-plane neighbors at the same Y. */
    public static java.util.List<BlockPos> neighbors8(BlockPos pos) {
        java.util.List<BlockPos> out = new java.util.ArrayList<>(8);
        for (int dx = -1; dx <= 1; dx++)
            for (int dz = -1; dz <= 1; dz++) {
                // The centre is skipped, giving exactly 8 positions.
                if (dx != 0 || dz != 0) out.add(pos.offset(dx, 0, dz));
            }
        return out;
    }

    /** The 4 adjacent positions at the same Y. */
    public static java.util.List<BlockPos> neighbors4(BlockPos pos) {
        // List.of returns an immutable list.
        return java.util.List.of(
                pos.offset(1, 0, 0), pos.offset(-1, 0, 0),
                pos.offset(0, 0, 1), pos.offset(0, 0, -1));
    }
}
