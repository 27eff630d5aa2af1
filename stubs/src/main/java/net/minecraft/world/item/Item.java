// Stand-in for Minecraft's Item: only what this project calls, plus the hooks the host calls.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class Item implements ItemLike {
    static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    /** An item by its registry id. */
    public static final com.mojang.serialization.Codec<net.minecraft.core.Holder<Item>> CODEC = net.minecraft.resources.Identifier.CODEC.comapFlatMap(
            id -> net.minecraft.core.registries.BuiltInRegistries.ITEM.get(id)
                    .<com.mojang.serialization.DataResult<net.minecraft.core.Holder<Item>>>map(com.mojang.serialization.DataResult::success)
                    .orElseGet(() -> com.mojang.serialization.DataResult.error(() -> "Unknown item " + id)),
            holder -> net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(holder.value()));
    private final Map<DataComponentType<?>, Object> components;

    public Item(Properties properties) {
        components = new LinkedHashMap<>(properties.components);
    }

    public static Item byBlock(Block block) {
        return BY_BLOCK.getOrDefault(block, Items.AIR);
    }

    Map<DataComponentType<?>, Object> defaultComponents() {
        return components;
    }

    @Override
    public Item asItem() {
        return this;
    }

    public Holder<Item> builtInRegistryHolder() {
        return BuiltInRegistries.ITEM.wrapAsHolder(this);
    }

    public String getDescriptionId() {
        return BuiltInRegistries.ITEM.getKey(this).toLanguageKey("item");
    }

    public Component getName(ItemStack stack) {
        return Component.translatable(getDescriptionId());
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    /** NeoForge: whether this item can do the tool action (a rod casting, a hoe tilling). */
    public boolean canPerformAction(ItemStack stack, net.neoforged.neoforge.common.ItemAbility ability) {
        return false;
    }

    /** NeoForge: runs before the clicked block is used; anything but PASS ends the click there. */
    public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** Whether the stack shows the enchantment glint: it is enchanted. */
    public boolean isFoil(ItemStack stack) {
        net.minecraft.world.item.enchantment.ItemEnchantments enchantments = stack.get(DataComponents.ENCHANTMENTS);
        return enchantments != null && !enchantments.isEmpty();
    }

    /** NeoForge: whether the enchantment may go on this stack; the stand-in's enchantments name no item sets, so any may. */
    public boolean supportsEnchantment(ItemStack stack, Holder<net.minecraft.world.item.enchantment.Enchantment> enchantment) {
        return true;
    }

    /** The durability bar shows on damaged stacks. */
    public boolean isBarVisible(ItemStack stack) {
        return stack.getDamageValue() > 0;
    }

    /** Bar length out of 13 pixels: what is left of the durability. */
    public int getBarWidth(ItemStack stack) {
        return Math.round(13.0F - stack.getDamageValue() * 13.0F / stack.getMaxDamage());
    }

    /** Bar colour from green (whole) to red (worn out). */
    public int getBarColor(ItemStack stack) {
        float f = Math.max(0.0F, (stack.getMaxDamage() - (float) stack.getDamageValue()) / stack.getMaxDamage());
        return java.awt.Color.HSBtoRGB(f / 3.0F, 1.0F, 1.0F) & 0xFFFFFF;
    }

    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** The host's use of the held item on a living entity the player right-clicked. */
    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** The lines the host shows under the item's name. */
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flag) {
    }

    /** NeoForge's food lookup: the stack's food component. */
    public FoodProperties getFoodProperties(ItemStack stack, LivingEntity entity) {
        return stack.get(DataComponents.FOOD);
    }

    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {
        };
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
    }

    public static class Properties {
        final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();
        ResourceKey<Item> id;

        public Properties() {
            components.put(DataComponents.MAX_STACK_SIZE, 64);
        }

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.put(type, value);
            return this;
        }

        public Properties stacksTo(int size) {
            return component(DataComponents.MAX_STACK_SIZE, size);
        }

        public Properties durability(int maxDamage) {
            component(DataComponents.MAX_DAMAGE, maxDamage);
            component(DataComponents.DAMAGE, 0);
            return stacksTo(1);
        }

        public Properties food(FoodProperties food) {
            return component(DataComponents.FOOD, food);
        }

        public Properties rarity(Rarity rarity) {
            return this;
        }

        public <T> Properties component(java.util.function.Supplier<? extends DataComponentType<T>> type, T value) {
            return component(type.get(), value);
        }

        /** A tool of the material for the blocks of the tag: its durability; mining speed and attack modifiers are not modelled. */
        public Properties tool(ToolMaterial material, net.minecraft.tags.TagKey<Block> mineable, float attackDamage, float attackSpeed, float disableBlockingSeconds) {
            return durability(material.durability());
        }

        /** An armour piece of the material: its durability and equipment slot; defense is not modelled. */
        public Properties humanoidArmor(net.minecraft.world.item.equipment.ArmorMaterial material, net.minecraft.world.item.equipment.ArmorType type) {
            durability(type.getDurability(material.durability()));
            return component(DataComponents.EQUIPPABLE, new net.minecraft.world.item.equipment.Equippable(type.getSlot()));
        }

        /** A spawn egg of the entity type. */
        public Properties spawnEgg(net.minecraft.world.entity.EntityType<?> type) {
            return component(DataComponents.ENTITY_TYPE, type);
        }

        /** The item takes its block's name; the stand-in names block items by their own id, which is the same. */
        public Properties useBlockDescriptionPrefix() {
            return this;
        }

        /** A pickaxe of the material: its durability; mining speed and attack modifiers are not modelled. */
        public Properties pickaxe(ToolMaterial material, float attackDamage, float attackSpeed) {
            return durability(material.durability());
        }

        /** A sword of the material: its durability, and a hit costs it 1; attack modifiers are not modelled. */
        public Properties sword(ToolMaterial material, float attackDamage, float attackSpeed) {
            return durability(material.durability()).component(DataComponents.WEAPON, new net.minecraft.world.item.component.Weapon(1));
        }
    }

    public Component getName() {
        return Component.translatable(getDescriptionId());
    }
}
