package com.Telsalor.Nexus.Mod.screen.creativity;

import com.Telsalor.Nexus.Core.screen.BaseAbstractContainerMenu;
import com.Telsalor.Nexus.Mod.item.custom.orbs.Creativity;
import com.Telsalor.Nexus.Mod.screen.ModMenuTypes;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Menu behind the Creativity orb's screen: the player's inventory (so a carried stack can set a
 * structure icon) and the stage of the orb in the hand that opened it.
 */
public class CreativityMenu extends BaseAbstractContainerMenu {
    private final InteractionHand hand;
    private final ItemStack orbStack;

    public CreativityMenu(int containerId, Inventory inventory, FriendlyByteBuf extraData) {
        // The opening side writes the hand into the extra data.
        this(containerId, inventory, extraData.readEnum(InteractionHand.class));
    }

    public CreativityMenu(int containerId, Inventory inventory, InteractionHand hand) {
        super(ModMenuTypes.CREATIVITY_MENU.get(), containerId, 0);
        this.hand = hand;
        this.orbStack = inventory.player.getItemInHand(hand);
        addPlayerInventory(inventory);
        addPlayerHotbar(inventory);
    }

    /**
     * Stage of the orb that opened the menu, 0 when it is no Creativity orb.
     */
    public int getStage() {
        return orbStack.getItem() instanceof Creativity creativity ? creativity.getStageValue() : 0;
    }

    @Override
    public boolean stillValid(Player player) {
        return player.getItemInHand(hand).getItem() instanceof Creativity;
    }
}
