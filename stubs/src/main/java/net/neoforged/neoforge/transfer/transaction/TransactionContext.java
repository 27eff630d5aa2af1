// Stand-in for NeoForge's TransactionContext: the open transaction that a change joins.
package net.neoforged.neoforge.transfer.transaction;

public interface TransactionContext {
}
