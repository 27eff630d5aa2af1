/*
 * Adds cable statistics to the hover tooltip of a cable block's item. The cable's type and tier
 * are read from the placed block and passed to CableConfig lookups. The type selects which lines
 * appear: universal cables get one config hint, redstone cables get timing and hop lines, and
 * every other type gets timing, transfer, operation and hop lines. Entity cables also get size and
 * category lines.
 */
package com.Telsalor.Nexus.Cables.items;

import com.Telsalor.Nexus.Cables.blocks.CableBlock;
import com.Telsalor.Nexus.Cables.components.CableType;
import com.Telsalor.Nexus.Cables.config.CableConfig;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.block.Block;

public class CableItem extends BlockItem {
    public CableItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display,
                                 Consumer<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, display, tooltip, flag);
        // Only blocks that are CableBlock instances get the extra lines, so any other block keeps
        // the vanilla tooltip unchanged.
        if (getBlock() instanceof CableBlock cable) {
            var type = cable.getCableType();
            var tier = cable.getCableTier();

            // Universal cables show a single static hint with no config numbers, and returning
            // here skips every later line.
            if (type == CableType.UNIVERSAL) {
                tooltip.accept(Component.translatable("tooltip.infinity_nexus_cables.universal_config")
                        .withStyle(ChatFormatting.GRAY));
                return;
            }

            // Redstone cables list only tick and hop values, because transfer amount and
            // operations lines are not shown for them.
            if (type == CableType.REDSTONE) {
                // Each CableConfig lookup receives the cable's own type for both of its type
                // arguments, alongside the tier.
                tooltip.accept(Component.translatable("tooltip.infinity_nexus_cables.redstone_ticks",
                                CableConfig.ticks(type, type, tier))
                        .withStyle(ChatFormatting.GRAY));
                tooltip.accept(Component.translatable("tooltip.infinity_nexus_cables.hops",
                                CableConfig.hops(type, type, tier))
                        .withStyle(ChatFormatting.GRAY));
                return;
            }

            // All remaining types reach this point and get four lines in a fixed order: ticks,
            // transfer amount, operations per tick, then hops.
            tooltip.accept(Component.translatable("tooltip.infinity_nexus_cables.ticks",
                            CableConfig.ticks(type, type, tier))
                    .withStyle(ChatFormatting.GRAY));
            tooltip.accept(Component.translatable("tooltip.infinity_nexus_cables.transfer",
                            CableConfig.transferAmount(type, type, tier))
                    .withStyle(ChatFormatting.GRAY));
            tooltip.accept(Component.translatable("tooltip.infinity_nexus_cables.operations",
                            CableConfig.operationsPerTick(type, type, tier))
                    .withStyle(ChatFormatting.GRAY));
            tooltip.accept(Component.translatable("tooltip.infinity_nexus_cables.hops",
                            CableConfig.hops(type, type, tier))
                    .withStyle(ChatFormatting.GRAY));
            // Entity cables append their tier's maximum entity width and height, plus a categories
            // line with no arguments.
            if (type == CableType.ENTITY) {
                tooltip.accept(Component.translatable("tooltip.infinity_nexus_cables.entity_size",
                                CableConfig.entityMaxWidth(tier),
                                CableConfig.entityMaxHeight(tier))
                        .withStyle(ChatFormatting.GRAY));
                tooltip.accept(Component.translatable("tooltip.infinity_nexus_cables.entity_categories")
                        .withStyle(ChatFormatting.GRAY));
            }
        }
    }
}
