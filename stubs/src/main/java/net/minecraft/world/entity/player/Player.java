// Stand-in for Minecraft's Player: inventory, menus, messages and the host's attack/interact entry points.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.OptionalInt;

import net.minecraft.network.chat.Component;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    public final InventoryMenu inventoryMenu = new InventoryMenu(inventory);
    public AbstractContainerMenu containerMenu = inventoryMenu;
    private int containerCounter;
    /** The hook this player has cast, if any. */
    public net.minecraft.world.entity.projectile.FishingHook fishing;

    public Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        this.uuid = gameProfile.id();
    }

    public int experienceLevel;

    public void giveExperienceLevels(int levels) {
        experienceLevel = Math.max(0, experienceLevel + levels);
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public Inventory getInventory() {
        return inventory;
    }

    @Override
    public Component getName() {
        return Component.literal(gameProfile.name());
    }

    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelectedItem() : inventory.getItem(Inventory.SLOT_OFFHAND);
    }

    @Override
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.setSelectedItem(stack);
        else inventory.setItem(Inventory.SLOT_OFFHAND, stack);
    }

    public boolean isCreative() {
        return false;
    }

    public boolean hasInfiniteMaterials() {
        return isCreative();
    }

    public PermissionSet permissions() {
        return PermissionSet.NO_PERMISSIONS;
    }

    public void sendOverlayMessage(Component message) {
    }

    private final net.minecraft.world.item.ItemCooldowns cooldowns = new net.minecraft.world.item.ItemCooldowns();

    public net.minecraft.world.item.ItemCooldowns getCooldowns() {
        return cooldowns;
    }

    /** Statistics are not kept by the stand-in. */
    public void awardStat(net.minecraft.stats.Stat<?> stat) {
    }

    /** How far the player reaches blocks: 4.5, and half a block more in creative. */
    public double blockInteractionRange() {
        return isCreative() ? 5.0 : 4.5;
    }

    /** Whether the player may use the stack on that face of the block: the level's build limits and spawn protection are not modelled, so spectators and players without build rights are refused. */
    public boolean mayUseItemAt(net.minecraft.core.BlockPos pos, net.minecraft.core.Direction face, ItemStack stack) {
        return !isSpectator() && getAbilities().mayBuild;
    }

    @Override
    public void tick() {
        super.tick();
        cooldowns.tick();
    }

    public boolean hasContainerOpen() {
        return containerMenu != inventoryMenu;
    }

    /** Opens the provider's menu and tells the game bus. */
    public OptionalInt openMenu(MenuProvider provider) {
        if (hasContainerOpen()) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, inventory, this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        NeoForge.EVENT_BUS.post(new PlayerContainerEvent.Open(this, menu));
        return OptionalInt.of(containerCounter);
    }

    /** NeoForge's form for a block's menu: the client's menu reads the block's position from the open packet. */
    public OptionalInt openMenu(MenuProvider provider, net.minecraft.core.BlockPos pos) {
        return openMenu(provider);
    }

    /** NeoForge's openMenu whose client menu is built from the extra data written here. */
    public OptionalInt openMenu(MenuProvider provider, java.util.function.Consumer<net.minecraft.network.RegistryFriendlyByteBuf> extraDataWriter) {
        return openMenu(provider);
    }

    public void closeContainer() {
        if (!hasContainerOpen()) return;
        AbstractContainerMenu menu = containerMenu;
        menu.removed(this);
        containerMenu = inventoryMenu;
        NeoForge.EVENT_BUS.post(new PlayerContainerEvent.Close(this, menu));
    }

    /** The host's melee attack: a cancelled attack event spares the target; otherwise a living target takes a 1-damage hit through the damage pipeline. */
    public void attack(Entity target) {
        if (NeoForge.EVENT_BUS.post(new AttackEntityEvent(this, target)).isCanceled()) return;
        if (target instanceof LivingEntity living) living.hurt(damageSources().playerAttack(this), 1.0F);
    }

    /** The host's right click on an entity: the specific event first, then, as the game's client sends it unless the first consumed the click, the general one. */
    public InteractionResult interactOn(Entity target, InteractionHand hand) {
        PlayerInteractEvent.EntityInteractSpecific specific = NeoForge.EVENT_BUS.post(
                new PlayerInteractEvent.EntityInteractSpecific(this, hand, target, target.position()));
        if (specific.isCanceled() && specific.getCancellationResult().consumesAction()) return specific.getCancellationResult();
        PlayerInteractEvent.EntityInteract general = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(this, hand, target));
        if (general.isCanceled()) return general.getCancellationResult();
        InteractionResult result = target.interact(this, hand);
        if (result.consumesAction()) return result;
        ItemStack held = getItemInHand(hand);
        if (target instanceof LivingEntity living && !held.isEmpty()) return held.getItem().interactLivingEntity(held, this, living, hand);
        return InteractionResult.PASS;
    }

    private final FoodData foodData = new FoodData();

    public FoodData getFoodData() {
        return foodData;
    }

    public boolean canEat(boolean canAlwaysEat) {
        return isCreative() || canAlwaysEat || foodData.needsFood();
    }

    /** Eats one of the stack: its food goes to the food data, and one is used up unless the player has infinite materials. */
    public ItemStack eat(net.minecraft.world.level.Level level, ItemStack food) {
        FoodProperties properties = food.get(DataComponents.FOOD);
        if (properties != null) {
            foodData.eat(properties);
            if (!hasInfiniteMaterials()) food.shrink(1);
        }
        return food;
    }

    private final Abilities abilities = new Abilities();

    /** Follows the game mode: a creative player builds without using up items. */
    /** How fast this player breaks the block (the stand-in has no tool tiers: base 1); NeoForge's break-speed event may change it, -1 when cancelled. */
    public float getDestroySpeed(net.minecraft.world.level.block.state.BlockState state, net.minecraft.core.BlockPos pos) {
        net.neoforged.neoforge.event.entity.player.PlayerEvent.BreakSpeed event = net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(
                new net.neoforged.neoforge.event.entity.player.PlayerEvent.BreakSpeed(this, state, 1.0F, pos));
        return event.isCanceled() ? -1.0F : event.getNewSpeed();
    }

    /** Sends the abilities to the client (nothing to send in the stand-in). */
    public void onUpdateAbilities() {
    }

    public Abilities getAbilities() {
        abilities.instabuild = isCreative();
        return abilities;
    }
}
