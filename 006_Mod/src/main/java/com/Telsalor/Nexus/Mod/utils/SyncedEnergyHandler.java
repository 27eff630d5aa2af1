package com.Telsalor.Nexus.Mod.utils;

import net.minecraft.world.inventory.ContainerData;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/**
 * Read-only energy view over a menu's synced data: the stored amount and the capacity sit at two
 * data indexes. Screens read it; it takes and gives nothing.
 */
public class SyncedEnergyHandler implements EnergyHandler {
    private final ContainerData data;
    private final int amountIndex;
    private final int capacityIndex;

    public SyncedEnergyHandler(ContainerData data, int amountIndex, int capacityIndex) {
        this.data = data;
        this.amountIndex = amountIndex;
        this.capacityIndex = capacityIndex;
    }

    @Override
    public long getAmountAsLong() {
        return data.get(amountIndex);
    }

    @Override
    public long getCapacityAsLong() {
        return data.get(capacityIndex);
    }

    @Override
    public int insert(int amount, TransactionContext transaction) {
        return 0;
    }

    @Override
    public int extract(int amount, TransactionContext transaction) {
        return 0;
    }
}
