/*
 * Moves fluid between block tanks, fluid-holding items and buckets kept in a
 * RestrictedItemStackHandler, and reads the fluid held by items and blocks. Every fluid handler is
 * read and changed only at index 0. Each move opens a root Transaction, sizes the amount from free
 * space, changes both sides inside it and commits only when something moved; otherwise closing the
 * transaction undoes the handler changes. The two item transfers send bucket items to the bucket
 * methods, which move exactly 1000 units and put the swapped bucket in an output slot. The private
 * slot helpers treat out-of-range slots as empty.
 */
package com.Telsalor.Nexus.Core.utils;

import com.Telsalor.Nexus.Core.itemStackHandler.RestrictedItemStackHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.fluid.FluidStacksResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public class FluidUtils {
    public static boolean isFluidHandlerItem(ItemStack stack) {
        // Any item fluid capability counts here, even one that getFluidItemHandler would reject
        // for not being a FluidStacksResourceHandler.
        return stack.getCapability(Capabilities.Fluid.ITEM, null) != null;
    }

    public static boolean isSameFluid(FluidStack fluid1, FluidStack fluid2) {
        // Compares only the fluid type; amounts and components are ignored.
        return fluid1.getFluid().isSame(fluid2.getFluid());
    }

    public static boolean canTankAcceptFluid(FluidStacksResourceHandler tank, FluidStack stack) {
        // Asks only whether index 0 accepts this fluid type; free space and amount are not
        // checked.
        return tank.isValid(0, FluidResource.of(stack));
    }

    /**
     * Returns null for an empty stack or one without the item fluid capability. Also returns null
     * when that capability is not a FluidStacksResourceHandler.
     */
    public static FluidStacksResourceHandler getFluidItemHandler(ItemStack stack) {
        if (stack.isEmpty() || !isFluidHandlerItem(stack)) {
            return null;
        }
        return stack.getCapability(Capabilities.Fluid.ITEM, null) instanceof FluidStacksResourceHandler handler ? handler : null;
    }

    /**
     * Reads the item from inputFluidSlot and returns the amount actually put into the tank, or 0.
     * For a bucket, inputFluidSlot becomes the bucket slot and outputFluidSlot receives the empty
     * bucket.
     */
    public static int transferFromItemToTank(FluidStacksResourceHandler tank, RestrictedItemStackHandler itemHandler, int outputFluidSlot, int inputFluidSlot) {
        ItemStack itemStack = getStackInSlot(itemHandler, inputFluidSlot);

        // Buckets are matched before the capability lookup so they take the fixed 1000-unit path.
        if (itemStack.getItem() instanceof BucketItem) {
            return drainBucketToTank(tank, itemHandler, inputFluidSlot, outputFluidSlot);
        }

        FluidStacksResourceHandler fluidHandler = getFluidItemHandler(itemStack);
        if (fluidHandler == null) return 0;

        FluidResource fluidResource = fluidHandler.getResource(0);
        if (fluidResource.isEmpty()) return 0;

        int available = fluidHandler.getAmountAsInt(0);
        if (available <= 0) return 0;

        try (Transaction transaction = Transaction.openRoot()) {
            // Free space is capacity minus amount. For example, capacity 8000, amount 7500 and an
            // item holding 1000 give a transferAmount of 500.
            int tankSpace = tank.getCapacityAsInt(0, FluidResource.EMPTY) - tank.getAmountAsInt(0);
            int transferAmount = Math.min(available, tankSpace);

            if (transferAmount <= 0) return 0;

            // Simulate insert into tank; the nested transaction is rolled back on close
            int simulatedInsert;
            // The nested transaction closes without commit, so it only measures how much the tank
            // would take, which can be less than transferAmount if the tank limits the fluid.
            try (Transaction simulation = Transaction.open(transaction)) {
                simulatedInsert = tank.insert(0, fluidResource, transferAmount, simulation);
            }
            if (simulatedInsert <= 0) return 0;

            // Only the amount the tank is known to take is drained from the item.
            int drained = fluidHandler.extract(0, fluidResource, simulatedInsert, transaction);

            if (drained > 0) {
                int inserted = tank.insert(0, fluidResource, drained, transaction);
                // Without this commit the root transaction closes and the item's drain is undone.
                if (inserted > 0) {
                    transaction.commit();
                    return inserted;
                }
            }
        }
        return 0;
    }

    /**
     * Fills a fluid-holding item in inputFluidSlot from the tank and returns the amount put into
     * the item. For a bucket it delegates to fillBucketFromTank and returns 0 whatever that moved.
     */
    public static int transferFromTankToItem(FluidStacksResourceHandler tank, RestrictedItemStackHandler itemHandler, int outputFluidSlot, int inputFluidSlot) {
        ItemStack itemStack = getStackInSlot(itemHandler, inputFluidSlot);

        if (itemStack.getItem() instanceof BucketItem) {
            fillBucketFromTank(tank, itemHandler, inputFluidSlot, outputFluidSlot);
            return 0;
        }

        FluidStacksResourceHandler fluidHandler = getFluidItemHandler(itemStack);
        if (fluidHandler == null) return 0;

        FluidResource tankFluid = tank.getResource(0);
        if (tankFluid.isEmpty()) return 0;

        int tankAmount = tank.getAmountAsInt(0);
        if (tankAmount <= 0) return 0;

        try (Transaction transaction = Transaction.openRoot()) {
            // Free space in the item. For example, item capacity 4000 holding 1000 and a tank
            // holding 5000 give a transferAmount of 3000.
            int itemSpace = fluidHandler.getCapacityAsInt(0, FluidResource.EMPTY) - fluidHandler.getAmountAsInt(0);
            int transferAmount = Math.min(tankAmount, itemSpace);

            if (transferAmount <= 0) return 0;

            // Simulate extract from tank; the nested transaction is rolled back on close
            int simulatedExtract;
            // Rolled back on close, so this only measures how much the tank would give.
            try (Transaction simulation = Transaction.open(transaction)) {
                simulatedExtract = tank.extract(0, tankFluid, transferAmount, simulation);
            }
            if (simulatedExtract <= 0) return 0;

            // Extract from tank
            int drained = tank.extract(0, tankFluid, simulatedExtract, transaction);

            if (drained > 0) {
                // Insert into item
                int inserted = fluidHandler.insert(0, tankFluid, drained, transaction);
                // Commits only when the item took some fluid; otherwise the tank extraction is
                // undone on close.
                if (inserted > 0) {
                    transaction.commit();
                    return inserted;
                }
            }

        }
        return 0;
    }

    /**
     * Enche um balde vazio com fluido do tanque
     *
     * @param tank       Tanque de fluido
     * @param itemHandler Item handler
     * @param bucketSlot Slot do balde vazio
     * @param outputSlot Slot de saída para o balde cheio
     * @return Quantidade de fluido transferido
     */
    public static int fillBucketFromTank(FluidStacksResourceHandler tank, RestrictedItemStackHandler itemHandler, int bucketSlot, int outputSlot) {
        FluidResource fluidResource = tank.getResource(0);
        // At least one bucket's worth, 1000 units, must be in the tank.
        if (fluidResource.isEmpty() || tank.getAmountAsInt(0) < 1000) return 0;

        ItemStack bucket = getStackInSlot(itemHandler, bucketSlot);
        // Only the plain empty bucket item can be filled.
        if (bucket.getItem() != Items.BUCKET || bucket.getCount() < 1) return 0;

        ItemStack outputStack = getStackInSlot(itemHandler, outputSlot);
        // The output slot must be empty or hold the same filled bucket with room for one more.
        if (!outputStack.isEmpty() &&
                (!outputStack.is(fluidResource.getFluid().getBucket()) ||
                        outputStack.getCount() >= outputStack.getMaxStackSize())) return 0;

        ItemStack filledBucket = new ItemStack(fluidResource.getFluid().getBucket());
        // Stops when the fluid's bucket item gives an empty stack.
        if (filledBucket.isEmpty()) return 0;

        try (Transaction transaction = Transaction.openRoot()) {
            int drained = tank.extract(0, fluidResource, 1000, transaction);

            if (drained > 0) {
                // Consome o balde vazio
                extractItem(itemHandler, bucketSlot, 1, transaction);

                if (outputStack.isEmpty()) {
                    insertItem(itemHandler, outputSlot, filledBucket, transaction);
                } else {
                    // An existing matching output stack is grown in place by one.
                    outputStack.grow(1);
                }

                transaction.commit();
                return 1000;
            }
        }
        return 0;
    }

    /**
     * Esvazia um balde cheio para o tanque
     *
     * @param tank       Tanque de fluido
     * @param itemHandler Item handler
     * @param bucketSlot Slot do balde cheio
     * @param outputSlot Slot de saída para o balde vazio
     * @return Quantidade de fluido transferido
     */
    public static int drainBucketToTank(FluidStacksResourceHandler tank, RestrictedItemStackHandler itemHandler, int bucketSlot, int outputSlot) {
        // Needs 1000 units of free space before anything else is checked.
        if (tank.getCapacityAsInt(0, FluidResource.EMPTY) - tank.getAmountAsInt(0) < 1000) return 0;

        ItemStack bucket = getStackInSlot(itemHandler, bucketSlot);
        if (!(bucket.getItem() instanceof BucketItem bucketItem) || bucket.isEmpty()) return 0;

        FluidStack fluidStack = new FluidStack(bucketItem.content, 1000);
        // An empty bucket carries no fluid, so its stack is empty and it is rejected here.
        if (fluidStack.isEmpty()) return 0;
        FluidResource fluidResource = FluidResource.of(fluidStack);

        // A tank that already holds fluid only takes the same fluid type.
        if (!tank.getResource(0).isEmpty() &&
                !isSameFluid(fluidStack, tank.getResource(0).toStack(tank.getAmountAsInt(0)))) return 0;

        ItemStack outputStack = getStackInSlot(itemHandler, outputSlot);
        // The output slot must be empty or hold empty buckets with room for one more.
        if (!outputStack.isEmpty() &&
                (!outputStack.is(Items.BUCKET) ||
                        outputStack.getCount() >= outputStack.getMaxStackSize())) return 0;

        try (Transaction transaction = Transaction.openRoot()) {
            int filled = tank.insert(0, fluidResource, 1000, transaction);

            // Only a full 1000-unit insert counts; a partial insert is left uncommitted and undone
            // when the transaction closes.
            if (filled == 1000) {
                extractItem(itemHandler, bucketSlot, 1, transaction);

                if (outputStack.isEmpty()) {
                    insertItem(itemHandler, outputSlot, new ItemStack(Items.BUCKET), transaction);
                } else {
                    // An existing stack of empty buckets is grown in place by one.
                    outputStack.grow(1);
                }

                transaction.commit();
                return 1000;
            }
        }
        return 0;
    }

    /**
     * True only when the item's index 0 holds fluid of the same type; the amount is ignored.
     */
    public static boolean containsFluid(ItemStack itemStack, FluidStack fluidStack) {
        FluidStacksResourceHandler handler = getFluidItemHandler(itemStack);
        if (handler == null) return false;

        FluidResource containedFluid = handler.getResource(0);
        return !containedFluid.isEmpty() && containedFluid.getFluid().isSame(fluidStack.getFluid());
    }

    /**
     * Returns 0 for items without a usable handler as well as for empty ones.
     */
    public static int getFluidAmountInItem(ItemStack itemStack) {
        FluidStacksResourceHandler handler = getFluidItemHandler(itemStack);
        if (handler == null) return 0;

        return handler.getAmountAsInt(0);
    }

    /**
     * Capacity of index 0, queried with an empty resource; 0 when there is no usable handler.
     */
    public static int getItemFluidCapacity(ItemStack itemStack) {
        FluidStacksResourceHandler handler = getFluidItemHandler(itemStack);
        if (handler == null) return 0;

        return handler.getCapacityAsInt(0, FluidResource.EMPTY);
    }

    /**
     * Rebuilds a FluidStack from index 0's resource and amount, or EMPTY without a handler.
     */
    public static FluidStack getFluidInItem(ItemStack itemStack) {
        FluidStacksResourceHandler handler = getFluidItemHandler(itemStack);
        if (handler == null) return FluidStack.EMPTY;

        return handler.getResource(0).toStack(handler.getAmountAsInt(0));
    }

    /**
     * Any block fluid capability at pos counts, whatever its type.
     */
    public static boolean isBlockFluidHandler(BlockPos pos, Level level) {
        return level.getCapability(Capabilities.Fluid.BLOCK, pos, null) != null;
    }

    /**
     * Extracts up to amount of whatever toOutput holds, but no more than toInput has room for,
     * and inserts it into toInput. Nothing is committed when either side moves none.
     */
    public static void transferFromTankToTank(FluidStacksResourceHandler toOutput, FluidStacksResourceHandler toInput, int amount) {
        if (toOutput.getResource(0).isEmpty() || amount <= 0) return;

        FluidResource fluidResource = toOutput.getResource(0);
        try (Transaction transaction = Transaction.openRoot()) {
            // The amount is clamped to the receiver's free space. For example, with amount
            // Integer.MAX_VALUE and a receiver of capacity 4000 holding 1000, at most 3000 is
            // extracted.
            int drained = toOutput.extract(0, fluidResource,
                    Math.min(amount, toInput.getCapacityAsInt(0, fluidResource) - toInput.getAmountAsInt(0)), transaction);
            if (drained > 0) {
                int inserted = toInput.insert(0, fluidResource, drained, transaction);
                if (inserted > 0) {
                    transaction.commit();
                }
            }
        }
    }

    /**
     * Moves as much as the receiver has room for.
     */
    public static void transferFromTankToTank(FluidStacksResourceHandler toOutput, FluidStacksResourceHandler toInput) {
        transferFromTankToTank(toOutput, toInput, Integer.MAX_VALUE);
    }

    /**
     * Returns null when no block entity is at pos, or when the block capability is not a
     * FluidStacksResourceHandler.
     */
    public static FluidStacksResourceHandler getBlockFluidHandler(BlockPos pos, Level level) {
        BlockEntity blockEntity = level.getBlockEntity(pos);
        // A position without a block entity returns null before the capability lookup.
        if (blockEntity == null) return null;

        return level.getCapability(Capabilities.Fluid.BLOCK, pos, null) instanceof FluidStacksResourceHandler handler ? handler : null;
    }

    public static FluidStack getFluidStack(BlockPos pos, Level level) {
        // The block must expose a fluid capability, and that capability must also be a
        // FluidStacksResourceHandler.
        if (!isBlockFluidHandler(pos, level)) return FluidStack.EMPTY;

        FluidStacksResourceHandler handler = getBlockFluidHandler(pos, level);
        if (handler == null) return FluidStack.EMPTY;

        return handler.getResource(0).toStack(handler.getAmountAsInt(0));
    }

    public static boolean canInsertFluid(BlockPos pos, Level level, FluidStack fluidStack) {
        if (fluidStack.isEmpty()) return false;

        if (!isBlockFluidHandler(pos, level)) return false;

        FluidStacksResourceHandler tank = getBlockFluidHandler(pos, level);
        if (tank == null) return false;

        FluidResource fluidResource = FluidResource.of(fluidStack);
        // Checks only that the fluid type is valid for index 0, not that it fits.
        return tank.isValid(0, fluidResource);
    }

    public static void drainFluidFromTank(FluidStacksResourceHandler tank, int amount) {
        if (amount <= 0 || tank.getAmountAsInt(0) <= 0) return;

        FluidResource fluid = tank.getResource(0);
        if (fluid.isEmpty()) return;

        try (Transaction transaction = Transaction.openRoot()) {
            // Commits whatever was extracted, which can be less than amount when the tank holds
            // less.
            tank.extract(0, fluid, amount, transaction);
            transaction.commit();
        }
    }

    public static void fillFluidToTank(FluidStacksResourceHandler tank, FluidStack fluidStack) {
        if (fluidStack.isEmpty()) return;

        FluidResource fluidResource = FluidResource.of(fluidStack);

        // All or nothing: the full stack amount must fit in the free space.
        if (tank.getCapacityAsInt(0, FluidResource.EMPTY) - tank.getAmountAsInt(0) < fluidStack.getAmount())
            return;

        FluidResource tankFluid = tank.getResource(0);
        // A tank that already holds fluid must hold the same type.
        if (!tankFluid.isEmpty() && !isSameFluid(fluidStack, tankFluid.toStack(tank.getAmountAsInt(0))))
            return;

        try (Transaction transaction = Transaction.openRoot()) {
            // Commits whatever insert accepts after the checks above.
            tank.insert(0, fluidResource, fluidStack.getAmount(), transaction);
            transaction.commit();
        }
    }

    private static ItemStack getStackInSlot(RestrictedItemStackHandler handler, int slot) {
        // Out-of-range slots read as empty instead of reaching the handler.
        if (slot < 0 || slot >= handler.getContainerSize()) {
            return ItemStack.EMPTY;
        }

        return handler.getItem(slot);
    }

    private static void insertItem(RestrictedItemStackHandler handler, int slot, ItemStack stack, TransactionContext transaction) {
        // Out-of-range slots and empty stacks are skipped.
        if (slot < 0 || slot >= handler.getContainerSize() || stack.isEmpty()) return;

        handler.insertItem(slot, stack, transaction, false, false);
    }

    private static void extractItem(RestrictedItemStackHandler handler, int slot, int amount, TransactionContext transaction) {
        if (slot < 0 || slot >= handler.getContainerSize() || amount <= 0) return;

        ItemResource resource = ItemResource.of(handler.getItem(slot));
        // Skips slots that are already empty.
        if (resource.isEmpty()) return;

        handler.extractItem(slot, amount, transaction, false, false);
    }

}
