/*
 * Shared helpers for the excavation procs: block and tool checks, config values with clamps and
 * fallbacks, item rolls from fixed pools and loot tables, enchant raising, the Lightfoot speed
 * modifier, the molten timer and vein digging. Per-player state lives in static collections keyed
 * by UUID: the BUSY set marks a running vein dig, and two maps hold molten end and cooldown ticks.
 * veinDig marks and unmarks BUSY itself, while the molten maps are filled by activateMolten, read
 * by moltenActive and emptied only by clearMolten.
 */
package com.telsalor.nexus.points.excavation;

import com.telsalor.nexus.config.Config;
import com.telsalor.nexus.net.BonusLogPacket;
import com.telsalor.nexus.points.BonusFx;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

public final class ExcavationUtil {
    private ExcavationUtil() {}

    /** Blocks mineable with a shovel, so modded blocks in the tag work too. */
    public static boolean isDiggable(BlockState state) {
        return state.is(BlockTags.MINEABLE_WITH_SHOVEL);
    }

    /* --------------------- block checks --------------------- */
    public static final TagKey<Block> SANDS_C =
            TagKey.create(Registries.BLOCK, Identifier.parse("c:sands"));
    /**
     * Same value that enchantCap() falls back to when the config can't be read.
     */
    public static final int ENCHANT_CAP = 10;

    public static boolean isSand(BlockState s) {
        // The common c:sands tag is checked alongside the two vanilla sands, so a block matches
        // through either route.
        return s.is(SANDS_C) || s.is(Blocks.SAND) || s.is(Blocks.RED_SAND);
    }
    public static boolean isSoulSand(BlockState s) { return s.is(Blocks.SOUL_SAND); }
    public static boolean isSuspicious(BlockState s) {
        return s.is(Blocks.SUSPICIOUS_SAND) || s.is(Blocks.SUSPICIOUS_GRAVEL);
    }
    public static boolean isDirtLike(BlockState s) {
        return s.is(Blocks.DIRT) || s.is(Blocks.GRASS_BLOCK) || s.is(Blocks.PODZOL);
    }
    /**
     * An empty stack is rejected before the registry lookup.
     */
    public static boolean isShovel(ItemStack stack) {
        if (stack.isEmpty()) return false;
        // Any item whose registry path ends in "shovel" counts, from any namespace, so e.g.
        // "iron_shovel" matches.
        return net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath()
                .endsWith("shovel");
    }

    /* --------------------- configurable knobs --------------------- */

    public static int enchantCap() { try { return Math.max(1, Math.min(20, Config.EXCAVATION_ENCHANT_CAP.get())); } catch (Exception e) { return 10; } }
    /**
     * Negative config values become 0, so no cooldown; if reading the config throws, 180 seconds
     * is used.
     */
    public static int moltenCooldownSec() { try { return Math.max(0, Config.MOLTEN_COOLDOWN_SEC.get()); } catch (Exception e) { return 180; } }
    /**
     * Clamped to 8..256: a config of 500 gives 256 and 4 gives 8; a failed read gives 64.
     */
    public static int shaperCapMax() { try { return Math.max(8, Math.min(256, Config.SHAPER_CAP_MAX.get())); } catch (Exception e) { return 64; } }

    /* --------------------- vein-mine reentrancy --------------------- */
    private static final Set<UUID> BUSY = new HashSet<>();
    /**
     * veinDig adds the player before its first break and removes it in a finally block, so this is
     * true only while a vein dig for that UUID is running.
     */
    public static boolean isBusy(UUID u) { return BUSY.contains(u); }
    public static void beginBusy(UUID u) { BUSY.add(u); }
    public static void endBusy(UUID u) { BUSY.remove(u); }

    /* --------------------- gem table ---------------------------- */
    /** Random gem; dimensions with "nether" in their path give glowstone dust. */
    public static ItemStack rollGem(ServerLevel level, RandomSource rand) {
        // Matches any dimension whose path contains "nether", not only the vanilla Nether;
        // isNether below is stricter.
        if (level.dimension().identifier().getPath().contains("nether")) {
            return new ItemStack(Items.GLOWSTONE_DUST);
        }
        // r is 0..99: 0-19 diamond (20%), 20-34 emerald (15%), 35-59 lapis (25%), 60-99 redstone
        // (40%); e.g. r = 34 gives an emerald.
        int r = rand.nextInt(100);
        if (r < 20) return new ItemStack(Items.DIAMOND);
        if (r < 35) return new ItemStack(Items.EMERALD);
        if (r < 60) return new ItemStack(Items.LAPIS_LAZULI);
        return new ItemStack(Items.REDSTONE);
    }

    /* --------------------- nether pool table --------------------- */
    private static final java.util.List<String> NETHER_DROPS = java.util.List.of(
            "minecraft:ghast_tear",
            "minecraft:blaze_rod",
            "minecraft:magma_cream",
            "minecraft:glowstone_dust",
            "minecraft:quartz",
            "minecraft:wither_rose",
            "minecraft:nether_wart",
            "minecraft:netherite_upgrade_smithing_template"
    );

    /** Roll a single nether material; empty if the item isn't registered. */
    public static ItemStack rollNether(RandomSource rand) {
        // Each of the eight ids is picked with equal chance, 1 in 8.
        Item item = net.minecraft.core.registries.BuiltInRegistries.ITEM.getValue(
                Identifier.parse(NETHER_DROPS.get(rand.nextInt(NETHER_DROPS.size()))));
        // The pattern check rejects a null lookup result; otherwise a single item is returned.
        if (item instanceof Item it) return new ItemStack(it, 1);
        return ItemStack.EMPTY;
    }

    /* --------------------- relic pool table --------------------- */
    private static final java.util.List<String> RELIC_DROPS = java.util.List.of(
            "minecraft:sniffer_egg",
            "minecraft:torchflower_seeds",
            "minecraft:pitcher_pod"
    );

    /** Roll a single relic; empty if the item isn't registered. */
    public static ItemStack rollRelic(RandomSource rand) {
        // Uniform pick among the three relic ids, each 1 in 3.
        Item item = net.minecraft.core.registries.BuiltInRegistries.ITEM.getValue(
                Identifier.parse(RELIC_DROPS.get(rand.nextInt(RELIC_DROPS.size()))));
        if (item instanceof Item it) return new ItemStack(it, 1);
        return ItemStack.EMPTY;
    }

    /* --------------------- seed pool table --------------------- */
    private static final java.util.List<String> SEED_DROPS = java.util.List.of(
            "minecraft:wheat_seeds",
            "minecraft:beetroot_seeds",
            "minecraft:melon_seeds",
            "minecraft:pumpkin_seeds"
    );

    /** Roll a random seed; empty if the item isn't registered. */
    public static ItemStack rollSeed(RandomSource rand) {
        // Uniform pick among the four seed ids, each 1 in 4.
        Item item = net.minecraft.core.registries.BuiltInRegistries.ITEM.getValue(
                Identifier.parse(SEED_DROPS.get(rand.nextInt(SEED_DROPS.size()))));
        if (item instanceof Item it) return new ItemStack(it, 1);
        return ItemStack.EMPTY;
    }

    /* --------------------- ore table --------------------- */
    /** Random item from the configured ore list; empty if the list is empty. */
    public static ItemStack rollOre(ServerLevel level, RandomSource rand) {
        // The configured list is read on every call rather than cached.
        java.util.List<? extends String> ids = Config.DIG_ORE_ITEMS.get();
        // Checked before nextInt, which would throw for a bound of 0.
        if (ids == null || ids.isEmpty()) return ItemStack.EMPTY;
        Item item = net.minecraft.core.registries.BuiltInRegistries.ITEM.getValue(
                Identifier.parse(ids.get(rand.nextInt(ids.size()))));
        if (item instanceof Item it) return new ItemStack(it, 1);
        return ItemStack.EMPTY;
    }

    /* --------------------- dungeon loot table --------------------- */
    /** Rolls a single item from the simple dungeon chest loot table.
     *  ItemStack.EMPTY if the table is missing or empty. */
    public static ItemStack rollDungeon(ServerLevel level, BlockPos pos) {
        try {
            MinecraftServer server = level.getServer();
            // Without a server there is no loot registry to read, so nothing drops.
            if (server == null) return ItemStack.EMPTY;
            LootTable table = server.reloadableRegistries().getLootTable(ResourceKey.create(
                    Registries.LOOT_TABLE,
                    Identifier.parse("minecraft:chests/simple_dungeon")));
            // Only the origin, at the block's center, is supplied with the chest parameter set; no
            // looting entity is given.
            LootParams params = new LootParams.Builder(level)
                    .withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(pos))
                    .create(LootContextParamSets.CHEST);
            // Only the first non-empty stack is used, copied and cut to count 1; a roll yielding 5
            // bread and an iron ingot gives one bread and drops the rest.
            for (ItemStack stack : table.getRandomItems(params)) {
                if (!stack.isEmpty()) {
                    ItemStack one = stack.copy();
                    one.setCount(1);
                    return one;
                }
            }
        } catch (Exception e) {
            // no loot this roll
        }
        // Reached when the table yields only empty stacks, nothing at all, or something above
        // threw.
        return ItemStack.EMPTY;
    }

    /** Smelting result of the block's item (e.g. iron_ore -> iron_ingot), empty if it has none. */
    public static ItemStack smeltResult(ServerLevel level, BlockState state) {
        try {
            // The lookup input is the block's own item form, so a block without an item has
            // nothing to smelt.
            net.minecraft.world.item.crafting.SingleRecipeInput input =
                    new net.minecraft.world.item.crafting.SingleRecipeInput(
                            new ItemStack(state.getBlock().asItem()));
            java.util.Optional<net.minecraft.world.item.crafting.RecipeHolder<
                    net.minecraft.world.item.crafting.SmeltingRecipe>> opt = level.recipeAccess()
                    .getRecipeFor(net.minecraft.world.item.crafting.RecipeType.SMELTING, input, level);
            if (opt.isPresent()) {
                // The assembled result is copied so the caller gets its own stack.
                ItemStack result = opt.get().value().assemble(input);
                if (!result.isEmpty()) return result.copy();
            }
        } catch (Exception e) {
            // defensive — a broken recipe must never crash a break
        }
        return ItemStack.EMPTY;
    }

    /* --------------------- enchant-up --------------------- */

    /** Raises one random eligible enchant on the tool a single level.
     *  Returns false when nothing can be raised (no enchants, all capped). */
    public static boolean upgradeEnchant(ServerPlayer player, ItemStack tool) {
        // A tool with no enchantments can't be raised and returns before any random draw.
        ItemEnchantments enchants = EnchantmentHelper.getEnchantmentsForCrafting(tool);
        if (enchants.isEmpty()) return false;
        java.util.List<net.minecraft.core.Holder<net.minecraft.world.item.enchantment.Enchantment>>
                cands = new java.util.ArrayList<>();
        for (net.minecraft.core.Holder<net.minecraft.world.item.enchantment.Enchantment> h
                : enchants.keySet()) {
            int cur = enchants.getLevel(h);
            // The effective cap is the lower of the enchantment's own maximum and the config cap:
            // Efficiency with max 5 and config 10 caps at 5, so Efficiency V is skipped while IV
            // qualifies.
            int cap = Math.min(h.value().getMaxLevel(), enchantCap());
            // Only enchantments strictly below their effective cap are candidates.
            if (cur >= 1 && cur < cap) cands.add(h);
        }
        if (cands.isEmpty()) return false;
        // Each candidate has an equal chance, drawn from the player's random source.
        net.minecraft.core.Holder<net.minecraft.world.item.enchantment.Enchantment> pick =
                cands.get(player.getRandom().nextInt(cands.size()));
        // The cap is applied again, but since the candidate is below it this always works out to
        // the current level plus one.
        int next = Math.min(enchants.getLevel(pick) + 1,
                Math.min(pick.value().getMaxLevel(), enchantCap()));
        tool.enchant(pick, next);
        // Shown in the action bar, with the new level as the message argument.
        player.sendSystemMessage(
                Component.translatable("skill.msg.enchant_up", next), true);
        com.telsalor.nexus.points.BonusFx.pop(player);
        return true;
    }

    /** True if the tool carries Silk Touch. */
    public static boolean hasSilkTouch(ItemStack tool) {
        try {
            for (net.minecraft.core.Holder<net.minecraft.world.item.enchantment.Enchantment> h
                    : EnchantmentHelper.getEnchantmentsForCrafting(tool).keySet()) {
                // Matched by path alone, so a "silk_touch" from any namespace counts; any
                // exception while reading gives false.
                if (h.unwrapKey().map(k -> k.identifier().getPath().equals("silk_touch"))
                        .orElse(false)) return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /** Soul Speed on the boots — Lightfoot steps aside when present. */
    public static boolean hasSoulSpeed(ItemStack boots) {
        // Empty boots are rejected before reading enchantments.
        if (boots.isEmpty()) return false;
        try {
            for (net.minecraft.core.Holder<net.minecraft.world.item.enchantment.Enchantment> h
                    : EnchantmentHelper.getEnchantmentsForCrafting(boots).keySet()) {
                if (h.unwrapKey().map(k -> k.identifier().getPath().equals("soul_speed"))
                        .orElse(false)) return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /** True when the player stands on or in soul sand. */
    public static boolean onSoulSand(ServerPlayer player) {
        try {
            BlockPos feet = player.blockPosition();
            ServerLevel level = player.level();
            // Both the block at the feet and the one beneath are checked, because soul sand is
            // lower than a full block and the player's block position can be the soul sand itself.
            return level.getBlockState(feet).is(Blocks.SOUL_SAND)
                    || level.getBlockState(feet.below()).is(Blocks.SOUL_SAND);
        } catch (Exception ignored) {
            return false;
        }
    }

    /* --------------------- Lightfoot ---------------------- */
    // Transient movement-speed modifier; the fixed id keeps adding idempotent
    // and removal exact.
    private static final net.minecraft.resources.Identifier LIGHTFOOT_ID =
            net.minecraft.resources.Identifier.parse("skill:lightfoot");

    /**
     * Adds 0.75 of the base speed on top (ADD_MULTIPLIED_BASE), e.g. base 0.1 gains 0.075.
     * Transient modifiers are not saved with the player. The id lookup keeps per-tick calls from
     * adding a second modifier under the same id.
     */
    public static void ensureLightfoot(ServerPlayer player) {
        try {
            net.minecraft.world.entity.ai.attributes.AttributeInstance attr =
                    player.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes
                            .MOVEMENT_SPEED);
            if (attr == null) return;
            if (attr.getModifier(LIGHTFOOT_ID) == null) {
                attr.addTransientModifier(new net.minecraft.world.entity.ai.attributes
                        .AttributeModifier(LIGHTFOOT_ID, 0.75,
                        net.minecraft.world.entity.ai.attributes.AttributeModifier
                                .Operation.ADD_MULTIPLIED_BASE));
            }
        } catch (Exception e) {
            // defensive
        }
    }

    /**
     * Removal by id does nothing when the modifier is absent, so calling this every tick is
     * harmless.
     */
    public static void clearLightfoot(ServerPlayer player) {
        try {
            net.minecraft.world.entity.ai.attributes.AttributeInstance attr =
                    player.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes
                            .MOVEMENT_SPEED);
            if (attr != null) attr.removeModifier(LIGHTFOOT_ID);
        } catch (Exception e) {
            // defensive
        }
    }

    /* --------------------- molten window / cooldown --------------------- */
    // Per-player end of the active window and of the cooldown, in game ticks.
    private static final Map<UUID, Long> MOLTEN_UNTIL = new HashMap<>();
    /**
     * Both values are absolute game times; a missing entry means never activated or cleared.
     */
    private static final Map<UUID, Long> MOLTEN_COOLDOWN = new HashMap<>();

    public static boolean moltenActive(ServerLevel level, UUID uuid) {
        Long until = MOLTEN_UNTIL.get(uuid);
        // The end tick is exclusive: at exactly until the window is over.
        return until != null && level.getGameTime() < until;
    }

    /** @return seconds left on cooldown when blocked, else 0 (started). */
    public static long activateMolten(ServerLevel level, UUID uuid, int seconds) {
        long now = level.getGameTime();
        Long cd = MOLTEN_COOLDOWN.get(uuid);
        // Remaining ticks are rounded up to whole seconds: 21 ticks gives (21 + 19) / 20 = 2, 20
        // gives 1, 1 gives 1.
        if (cd != null && now < cd) return (cd - now + 19) / 20;
        // Active window is seconds * 20 ticks from now; the cooldown runs from activation too, so
        // with 10 seconds and a 180-second cooldown the next activation is allowed 3800 ticks
        // later.
        MOLTEN_UNTIL.put(uuid, now + seconds * 20L);
        MOLTEN_COOLDOWN.put(uuid, now + (seconds + moltenCooldownSec()) * 20L);
        return 0;
    }

    /**
     * Drops both entries, so the player may activate again at once.
     */
    public static void clearMolten(UUID uuid) {
        MOLTEN_UNTIL.remove(uuid);
        MOLTEN_COOLDOWN.remove(uuid);
    }

    /* --------------------- veins --------------------- */

    /** Vein budget by the held tool's material, capped by config. */
    public static int veinCap(ItemStack tool) {
        // An empty hand gets the base 16, still bounded by the config maximum.
        if (tool.isEmpty()) return Math.min(16, shaperCapMax());
        String p = net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(tool.getItem()).getPath();
        // Tier comes from the registry path prefix; wooden, golden and other tools keep 16. A
        // diamond_shovel gets 48, but only 32 if shaperCapMax is 32.
        int c = 16;
        if (p.startsWith("netherite_")) c = 64;
        else if (p.startsWith("diamond_")) c = 48;
        else if (p.startsWith("iron_")) c = 32;
        else if (p.startsWith("stone_")) c = 24;
        return Math.min(c, shaperCapMax());
    }

    /** Breadth-first dig of same-block, shovel-mineable neighbors up to {@code cap}.
     *  Routed through {@code gameMode.destroyBlock} so break handling fires per
     *  block; {@link #BUSY} marks the player for the duration. */
    public static int veinDig(ServerPlayer player, ServerLevel level, BlockPos origin, int cap) {
        BlockState first;
        try { first = level.getBlockState(origin); } catch (Exception ignored) { return 0; }
        // Returns 0 without touching BUSY when the origin is not shovel-mineable.
        if (!isDiggable(first)) return 0;
        Block target = first.getBlock();
        UUID uuid = player.getUUID();
        // Marked before the try so the finally block always pairs it with endBusy, even if a break
        // throws.
        beginBusy(uuid);
        int done = 0;
        try {
            Set<BlockPos> seen = new HashSet<>();
            Deque<BlockPos> queue = new ArrayDeque<>();
            // Immutable copies keep the hash keys in seen from changing after insertion.
            BlockPos s = origin.immutable();
            seen.add(s);
            queue.add(s);
            // Hard visit budget so non-matching neighbors can't stretch the search.
            int visits = 0, maxVisits = Math.max(64, cap * 16 + 64);
            int[][] dirs = {{1, 0, 0}, {-1, 0, 0}, {0, 1, 0}, {0, -1, 0}, {0, 0, 1}, {0, 0, -1}};
            // The loop ends at whichever comes first: an empty queue, cap blocks dug, or the visit
            // budget spent.
            while (!queue.isEmpty() && done < cap && visits < maxVisits) {
                BlockPos cur = queue.poll();
                visits++;
                BlockPos fixed = cur.immutable();
                BlockState st;
                try { st = level.getBlockState(fixed); } catch (Exception ignored) { continue; }
                // Non-matching positions are dropped without enqueueing their neighbors, so the
                // search spreads only through face-connected blocks of the origin's block type.
                if (st.getBlock() != target || !isDiggable(st)) continue;
                // A failed break is swallowed but still counted below, so done counts attempted
                // matching blocks, the origin included.
                try { player.gameMode.destroyBlock(fixed); } catch (Exception ignored) {}
                done++;
                for (int[] d : dirs) {
                    BlockPos n = fixed.offset(d[0], d[1], d[2]).immutable();
                    // seen.add returns false for known positions, so each position enters the
                    // queue once.
                    if (seen.add(n)) queue.add(n);
                }
            }
        } finally {
            endBusy(uuid);
        }
        return done;
    }

    /* --------------------- loot toast logging --------------------- */

    /** Sends the bonus-log entry to the player and pops an effect at the position. */
    public static void logDrop(ServerPlayer player, ServerLevel level, BlockPos pos, ItemStack stack) {
        // Empty stacks send no packet and show no effect.
        if (stack.isEmpty()) return;
        // The packet carries the item's full registry id and the stack count.
        net.neoforged.neoforge.network.PacketDistributor.sendToPlayer(player,
                new BonusLogPacket(
                        net.minecraft.core.registries.BuiltInRegistries.ITEM
                                .getKey(stack.getItem()).toString(),
                        0, stack.getCount()));
        BonusFx.pop(level, pos);
    }

    /* --------------------- biome / dimension checks ---------------------- */

    /** True if the block sits in a biome whose path contains "deep_dark". */
    public static boolean isDeepDark(ServerLevel level, BlockPos pos) {
        try {
            // A biome holder without a key gives an empty path and so false.
            String path = level.getBiome(pos).unwrapKey()
                    .map(k -> k.identifier().getPath()).orElse("");
            return path.contains("deep_dark");
        } catch (Exception ignored) {
            return false;
        }
    }

    /** True in the Nether dimension. */
    public static boolean isNether(ServerLevel level) {
        // Compares against the vanilla Nether key only; other dimensions named like the Nether
        // don't match here.
        try { return level.dimension() == Level.NETHER; } catch (Exception ignored) { return false; }
    }

    /** Speed II for 30 seconds plus a pop effect. */
    public static void swiftFx(ServerPlayer player) {
        player.addEffect(new MobEffectInstance(MobEffects.SPEED, 600, 1));
        BonusFx.pop(player);
    }
}
