package com.telsalor.nexus.points.fishing;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;

/**
 * Mutable context for one fishing catch. The caught items are sorted into {@link #fish},
 * {@link #treasure} and {@link #junk}; the catch-modifier procs then convert them into XP or
 * extra spawns and record their XP changes here.
 */
public final class FishContext {
    private final ServerPlayer player;
    private final ServerLevel level;
    private final FishingHook hook;
    private final BlockPos pos;
    private final ItemStack rod;
    private final FishingState bonus;
    /**
     * One random source is shared by every roll and orb amount in this catch.
     */
    private final RandomSource rand;

    /** What was caught; converters read/clear these. */
    public final List<ItemStack> fish = new ArrayList<>();
    public final List<ItemStack> treasure = new ArrayList<>();
    public final List<ItemStack> junk = new ArrayList<>();
    /** Extra bonus-roll spawns outside the converter piles (Extra Catch etc.). */
    public final List<ItemStack> extraSpawns = new ArrayList<>();
    /** XP produced by converting caught items. */
    public int convertXp = 0;
    /**
     * Bonus XP is counted apart from the XP converted from caught items.
     */
    public int bonusXp = 0;
    /** Number of times the cast's XP is doubled. */
    public int xpDoubles = 0;
    /** When set, the cast's XP orb is cleared. */
    public boolean clearXp = false;
    /** Set when Fish→XP converted the fish into XP. */
    public boolean takeover = false;
    /** Whether the hook actually had a fish on. */
    public boolean hookedFish = false;

    /**
     * The rod may be an empty stack; Extra Catch substitutes a plain rod for its loot roll.
     */
    public FishContext(ServerPlayer player, ServerLevel level, FishingHook hook,
                       ItemStack rod, FishingState bonus, RandomSource rand) {
        this.player = player;
        this.level = level;
        this.hook = hook;
        // The hook's block position is taken once here, so later hook movement does not change it.
        this.pos = hook.blockPosition().immutable();
        this.rod = rod;
        this.bonus = bonus;
        this.rand = rand;
    }

    public ServerPlayer player() { return player; }
    public ServerLevel level() { return level; }
    public FishingHook hook() { return hook; }
    public BlockPos pos() { return pos; }
    public ItemStack rod() { return rod; }
    public FishingState bonus() { return bonus; }

    /** Roll a proc at the given chance; a zero or negative chance never succeeds. */
    public boolean roll(double chance) { return chance > 0 && rand.nextFloat() < chance; }

    /** Vanilla-style orb amount for a fish catch (1-6). */
    public int vanillaOrb() { return rand.nextInt(6) + 1; }

    /**
     * Converters check this first; it turns false once Fish → XP clears the fish pile.
     */
    public boolean hasFish() { return !fish.isEmpty(); }
    public boolean hasTreasure() { return !treasure.isEmpty(); }
}
