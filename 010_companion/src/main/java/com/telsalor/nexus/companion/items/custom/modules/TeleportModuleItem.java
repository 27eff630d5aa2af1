/*
 * Teleport module that links itself to a container block. Sneak-using it on a block whose block
 * entity is a BaseContainerBlockEntity stores that position and the level's dimension ID on the
 * stack, then messages the player. The link is written only on the server. The tooltip shows fixed
 * description lines and does not display the linked position.
 */
package com.telsalor.nexus.companion.items.custom.modules;

import com.google.common.collect.ImmutableList;
import com.telsalor.nexus.companion.components.ModDataComponents;
import com.telsalor.nexus.companion.config.ModPetConfig;
import com.telsalor.nexus.companion.items.ModuleItem;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;

public class TeleportModuleItem extends ModuleItem {
    
    public TeleportModuleItem(Properties properties) {
        super("item.infinity_nexus_companion.teleport_module.description", properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        final Level level = context.getLevel();
        final BlockPos pos = context.getClickedPos();
        final Player player = context.getPlayer();
        final ItemStack stack = context.getItemInHand();

        // The client returns SUCCESS at once. The block entity lookup and the stack writes happen
        // only on the server.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        BlockEntity blockEntity = level.getBlockEntity(pos);
        // A block with no block entity, or with one that is not a BaseContainerBlockEntity, fails
        // before the sneak check. A non-container is therefore refused whether or not the player
        // is sneaking.
        if (!(blockEntity instanceof BaseContainerBlockEntity)) {
            return InteractionResult.FAIL;
        }

        // Using the item on a container without sneaking fails, so linking always needs sneaking.
        if (!player.isShiftKeyDown()) {
            return InteractionResult.FAIL;
        }

        // Both components are overwritten, so a new link replaces any earlier one rather than
        // adding to it.
        if (stack.getItem() instanceof TeleportModuleItem) {
            // The clicked position is copied into a new BlockPos and stored as a one-element list.
            // For example, a chest at 10, 64, -3 becomes a list holding just that position.
            final BlockPos blockPos = new BlockPos(pos.getX(), pos.getY(), pos.getZ());
            stack.set(ModDataComponents.TELEPORT_MODULE_CORDS, ImmutableList.of(blockPos));
            // The dimension is stored as its ID string, such as minecraft:overworld, so the stored
            // coordinates record which level they belong to.
            stack.set(ModDataComponents.TELEPORT_MODULE_DIMENSION, level.dimension().identifier().toString());

            // The translation gets the configured message prefix first, then the x, y and z of the
            // clicked block.
            player.sendSystemMessage(Component.translatable(
                "item.infinity_nexus_companion.teleport_module.linked",
                ModPetConfig.ModConfigBuilder.MESSAGE_PREFIX.get(),
                pos.getX(),
                pos.getY(),
                pos.getZ()
            ));
        }

        return InteractionResult.SUCCESS;
    }

    @Override
    protected void addModuleTooltip(ItemStack stack, List<Component> tooltip, TooltipFlag tooltipFlag) {
        tooltip.add(Component.translatable("item.infinity_nexus_companion.teleport_module.description1").withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("item.infinity_nexus_companion.teleport_module.description2").withStyle(ChatFormatting.GRAY));
    }
}
