// Stand-in for Minecraft's BlockModelRotation: the rotation a block model is baked with; only no rotation is used here.
package net.minecraft.client.renderer.block.dispatch;

public enum BlockModelRotation {
    IDENTITY
}
