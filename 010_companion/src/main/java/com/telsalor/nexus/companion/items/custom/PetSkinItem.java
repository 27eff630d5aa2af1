/*
 * Skin item bound at construction to one PetType, exposed through getPetType. Its tooltip adds a
 * type-specific translated line only when the SKIN_TOOLTIP_VALUE config entry equals "infinity" in
 * any letter case. For any other value, only the vanilla tooltip lines appear.
 */
package com.telsalor.nexus.companion.items.custom;

import com.telsalor.nexus.companion.config.ModPetConfig;
import com.telsalor.nexus.companion.entities.custom.PetType;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

/**
 * Item that represents a cosmetic skin for a pet type.
 */
public class PetSkinItem extends Item {
    private final PetType petType;

    public PetSkinItem(PetType petType, Properties properties) {
        super(properties);
        this.petType = petType;
    }

    public PetType getPetType() {
        return petType;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag tooltipFlag) {
        super.appendHoverText(stack, context, display, tooltip, tooltipFlag);
        // The config value is read and cast to String each time a tooltip is built, so a changed
        // setting shows on the next hover.
        final String tooltipValue = (String) ModPetConfig.ModConfigBuilder.SKIN_TOOLTIP_VALUE.get();
        // Only a value equal to "infinity" ignoring case, such as "Infinity" or "INFINITY",
        // continues past this point. Null, empty or any other text such as "infinite" returns
        // after the vanilla lines.
        if (tooltipValue == null || tooltipValue.isEmpty() || !tooltipValue.equalsIgnoreCase("infinity")) {
            return;
        }

        // Each of the five known types has its own translation key. Any other PetType matches the
        // empty default and adds nothing.
        switch (this.petType) {
            case ALIEN -> tooltip.accept(Component.translatable("item.infinity_nexus_companion.alien_skin.tooltip"));
            case ORB -> tooltip.accept(Component.translatable("item.infinity_nexus_companion.orb_skin.tooltip"));
            case SHIP -> tooltip.accept(Component.translatable("item.infinity_nexus_companion.ship_skin.tooltip"));
            case CUBE -> tooltip.accept(Component.translatable("item.infinity_nexus_companion.cube_skin.tooltip"));
            case ROBOT -> tooltip.accept(Component.translatable("item.infinity_nexus_companion.robot_skin.tooltip"));
            default -> {}
        };
    }
}
