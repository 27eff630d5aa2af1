// Stand-in for NeoForge's TransferPreconditions: the argument checks of ResourceHandler implementations.
package net.neoforged.neoforge.transfer;

import net.neoforged.neoforge.transfer.resource.Resource;

public final class TransferPreconditions {
    private TransferPreconditions() {
    }

    public static void checkNonEmptyNonNegative(Resource resource, int amount) {
        if (resource.isEmpty()) throw new IllegalArgumentException("Expected resource to be non-empty: " + resource);
        if (amount < 0) throw new IllegalArgumentException("Expected amount to be non-negative: " + amount);
    }
}
