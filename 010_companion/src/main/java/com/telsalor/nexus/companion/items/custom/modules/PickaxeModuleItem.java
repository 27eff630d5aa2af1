/*
 * Pickaxe module with an on/off state that the player toggles by sneak-using it on the server; the
 * tooltip shows the state. The state is kept in the same USE_PLAYER_HAND data component that the
 * attack module uses, so both items share that component type, though each stack holds its own
 * value.
 */
package com.telsalor.nexus.companion.items.custom.modules;

import com.telsalor.nexus.companion.components.ModDataComponents;
import com.telsalor.nexus.companion.items.ModuleItem;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class PickaxeModuleItem extends ModuleItem {
    public PickaxeModuleItem(Properties properties) {
        super("item.infinity_nexus_companion.pickaxe_module.description", properties);
    }

    @Override
    protected void addModuleTooltip(ItemStack stack, List<Component> tooltip, TooltipFlag tooltipFlag) {
        tooltip.add(Component.translatable("item.infinity_nexus_companion.pickaxe_module.description1").withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("item.infinity_nexus_companion.pickaxe_module.description2").withStyle(ChatFormatting.GRAY));

        // A stack without the flag counts as active here, the opposite default to the attack
        // module's tooltip, so a new pickaxe module shows ON.
        boolean isActive = stack.getOrDefault(ModDataComponents.USE_PLAYER_HAND.get(), true);
        tooltip.add(Component.translatable("item.infinity_nexus_companion.pickaxe_module.active", isActive ? "ON" : "OFF").withStyle(ChatFormatting.AQUA));
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand usedHand) {
        if (!level.isClientSide()) {
            ItemStack module = player.getItemInHand(usedHand);
            boolean isActive = module.getOrDefault(ModDataComponents.USE_PLAYER_HAND.get(), true);

            // Only sneak-use changes the state. For example, an unset module reads as true, so the
            // first sneak-use stores false and reports OFF. Plain use changes nothing, yet SUCCESS
            // is still returned on both sides.
            if (player.isShiftKeyDown()) {
                module.set(ModDataComponents.USE_PLAYER_HAND.get(), !isActive);
                player.sendSystemMessage(Component.translatable("message.infinity_nexus_companion.pickaxe_module.active", !isActive ? "ON" : "OFF"));
            }
        }

        return InteractionResult.SUCCESS;
    }
}
