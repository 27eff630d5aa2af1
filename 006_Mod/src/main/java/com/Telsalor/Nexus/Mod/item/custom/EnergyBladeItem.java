/*
 * Energy-powered sword that fires an EnergySpark projectile on use and opens a storage menu on
 * sneak-use. Its stored items live in the COMPONENTS data component. Slots 0 and 1 hold speed or
 * strength upgrades, whose counts raise projectile speed, shorten the cooldown and set spark
 * strength. Slot 2 holds a component, which is required to fire, is used once per shot and raises
 * energy capacity by its level. The durability bar and tooltip read energy from the ENERGY
 * component, while shots draw it through the item energy capability inside a transaction.
 */
package com.Telsalor.Nexus.Mod.item.custom;

import com.Telsalor.Nexus.Core.items.ModItems;
import com.Telsalor.Nexus.Core.utils.ModUtils;
import com.Telsalor.Nexus.Mod.component.ModDataComponents;
import com.Telsalor.Nexus.Mod.entity.custom.EnergySpark;
import com.Telsalor.Nexus.Mod.item.ModToolTiers;
import com.Telsalor.Nexus.Mod.screen.energyblade.EnergyBladeMenu;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.transaction.Transaction;

public class EnergyBladeItem extends Item {
    /**
     * Capacity is BASE_CAPACITY plus tier times this amount, so a tier 3 component gives 100000 +
     * 3 * 100000 = 400000.
     */
    public static final int BASE_CAPACITY = 100000;
    public static final int CAPACITY_PER_COMPONENT_TIER = 100000;
    /**
     * Slots 0 and 1 are upgrade slots, slot 2 is the component slot, and the container needs three
     * slots in all.
     */
    public static final int UPGRADE_SLOTS = 2;
    public static final int COMPONENT_SLOT = UPGRADE_SLOTS;
    public static final int COMPONENT_SLOTS = COMPONENT_SLOT + 1;
    public static final int ENERGY_PER_SHOT = 1000;
    /**
     * The cooldown is 10 ticks minus the speed level, never dropping below 2. Speed 3 gives 7
     * ticks, and speed 8 or higher gives 2.
     */
    private static final int COOLDOWN_TICKS = 10;
    private static final int MIN_COOLDOWN_TICKS = 2;
    /**
     * Projectile speed is 2.0 plus 0.5 per speed upgrade, so speed 4 gives 4.0.
     */
    private static final float BASE_PROJECTILE_SPEED = 2.0F;
    private static final float PROJECTILE_SPEED_PER_UPGRADE = 0.5F;

    public EnergyBladeItem(Properties properties) {
        // Sword stats come from CARBON, with -1.0 passed as attack damage and CARBON's mining
        // speed of 15.0 passed as attack speed.
        super(properties.sword(ModToolTiers.CARBON, -1.0F, ModToolTiers.CARBON.speed()));
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // On sneak-use, the server opens the menu and writes the hand into the buffer so the
        // client-side menu knows which hand holds the blade. Both sides report SUCCESS.
        if (player.isShiftKeyDown()) {
            if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer) {
                serverPlayer.openMenu(new SimpleMenuProvider(
                        (containerId, inventory, p) -> new EnergyBladeMenu(containerId, inventory, hand),
                        Component.translatable("container.infinity_nexus_mod.energy_blade")),
                        (Consumer<RegistryFriendlyByteBuf>) buffer -> buffer.writeEnum(hand));
            }
            return InteractionResult.SUCCESS;
        }

        // Firing is handled on the server only; the client falls through to SUCCESS at the end of
        // the method.
        if (level instanceof ServerLevel serverLevel) {
            ItemStack stack = player.getItemInHand(hand);

            // Without a component the shot fails before any energy is drawn.
            if (getComponentStack(stack).isEmpty()) {
                return InteractionResult.FAIL;
            }

            int speed = getSpeedLevel(stack);
            int strength = getStrengthLevel(stack);

            // Players with infinite materials fire without spending energy, but their component is
            // still used below.
            if (!player.hasInfiniteMaterials() && !consumeEnergy(player, hand)) {
                return InteractionResult.FAIL;
            }

            // Extraction goes through ItemAccess for this hand, which can put a new stack into
            // that hand, so the stack is fetched again before it is modified.
            stack = player.getItemInHand(hand);
            damageComponent(stack, serverLevel, player);

            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.TRIDENT_THROW, SoundSource.PLAYERS, 0.8F, 1.4F);

            EnergySpark spark = Projectile.spawnProjectileFromRotation(EnergySpark::new,
                    serverLevel, stack, player, 0.0F, getProjectileSpeed(speed), 0.0F);
            spark.setStrength(strength);

            player.awardStat(Stats.ITEM_USED.get(this));
            // The cooldown is tied to this stack's item, and a faster blade recovers sooner.
            player.getCooldowns().addCooldown(stack, getShotCooldown(speed));
            return InteractionResult.SUCCESS;
        }

        return InteractionResult.SUCCESS;
    }

    /**
     * Uses up the blade's component for one shot and writes the result back into COMPONENTS. It
     * does nothing if there is no container or no component.
     */
    private static void damageComponent(ItemStack blade, ServerLevel level, Player player) {
        ItemContainerContents contents = blade.get(ModDataComponents.COMPONENTS);
        if (contents == null) {
            return;
        }

        int slot = COMPONENT_SLOT;
        // A container with three or more slots only checks slot 2. A shorter container is scanned
        // for its first component; for example, two slots means slots 0 and 1 are searched.
        if (contents.getSlots() <= COMPONENT_SLOT) {
            slot = -1;
            for (int i = 0; i < contents.getSlots(); i++) {
                if (ModUtils.isComponent(contents.getStackInSlot(i))) {
                    slot = i;
                    break;
                }
            }
        }

        if (slot < 0) {
            return;
        }

        ItemStack component = contents.getStackInSlot(slot);
        if (component.isEmpty() || !ModUtils.isComponent(component)) {
            return;
        }

        ModUtils.useComponent(component, level, player.blockPosition());

        // The list is sized to at least three slots so that slot 2 exists. The used stack is
        // placed back into it, and the blade receives a freshly built contents value.
        NonNullList<ItemStack> stacks = NonNullList.withSize(Math.max(contents.getSlots(), COMPONENT_SLOTS), ItemStack.EMPTY);
        contents.copyInto(stacks);
        stacks.set(slot, component);
        ItemContainerContents updated = ItemContainerContents.fromItems(stacks);

        // An updated value with no slots removes the component from the blade instead of storing
        // an empty container.
        if (updated.getSlots() == 0) {
            blade.remove(ModDataComponents.COMPONENTS);
        } else {
            blade.set(ModDataComponents.COMPONENTS, updated);
        }
    }

    public static boolean isValidUpgrade(ItemStack stack) {
        return stack.is(ModItems.SPEED_UPGRADE.get()) || stack.is(ModItems.STRENGTH_UPGRADE.get());
    }

    public static int getSpeedLevel(ItemStack stack) {
        return getUpgradeCount(stack, ModItems.SPEED_UPGRADE.get());
    }

    public static int getStrengthLevel(ItemStack stack) {
        return getUpgradeCount(stack, ModItems.STRENGTH_UPGRADE.get());
    }

    public static float getProjectileSpeed(int speedLevel) {
        return BASE_PROJECTILE_SPEED + speedLevel * PROJECTILE_SPEED_PER_UPGRADE;
    }

    public static int getShotCooldown(int speedLevel) {
        return Math.max(MIN_COOLDOWN_TICKS, COOLDOWN_TICKS - speedLevel);
    }

    /**
     * Sums stack counts of the given upgrade across slots 0 and 1 only, ignoring the component
     * slot. For example, 2 speed upgrades in slot 0 and 1 in slot 1 give 3. A blade without a
     * container gives 0.
     */
    private static int getUpgradeCount(ItemStack stack, net.minecraft.world.item.Item upgrade) {
        ItemContainerContents contents = stack.get(ModDataComponents.COMPONENTS);
        if (contents == null) {
            return 0;
        }

        int count = 0;
        for (int slot = 0; slot < UPGRADE_SLOTS && slot < contents.getSlots(); slot++) {
            ItemStack stored = contents.getStackInSlot(slot);
            if (stored.is(upgrade)) {
                count += stored.getCount();
            }
        }
        return count;
    }

    /**
     * Returns false when the held stack exposes no energy capability, which makes the shot fail.
     */
    private static boolean consumeEnergy(Player player, InteractionHand hand) {
        EnergyHandler energy = ItemAccess.forPlayerInteraction(player, hand).getCapability(Capabilities.Energy.ITEM);
        if (energy == null) {
            return false;
        }

        try (Transaction transaction = Transaction.openRoot()) {
            // The cost is all or nothing. With 600 stored, extract returns 600, not 1000, and the
            // transaction closes without a commit, so the 600 stays in the item.
            if (energy.extract(ENERGY_PER_SHOT, transaction) != ENERGY_PER_SHOT) {
                return false;
            }

            transaction.commit();
            return true;
        }
    }

    public static int getEnergy(ItemStack stack) {
        // A missing ENERGY value reads as 0, and negative stored values are clamped to 0.
        return Math.max(0, stack.getOrDefault(ModDataComponents.ENERGY, 0));
    }

    /**
     * With three or more slots, only slot 2 counts, and a non-component there gives EMPTY. A
     * shorter container returns its first component found in any slot.
     */
    public static ItemStack getComponentStack(ItemStack stack) {
        ItemContainerContents contents = stack.get(ModDataComponents.COMPONENTS);
        if (contents == null) {
            return ItemStack.EMPTY;
        }

        if (contents.getSlots() > COMPONENT_SLOT) {
            ItemStack component = contents.getStackInSlot(COMPONENT_SLOT);
            return ModUtils.isComponent(component) ? component : ItemStack.EMPTY;
        }

        for (int i = 0; i < contents.getSlots(); i++) {
            ItemStack stored = contents.getStackInSlot(i);
            if (ModUtils.isComponent(stored)) {
                return stored;
            }
        }
        return ItemStack.EMPTY;
    }

    public static int getCapacity(ItemStack stack) {
        ItemStack component = getComponentStack(stack);
        int tier = ModUtils.getComponentLevel(component);
        // Negative tiers clamp to 0, so capacity never falls below BASE_CAPACITY and the bar
        // division below never divides by zero.
        return BASE_CAPACITY + Math.max(0, tier) * CAPACITY_PER_COMPONENT_TIER;
    }

    @Override
    public boolean isBarVisible(ItemStack stack) {
        return true;
    }

    @Override
    public int getBarWidth(ItemStack stack) {
        // Scales energy onto the 13-pixel bar. For example, 50000 of 100000 gives round(6.5) = 7.
        // The min caps the width at 13 if stored energy exceeds capacity, such as after a
        // lower-tier component is swapped in.
        return Math.min(13, Math.round(13.0F * getEnergy(stack) / getCapacity(stack)));
    }

    @Override
    public int getBarColor(ItemStack stack) {
        return 0x33E0FF;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
            Consumer<Component> consumer, TooltipFlag flag) {
        // Shows stored energy against current capacity in aqua, placed before any lines added by
        // the superclass.
        consumer.accept(Component.translatable("tooltip.infinity_nexus_mod.energy_blade.energy",
                getEnergy(stack), getCapacity(stack)).withStyle(ChatFormatting.AQUA));
        super.appendHoverText(stack, context, display, consumer, flag);
    }
}
