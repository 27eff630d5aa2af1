// Stand-in for NeoForge's Transaction: nested transactions; a commit keeps the changes (up to the parent), closing without commit undoes them.
package net.neoforged.neoforge.transfer.transaction;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Transaction implements TransactionContext, AutoCloseable {
    private static final ThreadLocal<Transaction> INNERMOST = new ThreadLocal<>();
    private final Transaction parent;
    /** Each journal changed in this transaction, with its state from before the first change. */
    private final Map<SnapshotJournal<?>, Object> snapshots = new LinkedHashMap<>();
    private boolean open = true;

    private Transaction(Transaction parent) {
        this.parent = parent;
    }

    public static Transaction openRoot() {
        return open(null);
    }

    /** Opens a transaction inside parent, which must be the innermost open one (null: none may be open). */
    public static Transaction open(TransactionContext parent) {
        if (INNERMOST.get() != parent) {
            throw new IllegalStateException(parent == null ? "A transaction is already open" : "The parent is not the innermost open transaction");
        }
        Transaction transaction = new Transaction((Transaction) parent);
        INNERMOST.set(transaction);
        return transaction;
    }

    void remember(SnapshotJournal<?> journal) {
        if (!open) throw new IllegalStateException("The transaction is closed");
        snapshots.computeIfAbsent(journal, SnapshotJournal::createSnapshot);
    }

    public void commit() {
        finish(true);
    }

    @Override
    public void close() {
        if (open) finish(false);
    }

    private void finish(boolean commit) {
        if (!open) throw new IllegalStateException("The transaction is closed");
        if (INNERMOST.get() != this) throw new IllegalStateException("A nested transaction is still open");
        open = false;
        INNERMOST.set(parent);
        if (!commit) {
            List<Map.Entry<SnapshotJournal<?>, Object>> changes = new ArrayList<>(snapshots.entrySet());
            for (int i = changes.size() - 1; i >= 0; i--) changes.get(i).getKey().revert(changes.get(i).getValue());
        } else if (parent != null) {
            snapshots.forEach(parent.snapshots::putIfAbsent);
        } else {
            snapshots.forEach(SnapshotJournal::rootCommit);
        }
    }
}
