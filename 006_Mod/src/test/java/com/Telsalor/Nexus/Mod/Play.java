package com.Telsalor.Nexus.Mod;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** What a player does in the tests, through the host's own entry points. */
final class Play {
    private Play() {
    }

    /** Right click in the air with the stack in the hand. */
    static InteractionResult use(ServerPlayer p, InteractionHand hand, ItemStack stack) {
        p.setItemInHand(hand, stack);
        return p.gameMode.useItem(p, p.level(), stack, hand);
    }

    /** Right click on the top of a block with the stack in the main hand. */
    static InteractionResult useOn(ServerPlayer p, BlockPos pos, ItemStack stack) {
        p.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return p.gameMode.useItemOn(p, p.level(), stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    static String said(ServerPlayer p) {
        return String.join("\n", p.receivedMessages().stream().map(Component::getString).toList());
    }
}
