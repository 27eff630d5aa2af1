/*
 * Static helpers the tests share for finding a player's pet, reading the messages a player got,
 * and using an item on a block. pet hands the player's UUID and current level to
 * PetCommand.findPetForPlayer. said and args read the player's received messages; args looks from
 * the newest back. useOn goes through the player's game mode as a real click would.
 */
package com.telsalor.nexus.companion;

import com.telsalor.nexus.companion.command.PetCommand;
import com.telsalor.nexus.companion.entities.custom.Pet;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** What a player does in the tests, through the host's own entry points. */
final class Play {
    /**
     * Only static helpers; no instance is made.
     */
    private Play() {
    }

    /**
     * The lookup is given the player's current level, so a test that moves the player checks the
     * pet there.
     */
    static Pet pet(ServerPlayer p) {
        return PetCommand.findPetForPlayer(p.getUUID(), p.level());
    }

    /** The translation keys of the messages the player got, oldest first. */
    static List<String> said(ServerPlayer p) {
        return p.receivedMessages().stream().map(Component::getString).toList();
    }

    /**
     * Walks the messages newest first and returns the arguments of the latest one with this key;
     * only MutableComponent messages can match. If none match, it throws an AssertionError that
     * lists every message.
     */
    static Object[] args(ServerPlayer p, String key) {
        for (Component c : p.receivedMessages().reversed()) {
            if (c.getString().equals(key) && c instanceof MutableComponent m) return m.getArgs();
        }
        throw new AssertionError("no message " + key + " in " + said(p));
    }

    static InteractionResult useOn(ServerPlayer p, BlockPos pos, ItemStack held) {
        // The stack is put in the main hand first, so the game mode uses what the player holds.
        p.setItemInHand(InteractionHand.MAIN_HAND, held);
        // The hit is at the block's center on its top face, with inside set to false.
        return p.gameMode.useItemOn(p, p.level(), held, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }
}
