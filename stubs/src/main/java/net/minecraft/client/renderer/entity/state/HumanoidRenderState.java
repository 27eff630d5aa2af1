// Stand-in for Minecraft's HumanoidRenderState: the render state of a humanoid (armour wearers).
package net.minecraft.client.renderer.entity.state;

public class HumanoidRenderState extends LivingEntityRenderState {
}
