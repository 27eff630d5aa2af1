// Stand-in for NeoForge's SnapshotJournal: state that transactions snapshot before a change and restore on abort.
package net.neoforged.neoforge.transfer.transaction;

public abstract class SnapshotJournal<T> {
    protected abstract T createSnapshot();

    protected abstract void revertToSnapshot(T snapshot);

    /** After the outermost transaction commits, with the state from before its first change. */
    protected void onRootCommit(T originalState) {
    }

    /** Call before changing the state inside the transaction. */
    public void updateSnapshots(TransactionContext transaction) {
        ((Transaction) transaction).remember(this);
    }

    @SuppressWarnings("unchecked")
    final void revert(Object snapshot) {
        revertToSnapshot((T) snapshot);
    }

    @SuppressWarnings("unchecked")
    final void rootCommit(Object originalState) {
        onRootCommit((T) originalState);
    }
}
