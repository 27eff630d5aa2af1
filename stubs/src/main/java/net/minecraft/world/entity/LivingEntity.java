// Stand-in for Minecraft's LivingEntity: health, hands and sleep, as far as this project calls them.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private float health = 20.0F;
    private BlockPos sleepingPos;
    private ItemStack mainHand = ItemStack.EMPTY;
    private ItemStack offHand = ItemStack.EMPTY;

    public LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0, health);
    }

    public float getMaxHealth() {
        return 20.0F;
    }

    public boolean isAlive() {
        return !isRemoved() && health > 0;
    }

    public boolean isSleeping() {
        return sleepingPos != null;
    }

    public void startSleeping(BlockPos pos) {
        sleepingPos = pos;
    }

    public void stopSleeping() {
        sleepingPos = null;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? mainHand : offHand;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) mainHand = stack;
        else offHand = stack;
    }

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    public ItemStack getOffhandItem() {
        return getItemInHand(InteractionHand.OFF_HAND);
    }
}
