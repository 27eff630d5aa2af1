/*
 * Shared fishing helpers used by the proc classes and the hook handling: classifying stacks as
 * rod, fish or treasure, checking the biome and the surrounding water at the hook, rolling a
 * weighted marine item, and spawning item entities and XP orbs. hookTotals combines rod
 * enchantments with the player's FishingState levels into a luck value and a lure delay in ticks,
 * and swapHook and spawnHook use those totals to build FishingHook entities. Every hook created
 * here carries a persistent boolean tag that swapHook checks, so a hook is replaced at most once.
 */
package com.telsalor.nexus.points.fishing;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.ItemAbilities;

public final class FishingUtil {
    private FishingUtil() {}

    /**
     * Persistent-data key that marks a hook built by swapHook or spawnHook.
     */
    private static final String SWAPPED_TAG = "skill_fishing_swapped";
    public static final boolean FISHDEBUG = false;

    /**
     * Registry IDs that isTreasure counts as treasure, compared against the item's full namespaced
     * key.
     */
    private static final Set<String> TREASURE_IDS = Set.of(
            "minecraft:saddle", "minecraft:name_tag", "minecraft:nautilus_shell",
            "minecraft:enchanted_book", "minecraft:bow", "minecraft:fishing_rod"
    );

    /**
     * The weights sum to 100, so each value is that item's percentage chance in rollMarine.
     */
    private static final List<Map.Entry<String, Integer>> MARINE_TABLE = List.of(
            Map.entry("minecraft:kelp", 17),
            Map.entry("minecraft:seagrass", 12),
            Map.entry("minecraft:ink_sac", 12),
            Map.entry("minecraft:sea_pickle", 9),
            Map.entry("minecraft:prismarine_shard", 8),
            Map.entry("minecraft:wet_sponge", 7),
            Map.entry("minecraft:prismarine_crystals", 6),
            Map.entry("minecraft:nautilus_shell", 6),
            Map.entry("minecraft:copper_nautilus_armor", 8),
            Map.entry("minecraft:iron_nautilus_armor", 5),
            Map.entry("minecraft:coast_armor_trim_smithing_template", 3),
            Map.entry("minecraft:golden_nautilus_armor", 3),
            Map.entry("minecraft:trident", 2),
            Map.entry("minecraft:diamond_nautilus_armor", 2)
    );

    public static boolean isRod(ItemStack stack) {
        // Tests for the NeoForge cast ability rather than for a specific item, so any item that
        // reports this ability counts as a rod.
        return !stack.isEmpty() && stack.canPerformAction(ItemAbilities.FISHING_ROD_CAST);
    }

    public static ItemStack findRod(ServerPlayer player) {
        // The main hand wins when both hands hold a rod; EMPTY tells callers that no rod is held.
        if (isRod(player.getMainHandItem())) return player.getMainHandItem();
        if (isRod(player.getOffhandItem())) return player.getOffhandItem();
        return ItemStack.EMPTY;
    }

    public static boolean isFish(ItemStack stack) {
        return !stack.isEmpty() && stack.is(ItemTags.FISHES);
    }

    public static boolean isTreasure(ItemStack stack) {
        // Fish are ruled out first, so a stack tagged as fish never counts as treasure, even if
        // its ID is in the set.
        if (stack.isEmpty() || isFish(stack)) return false;
        return TREASURE_IDS.contains(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
    }

    public static String itemId(ItemStack stack) {
        return BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
    }

    public static boolean isTidal(ServerLevel level, BlockPos pos) {
        // Only the path of the biome key is used, so the namespace is ignored; a biome with no key
        // gives an empty path and returns false.
        String path = level.getBiome(pos).unwrapKey()
                .map(k -> k.identifier().getPath()).orElse("");
        return path.contains("ocean") || path.contains("river") || path.contains("beach");
    }

    public static boolean hasWater9(ServerLevel level, BlockPos hookPos) {
        int wet = 0;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                // Samples the 3x3 square at the hook's own Y level, and all nine positions must
                // hold water.
                if (level.getFluidState(hookPos.offset(dx, 0, dz)).is(FluidTags.WATER)) wet++;
            }
        }
        return wet >= 9;
    }

    public static ItemStack rollMarine(RandomSource rand) {
        int total = 0;
        for (Map.Entry<String, Integer> e : MARINE_TABLE) total += e.getValue();
        // Math.max keeps nextInt from receiving a zero total. Example: r=30 minus 17 (kelp) leaves
        // 13, minus 12 (seagrass) leaves 1, and minus 12 (ink sac) gives -11, so ink sac is
        // returned.
        int r = rand.nextInt(Math.max(1, total));
        for (Map.Entry<String, Integer> e : MARINE_TABLE) {
            r -= e.getValue();
            if (r < 0) {
                Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(e.getKey()));
                // An ID missing from the registry yields EMPTY, which callers skip.
                if (item != null) return new ItemStack(item, 1);
                return ItemStack.EMPTY;
            }
        }
        return ItemStack.EMPTY;
    }

    public static void spawnItem(ServerLevel level, ServerPlayer player, BlockPos from, ItemStack stack) {
        if (stack.isEmpty()) return;
        // Spawns the item at the block's center, then aims its velocity at the player. The
        // horizontal speed is a tenth of the offset, and the vertical part adds a lift that grows
        // with the square root of the distance; e.g. 16 blocks away adds 4*0.08=0.32.
        ItemEntity entity = new ItemEntity(level, from.getX() + 0.5, from.getY() + 0.5, from.getZ() + 0.5, stack);
        double dX = player.getX() - from.getX();
        double dY = player.getY() - from.getY();
        double dZ = player.getZ() - from.getZ();
        entity.setDeltaMovement(dX * 0.1, dY * 0.1 + Math.sqrt(Math.sqrt(dX * dX + dY * dY + dZ * dZ)) * 0.08, dZ * 0.1);
        level.addFreshEntity(entity);
    }

    public static void spawnXp(ServerLevel level, ServerPlayer player, int amount) {
        // Non-positive amounts spawn nothing; the orbs appear at the player's position.
        if (amount <= 0) return;
        ExperienceOrb.award(level, player.position(), amount);
    }

    public static int[] hookTotals(ServerLevel level, ServerPlayer player, ItemStack rod, FishingState bonus) {
        int luck = 0;
        int lureTicks = 0;
        if (!rod.isEmpty()) {
            luck = Math.max(0, EnchantmentHelper.getFishingLuckBonus(level, rod, player));
            // The enchantment time reduction is multiplied by 20 to give ticks, and negative
            // results are floored at 0.
            lureTicks = Math.max(0, (int) (EnchantmentHelper.getFishingTimeReduction(level, rod, player) * 20));
        }
        boolean riding = player.getVehicle() instanceof AbstractBoat;
        // Boat bonuses apply only while the player's vehicle is a boat and the player has that
        // special.
        double vlure = bonus.lureLevels() + (riding && bonus.has("fishing_boat_lure") ? bonus.specialRaw("fishing_boat_lure") : 0);
        double vluck = bonus.luckLevels() + (riding && bonus.has("fishing_boat_luck") ? bonus.specialRaw("fishing_boat_luck") : 0);
        // Each virtual lure level adds 100 ticks, and luck levels are rounded; e.g. 1.5 lure
        // levels add 150 ticks and 1.5 luck levels add 2. swapHook reads the array in the order
        // {luck, lureTicks}.
        lureTicks += (int) Math.round(Math.max(0, vlure) * 100);
        luck += (int) Math.round(Math.max(0, vluck));
        return new int[]{luck, lureTicks};
    }

    public static void swapHook(ServerLevel level, ServerPlayer player, FishingHook old) {
        // Skips hooks that are already tagged, so the replacement added below is not replaced
        // again.
        if (old.getPersistentData().getBooleanOr(SWAPPED_TAG, false)) return;

        ItemStack rod = findRod(player);
        FishingState bonus = FishingState.of(player);
        int[] totals = hookTotals(level, player, rod, bonus);

        // Position and velocity are captured before discard so that the replacement carries on the
        // cast from the same point.
        Vec3 pos = old.position();
        Vec3 vel = old.getDeltaMovement();
        old.discard();

        // The replacement is tagged before it is added to the level, and it takes over the old
        // hook's position and velocity.
        FishingHook repl = new FishingHook(player, level, totals[0], totals[1]);
        repl.getPersistentData().putBoolean(SWAPPED_TAG, true);
        repl.setPos(pos.x(), pos.y(), pos.z());
        repl.setDeltaMovement(vel);
        level.addFreshEntity(repl);
    }

    public static AbstractBoat riddenBoat(ServerPlayer player) {
        Entity v = player.getVehicle();
        // Returns null when the player is not riding anything or the vehicle is not a boat.
        return v instanceof AbstractBoat boat ? boat : null;
    }

    public static FishingHook spawnHook(ServerLevel level, ServerPlayer player, int luck, int lureTicks) {
        FishingHook hook = new FishingHook(player, level, luck, lureTicks);
        // Tagged so that swapHook leaves this hook in place.
        hook.getPersistentData().putBoolean(SWAPPED_TAG, true);
        level.addFreshEntity(hook);
        return hook;
    }
}
