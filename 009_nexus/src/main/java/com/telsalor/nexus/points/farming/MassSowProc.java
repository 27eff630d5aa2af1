package com.telsalor.nexus.points.farming;

import com.telsalor.nexus.config.Config;
import com.telsalor.nexus.points.BonusFx;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Mass Sow — right-clicking farmland with crop seeds plants the connected plantable farmland
 * in one click, consuming one seed per planted spot (seed count and the area cap limit the mass).
 */
public final class MassSowProc {
    private static int cap() {
        // Clamped to 8..256, so a setting of 1000 gives 256 and 2 gives 8; any failure reading the
        // config gives 64.
        try { return Math.max(8, Math.min(256, Config.FARMING_AREA_CAP.get())); } catch (Exception ignored) { return 64; }
    }

    private MassSowProc() {}

    /** @return true if the click was handled (sow occurs), i.e. the caller should cancel. */
    public static boolean apply(ServerPlayer player, ServerLevel level, BlockPos soilClicked, ItemStack seeds) {
        FarmingState bonus = FarmingState.of(player);
        if (!bonus.has("farming_sow")) return false;
        if (!(seeds.getItem() instanceof BlockItem seedItem)) return false;
        if (!(seedItem.getBlock() instanceof CropBlock crop)) return false;
        BlockState baby = crop.defaultBlockState();
        if (!(baby.getBlock() instanceof CropBlock)) return false;

        // A stack of 10 seeds with a cap of 64 walks at most 10 spots.
        int budget = Math.min(cap(), seeds.getCount());
        if (budget <= 0) return false;
        final int[] planted = {0};
        FarmingUtil.cascadeFlat(level, soilClicked, budget, p -> FarmingUtil.isFarmlandPlantable(level, p), p -> {
            // The stack is only shrunk after the walk, so this stops planting once every held seed
            // has been placed.
            if (planted[0] >= seeds.getCount()) return;
            // Checked again before placing, so a crop only goes on a spot that is still plantable
            // at that moment.
            if (!FarmingUtil.isFarmlandPlantable(level, p)) return;
            level.setBlock(p.above(), baby, 3);
            planted[0]++;
        });
        // Nothing planted means the click is not handled and no seeds are taken.
        if (planted[0] <= 0) return false;
        // Removes exactly as many seeds as crops were placed.
        seeds.shrink(planted[0]);
        player.sendSystemMessage(Component.translatable("skill.msg.sow", planted[0]), true);
        BonusFx.pop(level, soilClicked);
        return true;
    }
}
