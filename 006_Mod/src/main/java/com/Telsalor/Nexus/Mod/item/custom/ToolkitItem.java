/*
 * Item that opens the toolkit menu on use and passes the hand it was used from to both sides, so
 * the menu on each side is built for that hand.
 */
package com.Telsalor.Nexus.Mod.item.custom;

import com.Telsalor.Nexus.Mod.screen.toolkit.ToolkitMenu;

import java.util.function.Consumer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

/**
 * The toolkit: use opens its menu over the stack in the hand it is held in.
 */
public class ToolkitItem extends Item {
    public ToolkitItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Only the server opens the menu. The client skips this block and still returns SUCCESS,
        // so both sides agree that the use went through.
        if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer) {
            // The server builds ToolkitMenu directly with the hand. The buffer writer sends the
            // same hand as an enum, so the client menu, which TOOLKIT_MENU builds from that
            // buffer, matches it.
            serverPlayer.openMenu(new SimpleMenuProvider(
                    (containerId, inventory, p) -> new ToolkitMenu(containerId, inventory, hand),
                    Component.translatable("container.infinity_nexus_mod.toolkit")),
                    (Consumer<RegistryFriendlyByteBuf>) buffer -> buffer.writeEnum(hand));
        }
        return InteractionResult.SUCCESS;
    }
}
