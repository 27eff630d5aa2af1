package com.telsalor.nexus.points.chop;

import com.telsalor.nexus.net.BonusLogPacket;
import com.telsalor.nexus.points.BonusFx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.neoforge.network.PacketDistributor;

/** Shared helpers for the axe (Chopping) branch — tree detection and general utilities. */
public final class ChopUtil {

    private ChopUtil() {
    }

    /** True for any item considered an axe (vanilla #minecraft:axes tag or mod _axe suffix). */
    public static boolean isAxe(ItemStack stack) {
        // Empty stacks are rejected first, so the registry lookup below never runs for the empty
        // item.
        if (stack.isEmpty()) return false;
        if (stack.is(ItemTags.AXES)) return true;
        // Fallback for items outside the axes tag: any item whose registry path ends in "_axe"
        // counts, in any namespace.
        return BuiltInRegistries.ITEM.getKey(stack.getItem())
                .getPath().endsWith("_axe");
    }

    /** True for any log variant (#minecraft:logs), including mod logs via tag inheritance. */
    public static boolean isLog(BlockState state) {
        return state.is(BlockTags.LOGS);
    }

    /** True when the offhand holds a shield. */
    public static boolean isShieldOffhand(ServerPlayer player) {
        return player.getOffhandItem().getItem() instanceof ShieldItem;
    }

    /** True when there are leaves within a configurable radius (CHOP_TREE_LEAF_RADIUS) of the
     * given position, i.e. the block belongs to a real tree. */
    public static boolean isTree(net.minecraft.server.level.ServerLevel level, BlockPos log) {
        // Radius 4 is used if reading the config throws. The config value is clamped to 1..8.
        int r = 4;
        try { r = Math.max(1, Math.min(8, com.telsalor.nexus.config.Config.CHOP_TREE_LEAF_RADIUS.get())); } catch (Exception ignored) {}
        try {
            // Scans a (2r+1)^3 cube, so r=4 checks 729 positions and r=8 checks 4913. It returns
            // on the first leaf found, and any exception during the scan counts as no tree.
            for (int dx = -r; dx <= r; dx++)
                for (int dy = -r; dy <= r; dy++)
                    for (int dz = -r; dz <= r; dz++)
                        if (level.getBlockState(log.offset(dx, dy, dz)).is(net.minecraft.tags.BlockTags.LEAVES))
                            return true;
            return false;
        } catch (Exception e) { return false; }
    }

    /**
     * Resolve the player behind a kill, whether the killing blow was their own or delivered by
     * one of their tamed animals. Returns null in every other case.
     */
    public static net.minecraft.server.level.ServerPlayer resolvePlayer(
            net.minecraft.world.entity.Entity killer, net.minecraft.world.level.Level level) {
        if (killer instanceof net.minecraft.server.level.ServerPlayer sp) return sp;
        // Only tamed pets count, and the owner must resolve in this level to a server player.
        // Untamed animals and every other killer fall through to null.
        if (killer instanceof net.minecraft.world.entity.TamableAnimal pet && pet.isTame()) {
            net.minecraft.world.entity.LivingEntity owner = net.minecraft.world.entity.EntityReference
                    .getLivingEntity(pet.getOwnerReference(), level);
            if (owner instanceof net.minecraft.server.level.ServerPlayer sp) return sp;
        }
        return null;
    }

    /** True for a living hostile mob (anything implementing Enemy). */
    public static boolean isHostile(net.minecraft.world.entity.LivingEntity e) {
        // A mob needs both the Enemy marker and to be alive, so a dying mob no longer counts.
        return e instanceof net.minecraft.world.entity.monster.Enemy && e.isAlive();
    }

    // ---- busy gate ------------------------------------------------------------
    // Marks players whose multi-block fell is in progress, so their own block breaks can be
    // recognised via isBusy. Concurrent players are independent.

    private static final java.util.Set<java.util.UUID> BUSY = new java.util.HashSet<>();

    public static boolean isBusy(java.util.UUID uuid) {
        return BUSY.contains(uuid);
    }

    /**
     * Every call needs a matching endBusy, or the player stays marked. fellTree pairs them in a
     * finally block.
     */
    public static void beginBusy(java.util.UUID uuid) {
        BUSY.add(uuid);
    }

    public static void endBusy(java.util.UUID uuid) {
        BUSY.remove(uuid);
    }

    // ---- big-tree fell flood-fill ---------------------------------------------

    /** Flood-fill connected log blocks from `origin` and break them, up to `cap` blocks, returning
     * the count chopped. Runs under the busy gate. */
    public static int fellTree(net.minecraft.server.level.ServerPlayer player,
                               net.minecraft.server.level.ServerLevel level,
                               BlockPos origin, int cap) {
        java.util.UUID uuid = player.getUUID();
        // Marked busy before any destroyBlock call, so break handling triggered by those calls
        // sees isBusy true. The finally block clears it even if the loop throws.
        beginBusy(uuid);
        int done = 0;
        try {
            java.util.Set<BlockPos> seen = new java.util.HashSet<>();
            java.util.Deque<BlockPos> queue = new java.util.ArrayDeque<>();
            // Origin goes into seen before the loop so it is never queued twice. Immutable copies
            // are stored because the positions serve as set keys.
            seen.add(origin.immutable());
            queue.add(origin.immutable());
            // The visit budget bounds the search when many queued positions are not logs. cap 64
            // allows 64*16+64 = 1088 visits, and the floor of 64 applies to caps of 0 or below.
            int visits = 0, maxVisits = Math.max(64, cap * 16 + 64);
            int[][] dirs = {{1,0,0},{-1,0,0},{0,1,0},{0,-1,0},{0,0,1},{0,0,-1}};
            // Stops at cap breaks, an empty queue or the visit budget, whichever comes first.
            while (!queue.isEmpty() && done < cap && visits < maxVisits) {
                BlockPos cur = queue.poll();
                visits++;
                BlockState st;
                // An unreadable position is skipped but still uses up a visit.
                try { st = level.getBlockState(cur); } catch (Exception e) { continue; }
                // Non-logs are not expanded, so the fill only follows logs joined face to face
                // (six directions, no diagonals).
                if (!isLog(st)) continue;
                // done is counted even if destroyBlock throws, so the result is log positions
                // attempted, not confirmed breaks.
                try { player.gameMode.destroyBlock(cur); } catch (Exception ignored) {}
                done++;
                for (int[] d : dirs) {
                    BlockPos n = cur.offset(d[0], d[1], d[2]).immutable();
                    // seen.add is false for known positions, so each position is queued at most
                    // once.
                    if (seen.add(n)) queue.add(n);
                }
            }
        } finally {
            endBusy(uuid);
        }
        return done;
    }

    /** The stripped variant of a log (axis preserved), or null if no stripped block maps cleanly.
     * Resolves the stripped counterpart via the registry path: `<x>_log` → `stripped_<x>_log`. */
    public static BlockState strippedOf(BlockState log) {
        try {
            net.minecraft.resources.Identifier key = BuiltInRegistries.BLOCK.getKey(log.getBlock());
            String path = key.getPath();
            // Without this check, "stripped_oak_log" would map to "stripped_stripped_oak_log".
            if (path.startsWith("stripped_")) return null; // already stripped
            // Same namespace with the path prefixed: "oak_log" becomes "stripped_oak_log", and
            // "oak_wood" becomes "stripped_oak_wood".
            net.minecraft.world.level.block.Block stripped = BuiltInRegistries.BLOCK
                    .getValue(net.minecraft.resources.Identifier.fromNamespaceAndPath(
                            key.getNamespace(), "stripped_" + path));
            // Unknown ids come back as air, the block registry's default, which means there is no
            // stripped variant.
            if (stripped == net.minecraft.world.level.block.Blocks.AIR) return null;
            BlockState out = stripped.defaultBlockState();
            // Carry over the rotated-pillar axis when both states have it.
            if (log.hasProperty(net.minecraft.world.level.block.RotatedPillarBlock.AXIS)
                    && out.hasProperty(net.minecraft.world.level.block.RotatedPillarBlock.AXIS)) {
                out = out.setValue(net.minecraft.world.level.block.RotatedPillarBlock.AXIS,
                        log.getValue(net.minecraft.world.level.block.RotatedPillarBlock.AXIS));
            }
            return out;
        } catch (Exception ignored) {
            return null;
        }
    }

    // ---- Axe Bulwark: sustained-damage meter (10% of dmg taken in last 30s) --------
    // Each hit deposits 10% of the damage with a timestamp; `bulwarkTake` returns the
    // sum of the window's deposits and clears it.

    private record Sample(float amount, long tick) {}

    private static final Map<UUID, List<Sample>> BULWARK = new HashMap<>();
    private static final long WINDOW_TICKS = 600L;   // 30 s

    public static void bulwarkAdd(ServerPlayer player, float damage) {
        // Zero or negative damage records nothing and leaves the map untouched.
        if (damage <= 0f) return;
        long now = player.level().getGameTime();
        List<Sample> list = BULWARK.computeIfAbsent(player.getUUID(), k -> new ArrayList<>());
        // Expired samples are dropped before adding, so the list only holds the last 600 ticks.
        list.removeIf(s -> now - s.tick() > WINDOW_TICKS);
        // Only 10% of the hit is stored: a 15-damage hit deposits 1.5.
        list.add(new Sample(damage * 0.10f, now));
        // Cap the meter total at 20% max HP — trim oldest samples until the meter fits.
        float cap = player.getMaxHealth() * 0.20f;
        // Samples are appended in time order, so trimming starts with the oldest. Example: max HP
        // 20 gives a cap of 4.0. Samples 3.0 and 2.0 total 5.0, so 1.0 is cut from the first,
        // leaving 2.0 and 2.0.
        float total = 0f;
        for (Sample s : list) total += s.amount();
        if (total > cap) {
            float over = total - cap;
            for (int i = 0; i < list.size() && over > 0f; i++) {
                Sample s = list.get(i);
                float cut = Math.min(s.amount(), over);
                list.set(i, new Sample(s.amount() - cut, s.tick()));
                over -= cut;
            }
            // Samples trimmed down to zero are removed.
            list.removeIf(s -> s.amount() <= 0f);
        }
        // The list can end up empty, e.g. when max health makes the cap zero. The entry is then
        // removed.
        if (list.isEmpty()) BULWARK.remove(player.getUUID());
    }

    /** Take + clear the current window total. Returns 0 if no recent samples. */
    public static float bulwarkTake(ServerPlayer player) {
        List<Sample> list = BULWARK.get(player.getUUID());
        // A missing or empty entry yields 0 without touching the map.
        if (list == null || list.isEmpty()) return 0f;
        long now = player.level().getGameTime();
        // Samples that expired since the last deposit are left out of the sum.
        list.removeIf(s -> now - s.tick() > WINDOW_TICKS);
        float total = 0f;
        for (Sample s : list) total += s.amount();
        // The entry is removed whatever the total, so each window pays out only once.
        BULWARK.remove(player.getUUID());
        return Math.max(0f, total);
    }

    /** Clear Bulwark samples. */
    public static void clearBulwark(UUID uuid) { BULWARK.remove(uuid); }

    // ---- Lumberstorm Wave shared cooldown -------------------------------------
    // One shared cooldown (default 60 s, configurable).

    private static final Map<UUID, Long> WAVE_COOLDOWN = new HashMap<>();

    /** Remaining cooldown in seconds; if none is running, starts a new one and returns 0. */
    public static long waveCooldown(net.minecraft.server.level.ServerLevel level, UUID uuid) {
        long now = level.getGameTime();
        Long cd = WAVE_COOLDOWN.get(uuid);
        // Remaining ticks round up to whole seconds: 21 ticks left gives 2, and 1 tick gives 1. A
        // running cooldown is never restarted.
        if (cd != null && now < cd) return (cd - now + 19) / 20;
        int secs = 60;
        // Clamped to 0..600 s. With 0 the stored end is now, so every call starts afresh and
        // returns 0.
        try { secs = Math.max(0, Math.min(600, com.telsalor.nexus.config.Config.WAVE_COOLDOWN_SEC.get())); } catch (Exception ignored) {}
        // Stores the absolute game tick at which the cooldown ends.
        WAVE_COOLDOWN.put(uuid, now + secs * 20L);
        return 0;
    }

    /** The configured flood-fill block cap for aoe procs. */
    public static int areaCap() {
        // Clamped to 8..256, or 64 if the config cannot be read.
        try { return Math.max(8, Math.min(256, com.telsalor.nexus.config.Config.CHOP_AREA_CAP.get())); } catch (Exception e) { return 64; }
    }

    /** Clear the shared aoe cooldown. */
    public static void clearWave(UUID uuid) { WAVE_COOLDOWN.remove(uuid); }

    // ---- Swift Swing: transient +1 attack-speed modifier ----------------------

    private static final Identifier SWIFT_ID = Identifier.parse("skill:swift_swing");

    public static void ensureSwift(ServerPlayer player) {
        try {
            AttributeInstance attr = player.getAttribute(Attributes.ATTACK_SPEED);
            if (attr == null) return;
            // The id check stops repeated calls from stacking a second modifier. Transient
            // modifiers are not saved with the player.
            if (attr.getModifier(SWIFT_ID) == null)
                attr.addTransientModifier(new AttributeModifier(SWIFT_ID, 1.0D, AttributeModifier.Operation.ADD_VALUE));
        } catch (Exception ignored) {}
    }

    public static void clearSwift(ServerPlayer player) {
        try {
            AttributeInstance attr = player.getAttribute(Attributes.ATTACK_SPEED);
            // Removes by the same id that ensureSwift adds.
            if (attr != null) attr.removeModifier(SWIFT_ID);
        } catch (Exception ignored) {}
    }

    // ---- Sapling Rain: roll a sapling item ------------------------------------

    public static ItemStack rollSapling(RandomSource rand) {
        List<? extends String> ids = com.telsalor.nexus.config.Config.CHOP_SAPLING_ITEMS.get();
        // A null or empty config list gives an empty stack.
        if (ids == null || ids.isEmpty()) return ItemStack.EMPTY;
        // Every list entry has an equal chance, so a duplicated id is picked more often.
        String pick = ids.get(rand.nextInt(ids.size()));
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(pick));
        return item instanceof net.minecraft.world.item.Item it
                ? new ItemStack(it, 1) : ItemStack.EMPTY;
    }

    // ---- entity helpers --------------------------------------------------------

    public static net.minecraft.world.entity.Entity spawnById(ServerLevel level, String entityId, BlockPos pos) {
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE
                .getOptional(Identifier.parse(entityId)).orElse(null);
        if (type == null) return null;
        return type.spawn(level, pos, EntitySpawnReason.MOB_SUMMONED);
    }

    /** Random surface position near `around` within `radius`, or null on failure. */
    public static BlockPos randomGround(ServerLevel level, BlockPos around, int radius, int tries,
                                         RandomSource rand) {
        for (int t = 0; t < tries; t++) {
            // Horizontal offsets are uniform in -radius..radius: radius 4 gives 9 values per axis.
            // Y is taken from the heightmap next.
            BlockPos p = around.offset(
                    rand.nextInt(radius * 2 + 1) - radius, 0,
                    rand.nextInt(radius * 2 + 1) - radius);
            // MOTION_BLOCKING_NO_LEAVES ignores leaves, so a candidate under a canopy lands on the
            // ground, not on the leaf top.
            p = new BlockPos(p.getX(),
                    level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, p).getY(),
                    p.getZ());
            // Only air above a solid-rendering block is accepted. After `tries` misses the result
            // is null.
            if (level.getBlockState(p).isAir()
                    && level.getBlockState(p.below()).isSolidRender()) return p.immutable();
        }
        return null;
    }

    /** First sapling block found within ±16x/±8y/±16z of `center`, returning its position or null. */
    public static BlockPos findSapling(ServerLevel level, BlockPos center) {
        try {
            // Scans a 33x17x33 box (18,513 positions) and returns the first match in iteration
            // order, not the nearest. betweenClosed reuses one mutable position, hence the
            // immutable copy.
            for (BlockPos p : BlockPos.betweenClosed(center.offset(-16, -8, -16), center.offset(16, 8, 16))) {
                if (level.getBlockState(p).is(BlockTags.SAPLINGS)) return p.immutable();
            }
        } catch (Exception ignored) {}
        return null;
    }

    /** Force one growth stage on a sapling; returns true if it ticked. */
    public static boolean growSapling(ServerLevel level, BlockPos pos, RandomSource rand) {
        try {
            BlockState st = level.getBlockState(pos);
            if (!(st.getBlock() instanceof net.minecraft.world.level.block.SaplingBlock sapling)) return false;
            int stage = st.getValue(net.minecraft.world.level.block.SaplingBlock.STAGE);
            // A stage-0 sapling only moves to stage 1, so a fresh sapling needs two calls before
            // advanceTree runs.
            if (stage == 0) {
                // Flag 3 sends the block update and notifies clients.
                level.setBlock(pos, st.setValue(net.minecraft.world.level.block.SaplingBlock.STAGE, 1), 3);
                return true;
            }
            sapling.advanceTree(level, pos, st, rand);
            return true;
        } catch (Exception ignored) { return false; }
    }

    // ---- drop + toast ----------------------------------------------------------

    public static void logDrop(ServerPlayer player, ServerLevel level, BlockPos pos, ItemStack stack) {
        // Empty stacks produce neither packet nor effect.
        if (stack.isEmpty()) return;
        PacketDistributor.sendToPlayer(player,
                new BonusLogPacket(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString(), 0, stack.getCount()));
        BonusFx.pop(level, pos);
    }
}
