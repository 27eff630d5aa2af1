// Stand-in for Minecraft's ItemModel: how an item is drawn; only what this project calls.
package net.minecraft.client.renderer.item;

import com.mojang.serialization.MapCodec;

public interface ItemModel {
    /** Fills the render state for the stack (the host's per-frame call). */
    void update(ItemStackRenderState output, net.minecraft.world.item.ItemStack item, ItemModelResolver resolver,
                net.minecraft.world.item.ItemDisplayContext displayContext, net.minecraft.client.multiplayer.ClientLevel level,
                net.minecraft.world.entity.ItemOwner owner, int seed);

    /** An item model as read from an item definition file, before it is baked. */
    interface Unbaked extends net.minecraft.client.resources.model.ResolvableModel {
        MapCodec<? extends Unbaked> type();

        ItemModel bake(BakingContext context, org.joml.Matrix4fc transformation);
    }

    /** What baking an item model has at hand. */
    interface BakingContext {
        net.minecraft.client.resources.model.ModelBaker blockModelBaker();
    }
}
