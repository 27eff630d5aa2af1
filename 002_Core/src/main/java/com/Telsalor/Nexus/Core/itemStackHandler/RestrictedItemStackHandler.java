/*
 * Holds a fixed array of item stacks and exposes it as a WorldlyContainer, so hoppers and pipes
 * reach slots through per-face slot lists while internal code calls insertItem and extractItem
 * directly. Insertion passes through layered checks: the insert-restriction set, the global
 * ItemResource filter and the per-slot SlotValidator. The insert-restriction set applies in
 * insertItem only when fromAutomation is true, and always in the face methods. Face placement also
 * consults the SlotPlacementValidator. Changes made through insertItem, extractItem, removeItem
 * and setItem go through onContentsChanged, which by default runs the registered callback so an
 * owning block entity can mark itself dirty.
 */
package com.Telsalor.Nexus.Core.itemStackHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.Direction;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

import org.jetbrains.annotations.Nullable;

/**
 * Armazenamento de itens com restrições de I/O por slot.
 *
 *  - Implementa WorldlyContainer para automação via os 6 lados
 *    (pipes, funis, etc.), com controle de inserção/extração por lado.
 *  - Slots podem ser bloqueados para inserção ou extração por automação.
 */
public class RestrictedItemStackHandler implements WorldlyContainer {

    // ── Armazenamento ─────────────────────────────────────────────────────────
    private final ItemStack[] stacks;
    /**
     * Fixed at construction; the slot range checks below compare against this value.
     */
    private final int size;

    // ── Controle I/O por slot ─────────────────────────────────────────────────
    /** Slots que não aceitam inserção por automação. */
    private final Set<Integer> restrictedInsertSlots;
    /** Slots que não permitem extração por automação. */
    private final Set<Integer> restrictedExtractSlots;
    /** Filtro global de itens. */
    private final Predicate<ItemResource> allowedFilter;

    /** Slots expostos por lado para WorldlyContainer. */
    private final Map<Direction, int[]> slotsForFace;

    /** Callback para quando uma slot muda. */
    private Runnable onChangeCallback = () -> {};
    /** Validação adicional por slot (ItemResource). */
    private SlotValidator slotValidator = (slot, resource) -> true;
    /** Validação adicional por slot para WorldlyContainer (ItemStack). */
    private SlotPlacementValidator slotPlacementValidator = (slot, stack) -> true;

    // ── Construtores ──────────────────────────────────────────────────────────
    public RestrictedItemStackHandler(int size) {
        // Creates a container with no slot restrictions and a filter that accepts every item.
        this(size, Set.of(), Set.of(), resource -> true);
    }

    public RestrictedItemStackHandler(int size,
                                      Set<Integer> restrictedInsertSlots,
                                      Set<Integer> restrictedExtractSlots,
                                      Predicate<ItemResource> allowedFilter) {
        this.size   = size;
        this.stacks = new ItemStack[size];
        // Each slot starts as ItemStack.EMPTY rather than null, so the isEmpty calls in the rest
        // of the class never meet a null element.
        for (int i = 0; i < size; i++) {
            this.stacks[i] = ItemStack.EMPTY;
        }
        // Null sets or a null filter are replaced with empty sets and an accept-all predicate, so
        // later contains and test calls need no null checks.
        this.restrictedInsertSlots  = restrictedInsertSlots  != null ? restrictedInsertSlots  : Set.of();
        this.restrictedExtractSlots = restrictedExtractSlots != null ? restrictedExtractSlots : Set.of();
        this.allowedFilter          = allowedFilter          != null ? allowedFilter          : r -> true;

        // The face map has to exist before setupDefaultFaceConfiguration fills it.
        this.slotsForFace = new HashMap<>();
        setupDefaultFaceConfiguration();
    }
    protected void setupDefaultFaceConfiguration() {
        int[] allSlots = new int[size];
        for (int i = 0; i < size; i++) allSlots[i] = i;
        for (Direction dir : Direction.values()) {
            // Each face gets its own clone, so editing one face's array cannot change another
            // face.
            slotsForFace.put(dir, allSlots.clone());
        }
    }

    // ── Configuração pública ──────────────────────────────────────────────────

    /** Define quais slots um lado específico expõe para automação. */
    public void setSlotsForFace(Direction direction, int[] slots) {
        // The array is cloned so the caller cannot change the exposed slots afterwards by editing
        // its own array.
        slotsForFace.put(direction, slots.clone());
    }

    /** Registra um validador extra para inserção por slot. */
    public void setSlotValidator(SlotValidator validator) {
        this.slotValidator = validator;
    }

    /** Registra um validador customizado para permitir ou não inserção em um slot específico. */
    public void setSlotPlacementValidator(SlotPlacementValidator validator) {
        this.slotPlacementValidator = validator;
    }

    /** Define o callback chamado a cada mudança de conteúdo (ex: setChanged() do BlockEntity). */
    public void setOnChangeCallback(Runnable callback) {
        this.onChangeCallback = callback;
    }

    // ── Inserção / extração ───────────────────────────────────────────────────

    /**
     * Insere itens num slot.
     * @param fromAutomation true = chamada por pipe/funil externo;
     *                       false = chamada interna (GUI, receita, etc.)
     */
    public ItemStack insertItem(int slot,
                                ItemStack stack,
                                TransactionContext transaction,
                                boolean simulate,
                                boolean fromAutomation) {
        // The insert restriction applies only when fromAutomation is true, so internal callers can
        // still fill restricted slots.
        if (fromAutomation && isSlotRestrictedForInsert(slot)) return stack;

        ItemResource resource = ItemResource.of(stack);
        // A rejected item comes back unchanged, which callers read as nothing inserted.
        if (!allowedFilter.test(resource) || !slotValidator.isValid(slot, resource)) {
            return stack;
        }

        ItemStack currentStack = stacks[slot];
        // A slot holding a different item or different components refuses the whole stack; an
        // empty slot accepts anything that passed the filters.
        if (!currentStack.isEmpty() && !ItemStack.isSameItemSameComponents(currentStack, stack)) return stack;
        // The limit is the smaller of the container's 64 and the item's own maximum, so an item
        // that stacks to 16 caps at 16 here.
        int maxStackSize = Math.min(getMaxStackSize(), stack.getMaxStackSize());
        int spaceAvailable = maxStackSize - currentStack.getCount();
        if (spaceAvailable <= 0) return stack;

        // Example: the slot holds 60, a stack of 10 arrives and the limit is 64, so space is 4, 4
        // are inserted and a copy with 6 is returned; with simulate true the slot keeps 60 but the
        // same 6 is returned.
        int amountToInsert = Math.min(stack.getCount(), spaceAvailable);
        if (!simulate) {
            if (currentStack.isEmpty()) {
                // A copy is stored so the slot does not share the caller's stack object.
                stacks[slot] = stack.copyWithCount(amountToInsert);
            } else {
                currentStack.grow(amountToInsert);
            }
            onContentsChanged(slot);
        }

        return stack.getCount() > amountToInsert
                ? stack.copyWithCount(stack.getCount() - amountToInsert)
                : ItemStack.EMPTY;
    }

    /**
     * Extrai itens de um slot.
     * @param fromAutomation true = chamada por pipe/funil externo;
     *                       false = chamada interna (GUI, máquina, etc.)
     */
    public ItemStack extractItem(int slot,
                                 int amount,
                                 TransactionContext transaction,
                                 boolean simulate,
                                 boolean fromAutomation) {
        // Restricted slots yield EMPTY only for automation, mirroring the insert path.
        if (fromAutomation && isSlotRestrictedForExtract(slot)) return ItemStack.EMPTY;

        ItemStack currentStack = stacks[slot];
        if (currentStack.isEmpty()) return ItemStack.EMPTY;

        // The amount is capped at what the slot holds: asking for 64 from a slot of 20 returns 20
        // and empties it.
        int amountToExtract = Math.min(amount, currentStack.getCount());
        if (!simulate) {
            ItemStack extracted = currentStack.copyWithCount(amountToExtract);
            currentStack.shrink(amountToExtract);
            // Once shrunk to zero, the slot is reset to the EMPTY constant, keeping the convention
            // the other methods rely on.
            if (currentStack.isEmpty()) {
                stacks[slot] = ItemStack.EMPTY;
            }
            onContentsChanged(slot);
            return extracted;
        }

        // Simulation returns the same count a real extraction would, without touching the slot.
        return currentStack.copyWithCount(amountToExtract);
    }

    @Override
    public int[] getSlotsForFace(Direction direction) {
        // An unconfigured face gives an empty array. A clone is returned so callers cannot edit
        // the stored configuration.
        return slotsForFace.getOrDefault(direction, new int[0]).clone();
    }

    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, @Nullable Direction direction) {
        // A direction with no stored slot list ends in false, and that includes null unless a list
        // was set for it.
        if (isSlotRestrictedForInsert(slot)) return false;
        ItemResource resource = ItemResource.of(stack);
        if (!allowedFilter.test(resource) || !slotValidator.isValid(slot, resource)) return false;
        int[] availableSlots = slotsForFace.get(direction);
        if (availableSlots != null) {
            for (int availableSlot : availableSlots) {
                if (availableSlot == slot) {
                    // canPlaceItem repeats the filter and slot checks and adds the
                    // SlotPlacementValidator, which is consulted only through canPlaceItem.
                    return canPlaceItem(slot, stack);
                }
            }
        }
        return false;
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction direction) {
        // Extraction through a face needs only that the slot is not extract-restricted and is
        // listed for that face; the stack itself is not inspected.
        if (isSlotRestrictedForExtract(slot)) return false;
        int[] availableSlots = slotsForFace.get(direction);
        if (availableSlots != null) {
            for (int availableSlot : availableSlots) {
                if (availableSlot == slot) return true;
            }
        }
        return false;
    }

    @Override
    public int getContainerSize() {
        return size;
    }

    @Override
    public boolean isEmpty() {
        for (ItemStack stack : stacks) {
            if (!stack.isEmpty()) return false;
        }
        return true;
    }

    @Override
    public ItemStack getItem(int slot) {
        // Out-of-range indices give EMPTY instead of throwing. The stored instance is returned, so
        // changes made to it alter the slot.
        if (slot < 0 || slot >= size) return ItemStack.EMPTY;
        return stacks[slot];
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        // This container path applies no automation restriction and no filter.
        ItemStack stack = stacks[slot];
        if (stack.isEmpty()) return ItemStack.EMPTY;

        int amountToRemove = Math.min(amount, stack.getCount());
        ItemStack removed = stack.copyWithCount(amountToRemove);
        stack.shrink(amountToRemove);
        if (stack.isEmpty()) {
            stacks[slot] = ItemStack.EMPTY;
        }
        onContentsChanged(slot);
        return removed;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        if (slot < 0 || slot >= size) return ItemStack.EMPTY;
        ItemStack stack = stacks[slot];
        // Empties the slot without running onContentsChanged and hands back the old stack object
        // itself.
        stacks[slot] = ItemStack.EMPTY;
        return stack;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot < 0 || slot >= size) return;
        // Stores a copy, so later changes to the caller's stack leave the slot unchanged; no
        // filter or validator is checked here.
        stacks[slot] = stack.copy();
        onContentsChanged(slot);
    }

    @Override
    public void setChanged() {
        // Runs the callback directly, so an override of onContentsChanged is not involved.
        onChangeCallback.run();
    }

    @Override
    public boolean stillValid(Player player) {
        // Any player may keep using the container; no distance or ownership check is made.
        return true;
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        // Combines all three checks; the placement validator sees the real ItemStack, while the
        // other two see only the ItemResource.
        ItemResource resource = ItemResource.of(stack);
        return allowedFilter.test(resource)
                && slotValidator.isValid(slot, resource)
                && slotPlacementValidator.isValid(slot, stack);
    }

    @Override
    public int getMaxStackSize() {
        // This cap feeds insertItem's limit together with each item's own maximum.
        return 64;
    }

    // ── Callbacks e restrições ────────────────────────────────────────────────

    /** Callback de mudança de conteúdo (override para customizar). */
    protected void onContentsChanged(int slot) {
        // Subclasses can override this to react per slot; the default ignores the slot index and
        // just runs the callback.
        onChangeCallback.run();
    }

    private boolean isSlotRestrictedForInsert(int slot) {
        return restrictedInsertSlots.contains(slot);
    }

    private boolean isSlotRestrictedForExtract(int slot) {
        return restrictedExtractSlots.contains(slot);
    }

    // ── Acesso direto ─────────────────────────────────────────────────────────
    public void clearContent() {
        // Clears every slot and then runs the callback once directly, not once per slot through
        // onContentsChanged.
        for (int i = 0; i < size; i++) {
            stacks[i] = ItemStack.EMPTY;
        }
        onChangeCallback.run();
    }

    public int countItem(Item item) {
        int count = 0;
        for (ItemStack stack : stacks) {
            // Compares only the Item, so stacks with different components are summed together.
            if (!stack.isEmpty() && stack.getItem() == item) {
                count += stack.getCount();
            }
        }
        return count;
    }

    public ItemStack[] getStacks() {
        // Returns the backing array itself, so writes to it bypass validation and the change
        // callback.
        return stacks;
    }

    // ── Interfaces funcionais ─────────────────────────────────────────────────

    /** Validação de inserção por slot específico. */
    @FunctionalInterface
    public interface SlotValidator {
        /**
         * Receives the slot index and an ItemResource built from the incoming stack; returning
         * false rejects the insertion.
         */
        boolean isValid(int slot, ItemResource resource);
    }

    @FunctionalInterface
    public interface SlotPlacementValidator {
        /**
         * Receives the actual ItemStack. It is used only by canPlaceItem and therefore by face
         * placement.
         */
        boolean isValid(int slot, ItemStack stack);
    }
}
