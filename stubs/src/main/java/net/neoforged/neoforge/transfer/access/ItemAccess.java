// Stand-in for NeoForge's ItemAccess: where an item stack being looked at lives (the context of item capabilities).
package net.neoforged.neoforge.transfer.access;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.capabilities.ItemCapability;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public interface ItemAccess {
    /** What the accessed stack holds (one item, with its components). */
    ItemResource getResource();

    int getAmount();

    /**
     * Turns up to amount of the accessed items into the new resource (e.g. the same item with a changed component),
     * inside the transaction; returns how many were exchanged.
     */
    int exchange(ItemResource newResource, int amount, TransactionContext transaction);

    default <T> T getCapability(ItemCapability<T, ItemAccess> capability) {
        return getResource().toStack(getAmount()).getCapability(capability, this);
    }

    /** Access to the stack itself: an exchange changes its components in place. */
    static ItemAccess forStack(ItemStack stack) {
        return new ItemAccess() {
            private final SnapshotJournal<ItemStack> journal = new SnapshotJournal<>() {
                @Override
                protected ItemStack createSnapshot() {
                    return stack.copy();
                }

                @Override
                protected void revertToSnapshot(ItemStack snapshot) {
                    copyComponents(snapshot, stack);
                }
            };

            @Override
            public ItemResource getResource() {
                return ItemResource.of(stack);
            }

            @Override
            public int getAmount() {
                return stack.getCount();
            }

            @Override
            public int exchange(ItemResource newResource, int amount, TransactionContext transaction) {
                if (stack.isEmpty() || amount < stack.getCount() || !newResource.is(stack.getItem())) return 0;
                journal.updateSnapshots(transaction);
                copyComponents(newResource.toStack(), stack);
                return stack.getCount();
            }
        };
    }

    /** Access to the stack in the player's hand, read anew at every call. */
    static ItemAccess forPlayerInteraction(Player player, InteractionHand hand) {
        return new ItemAccess() {
            @Override
            public ItemResource getResource() {
                return ItemResource.of(player.getItemInHand(hand));
            }

            @Override
            public int getAmount() {
                return player.getItemInHand(hand).getCount();
            }

            @Override
            public int exchange(ItemResource newResource, int amount, TransactionContext transaction) {
                return forStack(player.getItemInHand(hand)).exchange(newResource, amount, transaction);
            }
        };
    }

    /** Makes the components of the target those of the source (same item). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void copyComponents(ItemStack source, ItemStack target) {
        target.applyComponents(source.getComponentsPatch());
        for (var e : target.getComponentsPatch().entrySet()) {
            DataComponentType type = e.getKey();
            Object value = source.get(type);
            if (value == null) target.remove(type);
            else target.set(type, value);
        }
    }
}
