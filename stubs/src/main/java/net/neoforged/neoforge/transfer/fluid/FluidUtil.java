// Stand-in for NeoForge's FluidUtil: only reading the fluid an item holds.
package net.neoforged.neoforge.transfer.fluid;

import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;

public final class FluidUtil {
    private static final int BUCKET_VOLUME = 1000;

    private FluidUtil() {
    }

    /** The fluid a filled bucket holds (one bucket of it), or EMPTY for anything else. */
    public static FluidStack getFirstStackContained(ItemStack stack) {
        if (stack.getItem() instanceof BucketItem bucket && bucket.content != Fluids.EMPTY) {
            return new FluidStack(bucket.content, BUCKET_VOLUME * stack.getCount());
        }
        return FluidStack.EMPTY;
    }
}
