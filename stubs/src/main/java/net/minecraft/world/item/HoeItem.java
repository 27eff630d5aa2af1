// Stand-in for Minecraft's HoeItem: tills dirt and grass into farmland (NeoForge's tool-modification event may change or stop it).
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.ItemAbility;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

public class HoeItem extends Item {
    public HoeItem(Properties properties) {
        super(properties);
    }

    public HoeItem(ToolMaterial material, float attackDamage, float attackSpeed, Properties properties) {
        this(properties.tool(material, net.minecraft.tags.BlockTags.MINEABLE_WITH_HOE, attackDamage, attackSpeed, 0.0F));
    }

    @Override
    public boolean canPerformAction(ItemStack stack, ItemAbility ability) {
        return ability == ItemAbilities.HOE_TILL;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState state = level.getBlockState(pos);
        // Only dirt and grass are tilled, whereas Minecraft's hoe also tills dirt paths, turns
        // coarse dirt into dirt and turns rooted dirt into dirt with hanging roots.
        if (!(state.is(Blocks.DIRT) || state.is(Blocks.GRASS_BLOCK)) || !level.getBlockState(pos.above()).isAir()) return InteractionResult.PASS;
        BlockEvent.BlockToolModificationEvent event = NeoForge.EVENT_BUS.post(new BlockEvent.BlockToolModificationEvent(
                state, context, ItemAbilities.HOE_TILL, Blocks.FARMLAND.defaultBlockState(), false));
        if (event.isCanceled() || event.getFinalState() == null) return InteractionResult.PASS;
        level.setBlock(pos, event.getFinalState(), 11);
        // Always wears the main-hand slot, whereas Minecraft wears the hand the hoe was used from;
        // no till sound is played either.
        if (context.getPlayer() != null) context.getItemInHand().hurtAndBreak(1, context.getPlayer(), EquipmentSlot.MAINHAND);
        return InteractionResult.SUCCESS;
    }
}
