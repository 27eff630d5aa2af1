package com.telsalor.nexus.points.mining;

import com.telsalor.nexus.config.Config;
import com.telsalor.nexus.points.BonusFx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.Tags;

/** Shared helpers for mining procs: tags, drops, smelting, deferred placement. */
public final class MiningUtil {

    private MiningUtil() {
    }

    /** Ore tag used by isOre and veinMine (covers modded ores). */
    public static final TagKey<Block> ORES = Tags.Blocks.ORES;

    /** Base-stone blocks eligible for hammer. */
    public static final Set<String> BASE_STONE = Set.of(
            "minecraft:stone", "minecraft:deepslate",
            "minecraft:netherrack", "minecraft:end_stone");

    /** Default cap for upgradeEnchant; overridden by Config.MINING_ENCHANT_CAP. */
    public static final int ENCHANT_CAP = 10;

    /** Effective enchant cap from Config, clamped to 1..20 (falls back to ENCHANT_CAP). */
    public static int enchantCap() {
        try {
            return Math.max(1, Math.min(20, Config.MINING_ENCHANT_CAP.get()));
        } catch (Exception e) {
            return ENCHANT_CAP;
        }
    }

    /** Players inside a vein/hammer expansion; suppresses recursion. */
    private static final Set<UUID> BUSY = new HashSet<>();

    /** Block placements waiting for the next flushPending. */
    private static final Map<ServerLevel, List<Pending>> PENDING = new HashMap<>();

    /** Deferred block placement. */
    public record Pending(BlockPos pos, BlockState state, boolean requireDark) {
    }

    /** True if {@code stack} is a pickaxe (path ends with "pickaxe"). */
    public static boolean isPickaxe(ItemStack stack) {
        if (stack.isEmpty()) return false;
        // Matched on the registry path only, so an item from any namespace whose path ends in
        // pickaxe counts.
        return BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath().endsWith("pickaxe");
    }

    public static boolean isOre(BlockState state) {
        return state.is(ORES);
    }

    /** Blocks that need at least an iron tool. */
    public static boolean isRareOre(BlockState state) {
        return state.is(BlockTags.NEEDS_DIAMOND_TOOL) || state.is(BlockTags.NEEDS_IRON_TOOL);
    }

    public static boolean isBaseStone(BlockState state) {
        return BASE_STONE.contains(BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
    }

    public static boolean isBusy(java.util.UUID uuid) {
        return BUSY.contains(uuid);
    }

    public static void beginBusy(java.util.UUID uuid) {
        BUSY.add(uuid);
    }

    public static void endBusy(java.util.UUID uuid) {
        BUSY.remove(uuid);
    }

    /** Pops one of the first non-empty drop for {@code state} at {@code pos}; returns the extra stack. */
    public static ItemStack bonusDrop(ServerLevel level, BlockPos pos, BlockState state,
                                      BlockEntity be) {
        // Drops are generated fresh here, separately from what the break itself dropped. Only the
        // first non-empty stack is used, and only one item of it; for example, a 4-redstone drop
        // yields 1.
        for (ItemStack drop : Block.getDrops(state, level, pos, be)) {
            if (drop.isEmpty()) continue;
            // Copied so setting the count leaves the stack from getDrops unchanged.
            ItemStack extra = drop.copy();
            extra.setCount(1);
            Block.popResource(level, pos, extra);
            return extra;
        }
        return ItemStack.EMPTY;
    }

    /** Rolls a gem item based on dimension. */
    public static ItemStack rollGem(ServerLevel level, RandomSource rand) {
        // Any dimension whose path contains nether gives only glowstone dust.
        if (level.dimension().identifier().getPath().contains("nether")) {
            return new ItemStack(Items.GLOWSTONE_DUST);
        }
        // r in 0..99 gives diamond for 0-19 (20%), emerald for 20-34 (15%), lapis for 35-59 (25%)
        // and redstone for 60-99 (40%).
        int r = rand.nextInt(100);
        if (r < 20) return new ItemStack(Items.DIAMOND);
        if (r < 35) return new ItemStack(Items.EMERALD);
        if (r < 60) return new ItemStack(Items.LAPIS_LAZULI);
        return new ItemStack(Items.REDSTONE);
    }

    /** Smelt result for {@code state}, or EMPTY if none / on error. */
    public static ItemStack smeltResult(ServerLevel level, BlockState state) {
        try {
            // The block's item form is the single smelting input.
            SingleRecipeInput input = new SingleRecipeInput(new ItemStack(state.getBlock().asItem()));
            Optional<RecipeHolder<SmeltingRecipe>> opt =
                    level.recipeAccess().getRecipeFor(RecipeType.SMELTING, input, level);
            if (opt.isPresent()) {
                ItemStack result = opt.get().value().assemble(input);
                if (!result.isEmpty()) return result.copy();
            }
        } catch (Exception ignored) {
        }
        return ItemStack.EMPTY;
    }

    /** Gives the tool a +1 level on a random enchant below its cap. True if upgraded. */
    public static boolean upgradeEnchant(ServerPlayer player, ItemStack tool) {
        ItemEnchantments enchants = EnchantmentHelper.getEnchantmentsForCrafting(tool);
        if (enchants.isEmpty()) return false;

        List<Holder<Enchantment>> cands = new ArrayList<>();
        for (Holder<Enchantment> h : enchants.keySet()) {
            int cur = enchants.getLevel(h);
            int cap = Math.min(h.value().getMaxLevel(), enchantCap());
            // Level 0 entries are skipped. An enchant qualifies only below both its own max and
            // the configured cap. For example, Efficiency IV with max 5 qualifies, while a max-1
            // enchant never does.
            if (cur >= 1 && cur < cap) cands.add(h);
        }
        if (cands.isEmpty()) return false;

        // Picked uniformly among the candidates using the player's random source.
        var pick = cands.get(player.getRandom().nextInt(cands.size()));
        // Clamped again so the new level stays within both the enchant's max and the cap.
        int next = Math.min(enchants.getLevel(pick) + 1,
                Math.min(pick.value().getMaxLevel(), enchantCap()));
        tool.enchant(pick, next);
        player.sendSystemMessage(
                Component.translatable("skill.msg.enchant_up", next), true);
        BonusFx.pop(player);
        return true;
    }

    /** Breaks every ore in an 8-block Chebyshev radius around {@code origin}. */
    public static void veinMine(ServerPlayer player, ServerLevel level, BlockPos origin) {
        UUID uuid = player.getUUID();
        // The player is marked busy before any destroyBlock so the breaks it causes don't start
        // another expansion. finally clears the mark even if a break throws.
        beginBusy(uuid);
        try {
            // A radius of 8 is a 17×17×17 cube minus the origin, which is 4912 positions checked
            // per call.
            for (int dx = -8; dx <= 8; dx++) {
                for (int dy = -8; dy <= 8; dy++) {
                    for (int dz = -8; dz <= 8; dz++) {
                        if (dx == 0 && dy == 0 && dz == 0) continue;
                        BlockPos p = origin.offset(dx, dy, dz);
                        if (!level.getBlockState(p).is(ORES)) continue;
                        // Goes through the player's game mode, so each block is broken as if the
                        // player broke it.
                        player.gameMode.destroyBlock(p);
                    }
                }
            }
        } finally {
            endBusy(uuid);
        }
        // The message and fanfare play even when no ore was found.
        player.sendSystemMessage(Component.translatable("skill.msg.vein"), true);
        BonusFx.fanfare(player);
    }

    /** Breaks the 8 blocks perpendicular to the player's dominant look axis around {@code pos}. */
    public static void expandHammer(ServerPlayer player, ServerLevel level, BlockPos pos) {
        Vec3 look = player.getLookAngle();
        // The dominant look axis picks the plane. Looking mostly along X clears Y-Z, along Y
        // clears X-Z, and along Z clears X-Y. Ties favour X, then Y.
        double ax = Math.abs(look.x), ay = Math.abs(look.y), az = Math.abs(look.z);
        UUID uuid = player.getUUID();
        beginBusy(uuid);
        try {
            for (int offA = -1; offA <= 1; offA++) {
                for (int offB = -1; offB <= 1; offB++) {
                    // The centre is the block already being broken, which leaves 8 neighbours.
                    if (offA == 0 && offB == 0) continue;
                    BlockPos p;
                    if (ax >= ay && ax >= az) {
                        p = pos.offset(0, offA, offB);
                    } else if (ay >= ax && ay >= az) {
                        p = pos.offset(offA, 0, offB);
                    } else {
                        p = pos.offset(offA, offB, 0);
                    }
                    // Only base-stone neighbours are passed to destroyBlock.
                    if (!isBaseStone(level.getBlockState(p))) continue;
                    player.gameMode.destroyBlock(p);
                }
            }
        } finally {
            endBusy(uuid);
        }
    }

    /** Schedules {@code state} at {@code pos}; placed on the next flushPending. */
    public static void defer(ServerLevel level, BlockPos pos, BlockState state, boolean requireDark) {
        // Stored immutable because a caller's BlockPos may be mutable and change before the flush.
        PENDING.computeIfAbsent(level, k -> new ArrayList<>())
                .add(new Pending(pos.immutable(), state, requireDark));
    }

    /**
     * Places all deferred blocks into air. Torches are placed last, only on a supporting
     * block below and, if required, only where it is dark.
     */
    public static void flushPending() {
        if (PENDING.isEmpty()) return;
        // Iterates a snapshot of the entries so defer calls made during placement don't disturb
        // this loop.
        for (Map.Entry<ServerLevel, List<Pending>> entry : new ArrayList<>(PENDING.entrySet())) {
            ServerLevel level = entry.getKey();
            List<Pending> nonTorch = new ArrayList<>();
            List<Pending> torch = new ArrayList<>();
            // Torches are split out so that support blocks from the same batch are placed first.
            for (Pending p : entry.getValue()) {
                (p.state().is(Blocks.TORCH) ? torch : nonTorch).add(p);
            }
            for (Pending p : nonTorch) {
                // Placement happens only into air, so a block placed there since deferral is never
                // overwritten.
                if (level.getBlockState(p.pos()).isAir()) {
                    level.setBlock(p.pos(), p.state(), 3);
                }
            }
            for (Pending p : torch) {
                if (!level.getBlockState(p.pos()).isAir()) continue;
                // Dark means a max local raw brightness below 8. For example, 7 allows a torch and
                // 8 skips it.
                if (p.requireDark() && level.getMaxLocalRawBrightness(p.pos()) >= 8) continue;
                // The block below must support a centre attachment on its top face, and that block
                // may have been placed in the first pass.
                if (!Block.canSupportCenter(level, p.pos().below(), Direction.UP)) continue;
                level.setBlock(p.pos(), p.state(), 3);
            }
        }
        // Skipped placements are dropped and not retried.
        PENDING.clear();
    }
}
