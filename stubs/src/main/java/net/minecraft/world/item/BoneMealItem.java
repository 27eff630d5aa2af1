// Stand-in for Minecraft's BoneMealItem: grows a bonemealable block (NeoForge's BonemealEvent first) and is used up.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.BonemealEvent;

public class BoneMealItem extends Item {
    public BoneMealItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState state = level.getBlockState(pos);
        ItemStack stack = context.getItemInHand();
        boolean valid = state.getBlock() instanceof BonemealableBlock b && b.isValidBonemealTarget(level, pos, state);
        BonemealEvent event = NeoForge.EVENT_BUS.post(new BonemealEvent(context.getPlayer(), level, pos, state, stack, valid));
        if (event.isCanceled()) return InteractionResult.FAIL;
        if (!valid) return InteractionResult.PASS;
        // Unlike Minecraft, which grows the block only when isBonemealSuccess passes and also
        // grows plants in water, this stub always grows a valid target on a server level.
        if (level instanceof ServerLevel sl) ((BonemealableBlock) state.getBlock()).performBonemeal(sl, sl.getRandom(), pos, state);
        stack.shrink(1);
        return InteractionResult.SUCCESS;
    }
}
