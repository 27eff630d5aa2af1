/*
 * Block item whose tooltip depends on the type of block it places. It checks the types in a fixed
 * order and uses the first match. Machines, depots, translocators, mob crushers and batteries show
 * a "press shift" hint until shift is held, then show their details. Tanks always show fluid and
 * capacity. The vanilla tooltip is appended last.
 */
package com.Telsalor.Nexus.Mod.item.custom;

import com.Telsalor.Nexus.Mod.block.custom.BaseMachineBlock;
import com.Telsalor.Nexus.Mod.block.custom.Battery;
import com.Telsalor.Nexus.Mod.block.custom.Depot;
import com.Telsalor.Nexus.Mod.block.custom.MobCrusher;
import com.Telsalor.Nexus.Mod.block.custom.Tank;
import com.Telsalor.Nexus.Mod.block.custom.TranslocatorBase;
import com.Telsalor.Nexus.Mod.component.FluidStackComponent;
import com.Telsalor.Nexus.Mod.component.ItemStackComponent;
import com.Telsalor.Nexus.Mod.component.ModDataComponents;
import com.Telsalor.Nexus.Mod.config.ConfigUtils;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.fluids.FluidStack;

public class ModBlockItem extends BlockItem {
    public ModBlockItem(Block block, Properties properties) {
        super(block, properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay tooltipDisplay, Consumer<Component> tooltipAdder, TooltipFlag tooltipFlag) {
        // Reads the shift state from the client Minecraft instance, so this tooltip can only be
        // built on the client.
        boolean isShiftPressed = Minecraft.getInstance().hasShiftDown();
        Block block = this.getBlock();

        // A machine block whose getDescription returns null skips this branch, and checking
        // continues with the later block types.
        if (block instanceof BaseMachineBlock base_machine_block && base_machine_block.getDescription() != null) {
            if (!isShiftPressed) {
                tooltipAdder.accept(Component.translatable("tooltip.infinity_nexus.pressShift"));
            } else {
                // Each string is shown literally, without translation.
                String[] descriptions = base_machine_block.getDescription();
                for (String description : descriptions) {
                    tooltipAdder.accept(Component.literal(description));
                }
            }
        } else if(block instanceof Depot depot) {
            // The depot supplies its own translation key.
            if (isShiftPressed) {
                tooltipAdder.accept(Component.translatable(depot.getDescriptionKey()));
            } else {
                tooltipAdder.accept(Component.translatable("tooltip.infinity_nexus.pressShift"));
            }
        }else if(block instanceof TranslocatorBase){
            if(isShiftPressed){
                // The key comes from a static method, so every translocator shares one
                // description.
                tooltipAdder.accept(Component.translatable(TranslocatorBase.getDescriptionKey()));
            } else {
                tooltipAdder.accept(Component.translatable("tooltip.infinity_nexus.pressShift"));
            }
        }else if(block instanceof MobCrusher) {
            if(isShiftPressed){
                tooltipAdder.accept(Component.translatable("item.infinity_nexus"+ ".mod_crusher_description"));
            } else {
                tooltipAdder.accept(Component.translatable("tooltip.infinity_nexus.pressShift"));
            }
        } else if(block instanceof Battery){
            if(!isShiftPressed) {
                tooltipAdder.accept(Component.translatable("tooltip.infinity_nexus.pressShift"));
            } else {
                // If the stack has no stored item component, the line reads "Component: Empty".
                String component = "Empty";
                if(stack.has(ModDataComponents.ITEM_STACK)){
                    component = ((ItemStackComponent) stack.get(ModDataComponents.ITEM_STACK.get()))
                            .itemStack().getDisplayName().getString();
                }
                tooltipAdder.accept(Component.translatable("item.infinity_nexus.battery_description"));
                // A stack without an energy component reports 0.
                tooltipAdder.accept(Component.translatable("Energy: "+ stack.getOrDefault(ModDataComponents.ENERGY, 0)));
                tooltipAdder.accept(Component.translatable("Component: "+ component));
            }
        } else if (block instanceof Tank && stack.has(ModDataComponents.TANK_FLUID)) {
            FluidStackComponent tankComponent = (FluidStackComponent) stack.get(ModDataComponents.TANK_FLUID);
            FluidStack fluidStack = tankComponent.fluidStack();

            if (fluidStack != null && !fluidStack.isEmpty()) {
                // A fluid amount at or above the configured capacity is shown as endless. If the
                // capacity were 16000, then 16000 would print the endless label and 8000 would
                // print "8000mB/16000mB".
                boolean isEndless = fluidStack.getAmount() >= ConfigUtils.tank_capacity;
                tooltipAdder.accept(Component.literal(fluidStack.getHoverName().getString() + (isEndless ? " (" + Component.translatable("tooltip.infinity_nexus_mod.tank_endless").getString() + ")" : " " + fluidStack.getAmount() + "mB/" + ConfigUtils.tank_capacity + "mB")));
            } else {
                tooltipAdder.accept(Component.translatable("tooltip.infinity_nexus_mod.tank_empty").append(Component.literal(": 0mB/" + ConfigUtils.tank_capacity + "mB")));
            }
            // The shift hint and description appear only when the config allows endless tanks.
            if (ConfigUtils.tank_can_endless) {
                if (isShiftPressed) {
                    tooltipAdder.accept(Component.translatable("item.infinity_nexus.tank_description"));
                } else {
                    tooltipAdder.accept(Component.translatable("tooltip.infinity_nexus.pressShift"));
                }
            }
        }



        // Called after the custom lines, so vanilla tooltip content appears below them.
        super.appendHoverText(stack, context, tooltipDisplay, tooltipAdder, tooltipFlag);
    }
}
