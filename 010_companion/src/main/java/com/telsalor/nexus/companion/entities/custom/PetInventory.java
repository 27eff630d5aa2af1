/*
 * Keeps a pet's items in five sections laid out back to back in one flat slot index space: normal
 * items, modules, one head-armor slot, one skin slot and one utility slot. Each Container method
 * first maps the flat index to a section through the isXxxSlot range checks, then works on that
 * section's own list. The pet's level gates normal and module slots through the config-driven
 * level arrays. isSlotLocked is checked before each removal, write and placement check. Changes
 * notify the pet's module manager on the server, and save/load write each section as its own NBT
 * list.
 */
package com.telsalor.nexus.companion.entities.custom;

import com.telsalor.nexus.companion.config.ModPetConfig;
import com.telsalor.nexus.companion.items.ModuleItem;
import com.telsalor.nexus.companion.items.custom.PetSkinItem;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.RegistryOps;
import net.minecraft.world.Container;
import net.minecraft.world.ItemStackWithSlot;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.Equippable;

public class PetInventory implements Container {

    /**
     * Holds one slot per entry of ITEM_SLOT_LEVELS; the other four lists follow it in the flat
     * index order modules, armor, skin, utility.
     */
    private final NonNullList<ItemStack> items; // Normal inventory (size from config)
    private final NonNullList<ItemStack> moduleItems; // Module slots (size from config)
    private final NonNullList<ItemStack> armorItems; // Armor slots (1 slot = helmet)
    private final NonNullList<ItemStack> skinItems; // Skin slots (1 slot)
    private final NonNullList<ItemStack> utilityItems; // Utility items (1 slot)
    private final Pet pet;

    /**
     * Read once when the class is initialized, so slot counts and unlock levels stay fixed for the
     * life of the JVM even if the config value changes later. Entry i is the pet level needed to
     * use normal slot i, and the array length is the number of normal slots.
     */
    private static final int[] ITEM_SLOT_LEVELS = ModPetConfig.ModConfigBuilder.ITEM_SLOT_LEVELS.get()
            .stream().mapToInt(Integer::intValue).toArray();
    private static final int[] MODULE_SLOT_LEVELS = ModPetConfig.ModConfigBuilder.MODULE_SLOT_LEVELS.get()
            .stream().mapToInt(Integer::intValue).toArray();

    public PetInventory(Pet pet) {
        this.pet = pet;
        // Section sizes come from the level array lengths; with three item levels and two module
        // levels the flat indexes are items 0-2, modules 3-4, armor 5, skin 6 and utility 7.
        this.items = NonNullList.withSize(ITEM_SLOT_LEVELS.length, ItemStack.EMPTY);
        this.moduleItems = NonNullList.withSize(MODULE_SLOT_LEVELS.length, ItemStack.EMPTY);
        this.armorItems = NonNullList.withSize(1, ItemStack.EMPTY);
        this.skinItems = NonNullList.withSize(1, ItemStack.EMPTY);
        this.utilityItems = NonNullList.withSize(1, ItemStack.EMPTY);
    }

    @Override
    public int getContainerSize() {
        // With three item levels and two module levels this is 3 + 2 + 1 + 1 + 1 = 8.
        return items.size() + moduleItems.size() + armorItems.size() + skinItems.size() + utilityItems.size();
    }

    /**
     * Gets the number of module slots that are currently unlocked based on pet
     * level.
     * Module slots unlock at the levels configured in MODULE_SLOT_LEVELS.
     * 
     * @return The number of unlocked module slots
     */
    public int getModuleSlots() {
        int unlockedSlots = 0;
        // Counts every slot whose required level the pet has reached, not only a leading run; with
        // levels [1, 10, 5] and pet level 6, slots 0 and 2 count, giving 2.
        for (int i = 0; i < moduleItems.size() && i < MODULE_SLOT_LEVELS.length; i++) {
            if (pet.getLevel() >= MODULE_SLOT_LEVELS[i]) {
                unlockedSlots++;
            }
        }
        return unlockedSlots;
    }

    /**
     * Gets the number of normal inventory slots.
     * Slots unlock based on pet level according to ITEM_SLOT_LEVELS
     * 
     * @return The number of normal inventory slots
     */
    public int getItemSlots() {
        // Returns the full section size, locked slots included; isSlotLocked tells which of them
        // the pet can use.
        return items.size();
    }

    /**
     * Checks if a slot index is a module slot.
     */
    public boolean isModuleSlot(int index) {
        return index >= items.size() && index < items.size() + moduleItems.size();
    }

    /**
     * Checks if a slot index is an armor slot.
     */
    public boolean isArmorSlot(int index) {
        return index >= items.size() + moduleItems.size()
                && index < items.size() + moduleItems.size() + armorItems.size();
    }

    /**
     * Checks if a slot index is a skin slot.
     */
    public boolean isSkinSlot(int index) {
        return index >= items.size() + moduleItems.size() + armorItems.size()
                && index < items.size() + moduleItems.size() + armorItems.size() + skinItems.size();
    }

    /**
     * Checks if a slot index is a utility slot.
     */
    public boolean isUtilitySlot(int index) {
        // Has no upper bound, so any index past the skin slot counts as utility; getItem and
        // setItem then check the computed utility offset against the list size and return EMPTY or
        // store nothing.
        return index >= items.size() + moduleItems.size() + armorItems.size() + skinItems.size();
    }

    @Override
    public boolean isEmpty() {
        return items.stream().allMatch(ItemStack::isEmpty)
                && moduleItems.stream().allMatch(ItemStack::isEmpty)
                && armorItems.stream().allMatch(ItemStack::isEmpty)
                && skinItems.stream().allMatch(ItemStack::isEmpty)
                && utilityItems.stream().allMatch(ItemStack::isEmpty);
    }

    @Override
    public ItemStack getItem(int index) {
        // Each branch subtracts the sizes of all earlier sections to get an offset into its own
        // list; with three item and two module slots, index 6 gives skin offset 6 - 3 - 2 - 1 = 0.
        if (isUtilitySlot(index)) {
            int utilityIndex = index - items.size() - moduleItems.size() - armorItems.size() - skinItems.size();
            return utilityIndex < utilityItems.size() ? utilityItems.get(utilityIndex) : ItemStack.EMPTY;
        } else if (isSkinSlot(index)) {
            int skinIndex = index - items.size() - moduleItems.size() - armorItems.size();
            return skinIndex < skinItems.size() ? skinItems.get(skinIndex) : ItemStack.EMPTY;
        } else if (isArmorSlot(index)) {
            int armorIndex = index - items.size() - moduleItems.size();
            return armorIndex < armorItems.size() ? armorItems.get(armorIndex) : ItemStack.EMPTY;
        } else if (isModuleSlot(index)) {
            int moduleIndex = index - items.size();
            return moduleIndex < moduleItems.size() ? moduleItems.get(moduleIndex) : ItemStack.EMPTY;
        }
        return index < items.size() ? items.get(index) : ItemStack.EMPTY;
    }

    @Override
    public ItemStack removeItem(int index, int count) {
        // A locked slot gives nothing back and its stack stays in place.
        if (isSlotLocked(index)) {
            return ItemStack.EMPTY;
        }

        ItemStack stack = getItem(index);
        if (stack.isEmpty()) {
            return ItemStack.EMPTY;
        }

        // split takes up to count items out of the stored stack in place; once it is used up the
        // slot is replaced with EMPTY, e.g. removing 16 from a stack of 16.
        ItemStack result = stack.split(count);
        if (stack.isEmpty()) {
            setItem(index, ItemStack.EMPTY);
        }
        setChanged();
        return result;
    }

    @Override
    public ItemStack removeItemNoUpdate(int index) {
        if (isSlotLocked(index)) {
            return ItemStack.EMPTY;
        }

        ItemStack stack = getItem(index);
        // Returns the stored stack object itself and clears the slot through setItem.
        setItem(index, ItemStack.EMPTY);
        setChanged();
        return stack;
    }

    @Override
    public void setItem(int index, ItemStack stack) {
        // Writes to a locked slot are dropped silently, so callers cannot assume the stack was
        // stored.
        if (isSlotLocked(index)) {
            return;
        }

        if (isUtilitySlot(index)) {
            int utilityIndex = index - items.size() - moduleItems.size() - armorItems.size() - skinItems.size();
            if (utilityIndex < utilityItems.size()) {
                // Every branch stores a copy capped at the container's max stack size, so the
                // caller's stack is not shared with the inventory.
                utilityItems.set(utilityIndex, stack.copyWithCount(Math.min(stack.getCount(), getMaxStackSize())));
            }
        } else if (isSkinSlot(index)) {
            int skinIndex = index - items.size() - moduleItems.size() - armorItems.size();
            if (skinIndex < skinItems.size()) {
                skinItems.set(skinIndex, stack.copyWithCount(Math.min(stack.getCount(), getMaxStackSize())));
                // Gets the caller's stack rather than the stored copy; only its item and emptiness
                // are read.
                updatePetTypeFromSkin(stack);
            }
        } else if (isArmorSlot(index)) {
            int armorIndex = index - items.size() - moduleItems.size();
            if (armorIndex < armorItems.size()) {
                armorItems.set(armorIndex, stack.copyWithCount(Math.min(stack.getCount(), getMaxStackSize())));
            }
        } else if (isModuleSlot(index)) {
            int moduleIndex = index - items.size();
            if (moduleIndex < moduleItems.size()) {
                moduleItems.set(moduleIndex, stack.copyWithCount(Math.min(stack.getCount(), getMaxStackSize())));
            }
        } else if (index < items.size()) {
            items.set(index, stack.copyWithCount(Math.min(stack.getCount(), getMaxStackSize())));
        }
        setChanged();
    }

    /**
     * A skin item sets the pet type from that skin; an emptied slot falls back to the type named
     * by the first consumed skin, or DEFAULT when there is none; any other stack leaves the type
     * unchanged.
     */
    private void updatePetTypeFromSkin(ItemStack stack) {
        if (stack.getItem() instanceof PetSkinItem skinItem) {
            pet.setPetType(skinItem.getPetType());
        } else if (stack.isEmpty()) {
            // Check if there are consumed skins
            if (pet.hasAnyConsumedSkin()) {
                // Keep the pet type based on the first consumed skin
                List<String> consumedSkins = pet.getConsumedSkins();
                if (!consumedSkins.isEmpty()) {
                    pet.setPetType(PetType.fromString(consumedSkins.get(0)));
                } else {
                    pet.setPetType(PetType.DEFAULT);
                }
            } else {
                pet.setPetType(PetType.DEFAULT);
            }
        }
    }

    @Override
    public void setChanged() {
        // Runs only on the server; besides marking the module manager dirty it sets the pet's
        // hurtMarked flag.
        if (pet != null && !pet.level().isClientSide()) {
            // Mark module manager as dirty
            pet.getModuleManager().markDirty();
            
            pet.hurtMarked = true;
        }
    }

    @Override
    public boolean stillValid(Player player) {
        // Only the current owner, matched by UUID, can keep using the inventory, and only while
        // the pet is alive.
        return pet.isAlive() && pet.getOwnerPlayer() != null &&
                pet.getOwnerPlayer().getUUID().equals(player.getUUID());
    }

    @Override
    public void clearContent() {
        // Clears the lists directly, bypassing isSlotLocked and the skin-type update, so the pet
        // type is not reset here.
        items.clear();
        moduleItems.clear();
        armorItems.clear();
        skinItems.clear();
        utilityItems.clear();
        setChanged();
    }

    public void save(CompoundTag nbt) {
        // Each section goes under its own key with slots numbered from zero within that section,
        // so resizing one section in the config does not shift the others.
        saveItemList(nbt, "Items", items);
        saveItemList(nbt, "Modules", moduleItems);
        saveItemList(nbt, "Armor", armorItems);
        saveItemList(nbt, "Skins", skinItems);
        saveItemList(nbt, "Utility", utilityItems);
    }

    public void load(CompoundTag nbt) {
        loadItemList(nbt, "Items", items);
        loadItemList(nbt, "Modules", moduleItems);
        loadItemList(nbt, "Armor", armorItems);
        loadItemList(nbt, "Skins", skinItems);
        loadItemList(nbt, "Utility", utilityItems);
    }

    private void saveItemList(CompoundTag nbt, String tagName, NonNullList<ItemStack> list) {
        RegistryOps<Tag> ops = this.pet.level().registryAccess().createSerializationContext(NbtOps.INSTANCE);
        ListTag listTag = new ListTag();

        for (int i = 0; i < list.size(); i++) {
            ItemStack stack = list.get(i);
            // Empty stacks are skipped and stacks the codec fails to encode are dropped; on load,
            // absent slots read back as empty.
            if (!stack.isEmpty()) {
                ItemStackWithSlot.CODEC
                        .encodeStart(ops, new ItemStackWithSlot(i, stack))
                        .result()
                        .ifPresent(listTag::add);
            }
        }

        nbt.put(tagName, listTag);
    }

    private void loadItemList(CompoundTag nbt, String tagName, NonNullList<ItemStack> list) {
        // Clear the list first
        for (int i = 0; i < list.size(); i++) {
            // Every slot is reset first, so a slot missing from the tag ends up empty instead of
            // keeping its old stack.
            list.set(i, ItemStack.EMPTY);
        }

        RegistryOps<Tag> ops = this.pet.level().registryAccess().createSerializationContext(NbtOps.INSTANCE);
        ListTag listTag = nbt.getListOrEmpty(tagName);

        for (Tag tag : listTag) {
            ItemStackWithSlot.CODEC
                    .parse(ops, tag)
                    .result()
                    .ifPresent(entry -> {
                        // Entries whose slot lies outside the current list, e.g. after the config
                        // shrank a section, are discarded. Loading writes the list directly, so
                        // stacks in currently locked slots are restored too.
                        if (entry.isValidInContainer(list.size())) {
                            list.set(entry.slot(), entry.stack());
                        }
                    });
        }
    }

    @Override
    public boolean canPlaceItem(int index, ItemStack stack) {
        if (isSlotLocked(index)) {
            return false;
        }

        // Skin slots take only skin items, the armor slot only items equippable on the head,
        // module slots only module items; utility and normal slots take anything except skin
        // items.
        if (isSkinSlot(index)) {
            return stack.getItem() instanceof PetSkinItem;
        } else if (isArmorSlot(index)) {
            Equippable equippable = stack.get(DataComponents.EQUIPPABLE);
            return equippable != null && equippable.slot() == EquipmentSlot.HEAD;
        } else if (isModuleSlot(index)) {
            return stack.getItem() instanceof ModuleItem;
        }

        // Prevent placing skin items in normal inventory slots
        if (stack.getItem() instanceof PetSkinItem) {
            return false;
        }

        return true;
    }

    /**
     * Checks if a slot index is locked based on pet level.
     * Normal inventory slots unlock at the levels configured in ITEM_SLOT_LEVELS
     * Module slots unlock at the levels configured in MODULE_SLOT_LEVELS
     * Utility, skin and armor slots are never locked
     * 
     * @return true if the slot is locked
     */
    public boolean isSlotLocked(int index) {
        // With no pet, every slot counts as locked.
        if (this.pet == null) {
            return true;
        }

        int petLevel = this.pet.getLevel();

        if (isUtilitySlot(index)) {
            return false; // Utility slot is never locked
        } else if (isSkinSlot(index)) {
            return false; // Skin slot is never locked
        } else if (isArmorSlot(index)) {
            return false; // Armor slot is never locked
        } else if (isModuleSlot(index)) {
            int moduleIndex = index - items.size();
            // Module indexes past the level array count as locked.
            if (moduleIndex >= MODULE_SLOT_LEVELS.length) {
                return true;
            }

            int requiredLevel = MODULE_SLOT_LEVELS[moduleIndex];
            return petLevel < requiredLevel;
        }

        // With item levels [1, 5, 10] and pet level 6, slots 0 and 1 are open and slot 2 stays
        // locked until level 10; indexes past the array count as locked.
        if (index >= ITEM_SLOT_LEVELS.length) {
            return true;
        }

        int requiredLevel = ITEM_SLOT_LEVELS[index];
        return petLevel < requiredLevel;

    }
}
