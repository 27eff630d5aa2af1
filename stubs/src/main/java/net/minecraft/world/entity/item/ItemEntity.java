// Stand-in for Minecraft's ItemEntity: a stack lying in the level, picked up on touch.
package net.minecraft.world.entity.item;

import net.minecraft.util.TriState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.EventHooks;

public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.EMPTY;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setItem(stack);
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack stack) {
        item = stack;
    }

    /** The host's pickup: the pickup event may refuse it; what fits goes into the inventory. */
    public void playerTouch(Player player) {
        if (level.isClientSide()) return;
        TriState result = EventHooks.fireItemPickupPre(this, player);
        if (result.isFalse()) return;
        ItemStack stack = getItem();
        if (!stack.isEmpty()) player.getInventory().add(stack);
        if (stack.isEmpty()) discard();
    }

    /** The pickup delay counts down each tick; the host's playerTouch does not wait for it. */
    private int pickupDelay;

    public void setNoPickUpDelay() {
        pickupDelay = 0;
    }

    public void setDefaultPickUpDelay() {
        pickupDelay = 10;
    }

    public void setPickUpDelay(int ticks) {
        pickupDelay = ticks;
    }

    public boolean hasPickUpDelay() {
        return pickupDelay > 0;
    }

    @Override
    protected void addAdditionalSaveData(net.minecraft.world.level.storage.ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putInt("PickupDelay", pickupDelay);
        // Health, age, owner and thrower, which the game also saves, are not stored here.
        if (!item.isEmpty()) output.store("Item", ItemStack.CODEC, item);
    }

    @Override
    protected void readAdditionalSaveData(net.minecraft.world.level.storage.ValueInput input) {
        super.readAdditionalSaveData(input);
        pickupDelay = input.getIntOr("PickupDelay", 0);
        setItem(input.read("Item", ItemStack.CODEC).orElse(ItemStack.EMPTY));
    }

    /**
     * Unlike the game, the item neither moves, merges nor ages here, so it never despawns.
     */
    @Override
    public void tick() {
        super.tick();
        if (pickupDelay > 0) pickupDelay--;
    }
}
