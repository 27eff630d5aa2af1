package com.Telsalor.Nexus.Mod.machines;

import com.Telsalor.Nexus.Mod.block.entity.BaseMachineBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

/** What a player and a pipe do to the machines in the tests, through the host's own entry points. */
final class Machines {
    private Machines() {
    }

    /** A right click on pos with the stack in the main hand. */
    static InteractionResult rightClick(ServerPlayer p, BlockPos pos, ItemStack held) {
        p.setItemInHand(InteractionHand.MAIN_HAND, held);
        return p.gameMode.useItemOn(p, p.level(), p.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    /** Whether the machine's item capability without a side takes the stack into that slot (nothing is kept). */
    static boolean accepts(Level level, BlockPos pos, int slot, ItemStack stack) {
        ResourceHandler<ItemResource> handler = level.getCapability(Capabilities.Item.BLOCK, pos, null);
        try (Transaction tx = Transaction.openRoot()) {
            return handler.insert(slot, ItemResource.of(stack), stack.getCount(), tx) > 0;
        }
    }

    /** Whether a pipe on that side pulls the stack back out of that slot (nothing is kept). */
    static boolean gives(Level level, BlockPos pos, Direction side, int slot, ItemStack stack) {
        BaseMachineBlockEntity machine = (BaseMachineBlockEntity) level.getBlockEntity(pos);
        machine.getItemHandler(null).setItem(slot, stack.copy());
        ResourceHandler<ItemResource> handler = level.getCapability(Capabilities.Item.BLOCK, pos, side);
        try (Transaction tx = Transaction.openRoot()) {
            for (int i = 0; i < handler.size(); i++) {
                if (handler.extract(i, ItemResource.of(stack), stack.getCount(), tx) > 0) return true;
            }
            return false;
        } finally {
            machine.getItemHandler(null).setItem(slot, ItemStack.EMPTY);
        }
    }

    /** How much a pipe on that side puts in (kept). */
    static int insertEnergy(Level level, BlockPos pos, Direction side, int amount) {
        try (Transaction tx = Transaction.openRoot()) {
            int moved = level.getCapability(Capabilities.Energy.BLOCK, pos, side).insert(amount, tx);
            tx.commit();
            return moved;
        }
    }

    /** How much a pipe on that side takes out (kept). */
    static int extractEnergy(Level level, BlockPos pos, Direction side, int amount) {
        try (Transaction tx = Transaction.openRoot()) {
            int moved = level.getCapability(Capabilities.Energy.BLOCK, pos, side).extract(amount, tx);
            tx.commit();
            return moved;
        }
    }
}
