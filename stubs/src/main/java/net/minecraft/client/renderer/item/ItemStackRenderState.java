// Stand-in for Minecraft's ItemStackRenderState: an item resolved for drawing; drawing it does nothing in the stand-in.
package net.minecraft.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.item.ItemStack;

public class ItemStackRenderState {
    ItemStack stack = ItemStack.EMPTY;

    public boolean isEmpty() {
        return stack.isEmpty();
    }

    public void clear() {
        stack = ItemStack.EMPTY;
        identity.clear();
        layers.clear();
        animated = false;
    }

    private final java.util.List<Object> identity = new java.util.ArrayList<>();
    private final java.util.List<LayerRenderState> layers = new java.util.ArrayList<>();
    private boolean animated;

    /** Adds a part of what makes this state look the way it does (states with equal parts draw alike). */
    public void appendModelIdentityElement(Object element) {
        identity.add(element);
    }

    public void setAnimated() {
        animated = true;
    }

    public LayerRenderState newLayer() {
        LayerRenderState layer = new LayerRenderState();
        layers.add(layer);
        return layer;
    }

    /** One drawn layer of the item: its quads, bounds, transform and glint. */
    public static class LayerRenderState {
        private final java.util.List<net.minecraft.client.resources.model.geometry.BakedQuad> quads = new java.util.ArrayList<>();
        private java.util.function.Supplier<org.joml.Vector3fc[]> extents = () -> new org.joml.Vector3fc[0];
        private org.joml.Matrix4fc localTransform = new org.joml.Matrix4f();
        private FoilType foilType = FoilType.NONE;
        private boolean usesBlockLight;

        public void setExtents(java.util.function.Supplier<org.joml.Vector3fc[]> extents) {
            this.extents = extents;
        }

        public void setLocalTransform(org.joml.Matrix4fc transform) {
            this.localTransform = transform;
        }

        /** The layer's quad list, emptied for the caller to fill. */
        public java.util.List<net.minecraft.client.resources.model.geometry.BakedQuad> prepareQuadList() {
            quads.clear();
            return quads;
        }

        public void setFoilType(FoilType foilType) {
            this.foilType = foilType;
        }

        public void setUsesBlockLight(boolean usesBlockLight) {
            this.usesBlockLight = usesBlockLight;
        }
    }

    public enum FoilType {
        NONE,
        STANDARD,
        SPECIAL
    }

    /** Inert: the stand-in draws nothing. */
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int lightCoords, int overlayCoords, int outlineColor) {
    }
}
