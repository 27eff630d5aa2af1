// Stand-in for Minecraft's DropExperienceBlock (ores): drops experience in its range when mined without Silk Touch.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class DropExperienceBlock extends Block {
    private final int minXp;
    private final int maxXp;

    /**
     * Minecraft's DropExperienceBlock takes an IntProvider for its range; this stub takes a fixed
     * inclusive minimum and maximum instead.
     */
    public DropExperienceBlock(int minXp, int maxXp, Properties properties) {
        super(properties);
        this.minXp = minXp;
        this.maxXp = maxXp;
    }

    public int getExpDrop(BlockState state, Level level, BlockPos pos, BlockEntity blockEntity, Entity breaker, ItemStack tool) {
        for (net.minecraft.core.Holder<net.minecraft.world.item.enchantment.Enchantment> h
                : net.minecraft.world.item.enchantment.EnchantmentHelper.getEnchantmentsForCrafting(tool).keySet()) {
            if (h.is(net.minecraft.world.item.enchantment.Enchantments.SILK_TOUCH)) return 0;
        }
        return minXp + level.getRandom().nextInt(maxXp - minXp + 1);
    }
}
