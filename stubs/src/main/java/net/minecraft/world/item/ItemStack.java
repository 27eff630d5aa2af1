// Stand-in for Minecraft's ItemStack: count, damage and data components, as the project calls them.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.capabilities.ItemCapability;

public final class ItemStack implements net.minecraft.core.component.DataComponentGetter {
    public static final ItemStack EMPTY = new ItemStack((Item) null);
    /** The saved form: {"id", "count", "components": {persistent component id: value}}. */
    public static final com.mojang.serialization.MapCodec<ItemStack> MAP_CODEC = new com.mojang.serialization.MapCodec<>() {
        @Override
        public <T> com.mojang.serialization.DataResult<ItemStack> decode(com.mojang.serialization.DynamicOps<T> ops, com.mojang.serialization.MapLike<T> input) {
            T id = input.get("id");
            if (id == null) return com.mojang.serialization.DataResult.error(() -> "No item id in " + input);
            return ops.getStringValue(id).flatMap(name -> {
                Item item = net.minecraft.core.registries.BuiltInRegistries.ITEM.getValue(net.minecraft.resources.Identifier.parse(name));
                if (item == null || item == Items.AIR) return com.mojang.serialization.DataResult.error(() -> "Unknown item " + name);
                T count = input.get("count");
                // A missing or unreadable count becomes 1 and no range is checked, whereas
                // Minecraft's codec requires a count from 1 to 99 and fails otherwise.
                ItemStack stack = new ItemStack(item, count == null ? 1 : ops.getNumberValue(count).result().map(Number::intValue).orElse(1));
                T components = input.get("components");
                if (components != null) {
                    // Unknown or unparsable component entries are dropped silently, whereas
                    // Minecraft's component patch codec fails the whole decode.
                    ops.getMapValues(components).result().ifPresent(entries -> entries.forEach(e -> ops.getStringValue(e.getFirst()).result().ifPresent(key -> {
                        DataComponentType<?> type = net.minecraft.core.registries.BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(net.minecraft.resources.Identifier.parse(key));
                        if (type != null && type.codec() != null) type.codec().parse(ops, e.getSecond()).result().ifPresent(v -> stack.components.put(type, v));
                    })));
                }
                return com.mojang.serialization.DataResult.success(stack);
            });
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public <T> com.mojang.serialization.RecordBuilder<T> encode(ItemStack stack, com.mojang.serialization.DynamicOps<T> ops, com.mojang.serialization.RecordBuilder<T> prefix) {
            prefix.add("id", ops.createString(String.valueOf(net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(stack.getItem()))));
            prefix.add("count", ops.createInt(stack.getCount()));
            Map<T, T> components = new LinkedHashMap<>();
            // Every component the stack holds is written, defaults included, whereas Minecraft
            // saves only the patch against the item's default components.
            for (Map.Entry<DataComponentType<?>, Object> e : stack.components.entrySet()) {
                com.mojang.serialization.Codec codec = e.getKey().codec();
                if (codec == null) continue;
                codec.encodeStart(ops, e.getValue()).result().ifPresent(v -> components.put(
                        ops.createString(String.valueOf(net.minecraft.core.registries.BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(e.getKey()))), (T) v));
            }
            if (!components.isEmpty()) prefix.add("components", ops.createMap(components));
            return prefix;
        }
    };
    public static final com.mojang.serialization.Codec<ItemStack> CODEC = MAP_CODEC.codec();
    /** Like CODEC, but an empty stack is saved as an empty map and read back as EMPTY. */
    public static final com.mojang.serialization.Codec<ItemStack> OPTIONAL_CODEC = new com.mojang.serialization.Codec<>() {
        @Override
        public <T> com.mojang.serialization.DataResult<com.mojang.datafixers.util.Pair<ItemStack, T>> decode(com.mojang.serialization.DynamicOps<T> ops, T input) {
            boolean empty = ops.getMapValues(input).result().map(entries -> entries.findAny().isEmpty()).orElse(false);
            if (empty) return com.mojang.serialization.DataResult.success(com.mojang.datafixers.util.Pair.of(EMPTY, input));
            return CODEC.decode(ops, input);
        }

        @Override
        public <T> com.mojang.serialization.DataResult<T> encode(ItemStack stack, com.mojang.serialization.DynamicOps<T> ops, T prefix) {
            if (stack.isEmpty()) return com.mojang.serialization.DataResult.success(ops.createMap(new LinkedHashMap<>()));
            return CODEC.encode(stack, ops, prefix);
        }
    };
    /** Sent as the OPTIONAL_CODEC's JSON text, so an empty stack goes through too. */
    public static final net.minecraft.network.codec.StreamCodec<net.minecraft.network.RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC =
            net.minecraft.network.codec.StreamCodec.of(
                    (buf, stack) -> buf.writeUtf(OPTIONAL_CODEC.encodeStart(com.mojang.serialization.JsonOps.INSTANCE, stack).getOrThrow().toString()),
                    buf -> OPTIONAL_CODEC.parse(com.mojang.serialization.JsonOps.INSTANCE, com.google.gson.JsonParser.parseString(buf.readUtf())).getOrThrow());
    public static final net.minecraft.network.codec.StreamCodec<net.minecraft.network.RegistryFriendlyByteBuf, java.util.List<ItemStack>> OPTIONAL_LIST_STREAM_CODEC =
            OPTIONAL_STREAM_CODEC.apply(net.minecraft.network.codec.ByteBufCodecs.list());
    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
        this.components = this.item == null ? new LinkedHashMap<>() : new LinkedHashMap<>(this.item.defaultComponents());
    }

    private ItemStack(Item item, int count, Map<DataComponentType<?>, Object> components) {
        this.item = item;
        this.count = count;
        this.components = new LinkedHashMap<>(components);
    }

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    /** The components that differ from the item's defaults: set ones with their value, removed ones empty. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public net.minecraft.core.component.DataComponentPatch getComponentsPatch() {
        net.minecraft.core.component.DataComponentPatch.Builder patch = net.minecraft.core.component.DataComponentPatch.builder();
        Map<DataComponentType<?>, Object> defaults = isEmpty() ? Map.of() : item.defaultComponents();
        for (Map.Entry<DataComponentType<?>, Object> e : components.entrySet())
            if (!java.util.Objects.equals(e.getValue(), defaults.get(e.getKey()))) patch.set((DataComponentType) e.getKey(), e.getValue());
        for (DataComponentType<?> type : defaults.keySet()) if (!components.containsKey(type)) patch.remove(type);
        return patch.build();
    }

    public void applyComponents(net.minecraft.core.component.DataComponentPatch patch) {
        for (Map.Entry<DataComponentType<?>, java.util.Optional<?>> e : patch.entrySet()) {
            if (e.getValue().isPresent()) components.put(e.getKey(), e.getValue().get());
            else components.remove(e.getKey());
        }
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(net.minecraft.tags.TagKey<Item> tag) {
        return !isEmpty() && getItem().builtInRegistryHolder().is(tag);
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int n) {
        setCount(count + n);
    }

    public void shrink(int n) {
        grow(-n);
    }

    public ItemStack split(int n) {
        int taken = Math.min(n, getCount());
        ItemStack out = copyWithCount(taken);
        shrink(taken);
        return out;
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count, components);
    }

    public ItemStack copyWithCount(int n) {
        return isEmpty() ? EMPTY : new ItemStack(item, n, components);
    }

    public boolean has(DataComponentType<?> type) {
        return components.containsKey(type);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }


    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<T> type, T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    // NeoForge's overloads for deferred component types (e.g. a DeferredHolder).
    public boolean has(Supplier<? extends DataComponentType<?>> type) {
        return has(type.get());
    }

    public <T> T get(Supplier<? extends DataComponentType<? extends T>> type) {
        return get(type.get());
    }

    public <T> T set(Supplier<? extends DataComponentType<T>> type, T value) {
        return set(type.get(), value);
    }

    /** NeoForge's item capability lookup: null when the item has no provider for it. */
    public <T, C> T getCapability(ItemCapability<T, C> capability, C context) {
        return capability.getCapability(this, context);
    }

    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) {
        return (T) components.remove(type);
    }

    /** Adds the enchantment at the level (replacing a lower or higher one). */
    public void enchant(net.minecraft.core.Holder<net.minecraft.world.item.enchantment.Enchantment> enchantment, int level) {
        net.minecraft.world.item.enchantment.ItemEnchantments.Mutable m = new net.minecraft.world.item.enchantment.ItemEnchantments.Mutable(
                getOrDefault(DataComponents.ENCHANTMENTS, net.minecraft.world.item.enchantment.ItemEnchantments.EMPTY));
        // Sets the level outright, whereas Minecraft's enchant keeps the higher of the old and the
        // new level.
        m.set(enchantment, level);
        set(DataComponents.ENCHANTMENTS, m.toImmutable());
    }

    public <T> T remove(Supplier<? extends DataComponentType<? extends T>> type) {
        return remove(type.get());
    }

    public <T> T getOrDefault(Supplier<? extends DataComponentType<? extends T>> type, T def) {
        return getOrDefault(type.get(), def);
    }

    public boolean hasFoil() {
        // Ignores the glint-override component, which in Minecraft decides the glint whenever it
        // is present.
        return !isEmpty() && getItem().isFoil(this);
    }

    /** The name as shown in chat: in square brackets. */
    public Component getDisplayName() {
        // Gives plain text only, whereas Minecraft's version also colours the name by rarity and
        // adds a hover showing the stack.
        return Component.literal("[").append(getHoverName()).append("]");
    }

    public int getMaxStackSize() {
        return getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
    }

    public boolean isDamageableItem() {
        // Ignores the unbreakable component, which in Minecraft makes a stack not damageable.
        return has(DataComponents.MAX_DAMAGE) && has(DataComponents.DAMAGE);
    }

    public boolean isDamaged() {
        return isDamageableItem() && getDamageValue() > 0;
    }

    public int getMaxDamage() {
        return getOrDefault(DataComponents.MAX_DAMAGE, 0);
    }

    public int getDamageValue() {
        return Math.clamp(getOrDefault(DataComponents.DAMAGE, 0), 0, Math.max(0, getMaxDamage()));
    }

    public void setDamageValue(int damage) {
        set(DataComponents.DAMAGE, Math.clamp(damage, 0, getMaxDamage()));
    }

    /** Wears the stack; past its durability it breaks (one item gone) and onBreak gets the item. */
    public void hurtAndBreak(int amount, ServerLevel level, ServerPlayer player, Consumer<Item> onBreak) {
        if (!isDamageableItem() || (player != null && player.hasInfiniteMaterials())) return;
        // Uses the amount as given, whereas Minecraft first lets enchantments such as Unbreaking
        // lower it and fires the item-durability trigger for a player.
        int damage = getDamageValue() + amount;
        if (damage >= getMaxDamage()) {
            Item broken = getItem();
            shrink(1);
            setDamageValue(0);
            onBreak.accept(broken);
        } else {
            setDamageValue(damage);
        }
    }

    /** Wears the item held in the slot; a broken item is used up. */
    public void hurtAndBreak(int amount, net.minecraft.world.entity.LivingEntity entity, net.minecraft.world.entity.EquipmentSlot slot) {
        // The break callback does nothing here, and a client-side entity still wears the stack,
        // whereas Minecraft's version acts only on a server level and tells the entity its
        // equipped item broke.
        hurtAndBreak(amount, entity.level() instanceof ServerLevel sl ? sl : null, entity instanceof ServerPlayer sp ? sp : null, item -> {
        });
    }

    public boolean canPerformAction(net.neoforged.neoforge.common.ItemAbility ability) {
        return !isEmpty() && getItem().canPerformAction(this, ability);
    }

    public Component getHoverName() {
        Component custom = get(DataComponents.CUSTOM_NAME);
        return custom != null ? custom : getItem().getName(this);
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem();
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && (a.isEmpty() && b.isEmpty() || a.components.equals(b.components));
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    public static int hashItemAndComponents(ItemStack stack) {
        return stack.isEmpty() ? 0 : 31 * stack.getItem().hashCode() + stack.components.hashCode();
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
