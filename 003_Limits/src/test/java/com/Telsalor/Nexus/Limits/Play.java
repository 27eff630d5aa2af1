/*
 * Test helpers that act as a player would and then read back the results. They cover a right click
 * with a chosen item in hand, a count kept in the player's persistent data, the chat the player
 * received, and whether an advancement is done.
 */
package com.Telsalor.Nexus.Limits;

import host.Host;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** What a player does in the tests, through the host's own entry points. */
final class Play {
    private Play() {
    }

    /**
     * A null item empties the main hand. The click hits the block's top face at its center, and
     * the result is whatever the player's game mode returns for it.
     */
    static InteractionResult rightClick(ServerPlayer p, BlockPos pos, Item held) {
        p.setItemInHand(InteractionHand.MAIN_HAND, held == null ? ItemStack.EMPTY : new ItemStack(held));
        return p.gameMode.useItemOn(p, p.level(), p.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    static int placed(ServerPlayer p, String tag, String block) {
        // Reads the int stored under block inside the compound named tag, and gives 0 when either
        // is missing.
        return p.getPersistentData().getCompoundOrEmpty(tag).getIntOr(block, 0);
    }

    static String said(ServerPlayer p) {
        return String.join("\n", p.receivedMessages().stream().map(Component::getString).toList());
    }

    static boolean has(Host host, ServerPlayer p, String advancement) {
        // Looks the advancement up under the infinity_nexus_limits namespace on the host's server,
        // then checks the player's progress on it.
        var holder = host.server.getAdvancements().get(Identifier.fromNamespaceAndPath("infinity_nexus_limits", advancement));
        return p.getAdvancements().getOrStartProgress(holder).isDone();
    }
}
