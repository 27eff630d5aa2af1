// Stand-in for NeoForge's CommonHooks: only what this project calls.
package net.neoforged.neoforge.common;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;

public final class CommonHooks {
    private CommonHooks() {
    }

    /** Uses the held item on the clicked block; a block item posts the place event, which may undo it. */
    public static InteractionResult onPlaceItemIntoWorld(UseOnContext context) {
        return context.getItemInHand().getItem().useOn(context);
    }
}
