/*
 * A menu for the automatic compactor that lays out the player's inventory plus 29 machine slots
 * and reads four synced integers for the progress arrow and energy display. Both constructors lead
 * into the full one, which registers slots in a fixed order and then registers the data array so
 * its values are kept in sync. Indices 0 and 1 hold progress and maximum progress, and indices 2
 * and 3 feed a SyncedEnergyHandler. The block entity reference is used for the distance and block
 * check in stillValid.
 */
package com.Telsalor.Nexus.Mod.screen.compactor;

import com.Telsalor.Nexus.Core.itemStackHandler.RestrictedItemStackHandler;
import com.Telsalor.Nexus.Core.screen.BaseAbstractContainerMenu;
import com.Telsalor.Nexus.Core.slots.ComponentSlot;
import com.Telsalor.Nexus.Core.slots.ResultSlot;
import com.Telsalor.Nexus.Core.slots.SingleItemSlot;
import com.Telsalor.Nexus.Mod.block.ModBlocksAdditions;
import com.Telsalor.Nexus.Mod.block.entity.CompactorAutoBlockEntity;
import com.Telsalor.Nexus.Mod.screen.ModMenuTypes;
import com.Telsalor.Nexus.Mod.utils.SyncedEnergyHandler;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;

public class CompactorMenu extends BaseAbstractContainerMenu {
    public final CompactorAutoBlockEntity blockEntity;
    private final Level level;
    private final ContainerData data;
    /**
     * The number of machine slots, used both for the size check and for the handler the client
     * constructor creates.
     */
    private static final int slots = 29;

    /**
     * This is the client-side path. It reads the block position from the buffer and creates a
     * local four-entry data array and an empty 29-slot handler. These are then filled by the
     * menu's normal slot and data synchronization.
     */
    public CompactorMenu(int pContainerId, Inventory inv, FriendlyByteBuf extraData) {
        this(pContainerId, inv, (CompactorAutoBlockEntity) inv.player.level().getBlockEntity(extraData.readBlockPos()),
                new SimpleContainerData(4), new RestrictedItemStackHandler(slots));
    }

    public CompactorMenu(int pContainerId, Inventory inv, CompactorAutoBlockEntity entity, ContainerData data, RestrictedItemStackHandler iItemHandler) {
        super(ModMenuTypes.COMPACTOR_AUTO_MENU.get(), pContainerId, slots);
        // Throws if the player's inventory holds fewer than 29 slots.
        checkContainerSize(inv, slots);
        blockEntity = entity;
        this.level = inv.player.level();
        this.data = data;

        // Player slots are added before the machine slots, so machine slot indices in the menu
        // come after the player's slots.
        addPlayerInventory(inv);
        addPlayerHotbar(inv);

        // Slots 0 to 26 form three 3x3 blocks spaced 17 pixels apart, starting at x 11, 63 and
        // 115. Slot 27 is the result and slot 28 is the component input.
        addSlot(new SingleItemSlot(iItemHandler, 0, 11, 1));
        addSlot(new SingleItemSlot(iItemHandler, 1, 28, 1));
        addSlot(new SingleItemSlot(iItemHandler, 2, 45, 1));
        addSlot(new SingleItemSlot(iItemHandler, 3, 11, 18));
        addSlot(new SingleItemSlot(iItemHandler, 4, 28, 18));
        addSlot(new SingleItemSlot(iItemHandler, 5, 45, 18));
        addSlot(new SingleItemSlot(iItemHandler, 6, 11, 35));
        addSlot(new SingleItemSlot(iItemHandler, 7, 28, 35));
        addSlot(new SingleItemSlot(iItemHandler, 8, 45, 35));
        addSlot(new SingleItemSlot(iItemHandler, 9, 63, 1));
        addSlot(new SingleItemSlot(iItemHandler, 10, 80, 1));
        addSlot(new SingleItemSlot(iItemHandler, 11, 97, 1));
        addSlot(new SingleItemSlot(iItemHandler, 12, 63, 18));
        addSlot(new SingleItemSlot(iItemHandler, 13, 80, 18));
        addSlot(new SingleItemSlot(iItemHandler, 14, 97, 18));
        addSlot(new SingleItemSlot(iItemHandler, 15, 63, 35));
        addSlot(new SingleItemSlot(iItemHandler, 16, 80, 35));
        addSlot(new SingleItemSlot(iItemHandler, 17, 97, 35));
        addSlot(new SingleItemSlot(iItemHandler, 18, 115, 1));
        addSlot(new SingleItemSlot(iItemHandler, 19, 132, 1));
        addSlot(new SingleItemSlot(iItemHandler, 20, 149, 1));
        addSlot(new SingleItemSlot(iItemHandler, 21, 115, 18));
        addSlot(new SingleItemSlot(iItemHandler, 22, 132, 18));
        addSlot(new SingleItemSlot(iItemHandler, 23, 149, 18));
        addSlot(new SingleItemSlot(iItemHandler, 24, 115, 35));
        addSlot(new SingleItemSlot(iItemHandler, 25, 132, 35));
        addSlot(new SingleItemSlot(iItemHandler, 26, 149, 35));
        addSlot(new ResultSlot(iItemHandler, 27, 149, 53));
        addSlot(new ComponentSlot(iItemHandler, 28, 97, 54));

        // Registers the four values for syncing. Indices 0 to 3 must keep the meaning the getters
        // below expect.
        addDataSlots(data);
    }

    public boolean isCrafting() {
        return data.get(0) > 0;
    }

    public CompactorAutoBlockEntity getBlockEntity() {
        return this.blockEntity;
    }

    public EnergyHandler getEnergyStorage() {
        return new SyncedEnergyHandler(this.data, 2, 3);
    }

    public int getScaledProgress() {
        int progress = this.data.get(0);
        int maxProgress = this.data.get(1);
        int progressArrowSize = 32;

        // Scales progress onto a 32-pixel arrow, and a maximum of 0 yields 0 instead of dividing
        // by zero. For example, progress 50 of 200 gives 50*32/200 = 8.
        return maxProgress != 0 && progress != 0 ? progress * progressArrowSize / maxProgress : 0;
    }

    @Override
    public boolean stillValid(Player pPlayer) {
        // Valid only while the block at the entity's position is still the automatic compactor and
        // the player is close enough to it.
        return stillValid(ContainerLevelAccess.create(level, blockEntity.getBlockPos()),
                pPlayer, ModBlocksAdditions.COMPACTOR_AUTO.get());
    }
}
