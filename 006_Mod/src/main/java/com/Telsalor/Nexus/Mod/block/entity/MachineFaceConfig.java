/*
 * Static helpers that decide which inventory slots each block face exposes, and that wrap energy
 * and fluid handlers so one transfer direction is refused. configure writes the face map into a
 * RestrictedItemStackHandler: the top face sees only input slots, and every other face sees the
 * inputs followed by the outputs. The per-slot checks answer the same questions through contains.
 * Each wrapper forwards reads and the permitted operation to the inner handler and returns 0 for
 * the blocked one. The class holds no state and cannot be instantiated.
 */
package com.Telsalor.Nexus.Mod.block.entity;

import com.Telsalor.Nexus.Core.itemStackHandler.RestrictedItemStackHandler;

import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.fluid.FluidStacksResourceHandler;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/**
 * Per-face slot routing and resource-handler wrappers.
 */
public final class MachineFaceConfig {

    private MachineFaceConfig() {}

    /**
     * Always returns a fresh array and never one of the arguments, keeping duplicates and order,
     * so {1,2} and {3} give {1,2,3}. Null counts as empty, so two nulls give a new empty array.
     */
    public static int[] concat(int[] a, int[] b) {
        if (a == null || a.length == 0) {
            return b == null ? new int[0] : b.clone();
        }
        if (b == null || b.length == 0) {
            return a.clone();
        }
        int[] out = new int[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    /**
     * A linear scan in which a null or empty array never contains anything.
     */
    public static boolean contains(int[] arr, int v) {
        if (arr == null) {
            return false;
        }
        for (int x : arr) {
            if (x == v) {
                return true;
            }
        }
        return false;
    }

    public static void configure(RestrictedItemStackHandler handler, int[] insertables, int[] outputs) {
        // The handler receives copies, never the caller's arrays. Null inputs become empty slot
        // lists.
        int[] ins = insertables == null ? new int[0] : insertables.clone();
        int[] out = outputs == null ? new int[0] : outputs.clone();
        // With insertables {0,1} and outputs {2}, UP gets {0,1} and the other five faces get
        // {0,1,2}. Those five faces share this single array instance.
        int[] both = concat(ins, out);
        handler.setSlotsForFace(Direction.UP, ins);
        handler.setSlotsForFace(Direction.DOWN, both);
        handler.setSlotsForFace(Direction.NORTH, both);
        handler.setSlotsForFace(Direction.SOUTH, both);
        handler.setSlotsForFace(Direction.EAST, both);
        handler.setSlotsForFace(Direction.WEST, both);
    }

    /**
     * The face is not consulted, so any input slot is insertable from every side, including the
     * top.
     */
    public static boolean canInsertThroughFace(int slot, int[] insertables) {
        return contains(insertables, slot);
    }

    public static boolean canExtractThroughFace(int slot, int[] outputs, Direction dir) {
        // The top is refused before the outputs are checked, which matches configure giving UP
        // only the input slots.
        if (dir == Direction.UP) {
            return false;
        }
        return contains(outputs, slot);
    }

    /**
     * A null handler yields null rather than a wrapper. Reads and insert pass through to inner.
     */
    public static EnergyHandler insertOnly(final EnergyHandler inner) {
        if (inner == null) {
            return null;
        }
        return new EnergyHandler() {
            @Override
            public long getAmountAsLong() {
                return inner.getAmountAsLong();
            }

            @Override
            public long getCapacityAsLong() {
                return inner.getCapacityAsLong();
            }

            @Override
            public int insert(int amount, TransactionContext tx) {
                return inner.insert(amount, tx);
            }

            @Override
            public int extract(int amount, TransactionContext tx) {
                // Reports nothing extracted for any amount or transaction, leaving inner
                // untouched.
                return 0;
            }
        };
    }

    public static EnergyHandler extractOnly(final EnergyHandler inner) {
        if (inner == null) {
            return null;
        }
        return new EnergyHandler() {
            @Override
            public long getAmountAsLong() {
                return inner.getAmountAsLong();
            }

            @Override
            public long getCapacityAsLong() {
                return inner.getCapacityAsLong();
            }

            @Override
            public int insert(int amount, TransactionContext tx) {
                // Always accepts nothing, so the stored amount can only fall through this view.
                return 0;
            }

            @Override
            public int extract(int amount, TransactionContext tx) {
                return inner.extract(amount, tx);
            }
        };
    }

    public static FluidStacksResourceHandler extractOnlyFluid(final FluidStacksResourceHandler inner) {
        if (inner == null) {
            return null;
        }
        // The wrapper's own storage is sized from inner's slot count at wrap time and from slot
        // 0's capacity cast to int. The getters below forward to inner, so what callers read is
        // inner's contents, not this storage.
        return new FluidStacksResourceHandler(
                inner.copyToList().size(),
                (int) inner.getCapacityAsLong(0, inner.getResource(0))) {
            @Override
            protected void onContentsChanged(int slot, FluidStack previousContents) {}

            @Override
            public boolean isValid(int slot, FluidResource resource) {
                // Validity follows inner, so the wrapper never accepts a fluid that inner rejects.
                return inner.isValid(slot, resource);
            }

            @Override
            public int insert(int slot, FluidResource resource, int amount, TransactionContext tx) {
                // Every insert reports 0 filled, whatever the slot, resource or amount.
                return 0;
            }

            @Override
            public int extract(int slot, FluidResource resource, int amount, TransactionContext tx) {
                return inner.extract(slot, resource, amount, tx);
            }

            @Override
            public FluidResource getResource(int index) {
                return inner.getResource(index);
            }

            @Override
            public long getAmountAsLong(int index) {
                return inner.getAmountAsLong(index);
            }

            @Override
            public long getCapacityAsLong(int index, FluidResource resource) {
                return inner.getCapacityAsLong(index, resource);
            }
        };
    }

    /**
     * Mirrors extractOnlyFluid, with insert forwarded and extract blocked, and the same sizing
     * taken from inner.
     */
    public static FluidStacksResourceHandler insertOnlyFluid(final FluidStacksResourceHandler inner) {
        if (inner == null) {
            return null;
        }
        return new FluidStacksResourceHandler(
                inner.copyToList().size(),
                (int) inner.getCapacityAsLong(0, inner.getResource(0))) {
            @Override
            protected void onContentsChanged(int slot, FluidStack previousContents) {}

            @Override
            public boolean isValid(int slot, FluidResource resource) {
                return inner.isValid(slot, resource);
            }

            @Override
            public int insert(int slot, FluidResource resource, int amount, TransactionContext tx) {
                return inner.insert(slot, resource, amount, tx);
            }

            @Override
            public int extract(int slot, FluidResource resource, int amount, TransactionContext tx) {
                // Every extract reports 0 drained, so fluid leaves inner only through other
                // handlers.
                return 0;
            }

            @Override
            public FluidResource getResource(int index) {
                return inner.getResource(index);
            }

            @Override
            public long getAmountAsLong(int index) {
                return inner.getAmountAsLong(index);
            }

            @Override
            public long getCapacityAsLong(int index, FluidResource resource) {
                return inner.getCapacityAsLong(index, resource);
            }
        };
    }

    /**
     * Automation may only insert into the given input slots.
     */
    public static boolean isAutomationInsertAllowed(int slot, ItemStack stack, int[] inputs) {
        // The stack is not consulted: only slot membership in inputs decides, and a null inputs
        // array allows nothing.
        return contains(inputs, slot);
    }
}
