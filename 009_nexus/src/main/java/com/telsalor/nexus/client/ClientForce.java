package com.telsalor.nexus.client;

import java.util.List;
import java.util.Set;

/** Client mirror of the server's /force state: either everything is forced, or only the listed
 * 'special' keys are. */
public final class ClientForce {
    private ClientForce() {}

    /**
     * written by onSync, read on client ticks; the set is replaced wholesale, never mutated.
     */
    private static volatile boolean forceAll = false;
    private static volatile Set<String> forced = Set.of();

    public static void onSync(boolean all, List<String> list) {
        forceAll = all;
        // null or empty means nothing listed; duplicates collapse, and Set.copyOf rejects null
        // elements.
        forced = (list == null || list.isEmpty()) ? Set.of() : Set.copyOf(list);
    }

    public static boolean isForceAll() {
        return forceAll;
    }

    /** should this 'special' key's gate be treated as active right now? Forced-all overrides
     * everything; otherwise a key is forced only if the /force list names it. */
    public static boolean shouldForce(String special) {
        return forceAll || forced.contains(special);
    }

    /** true when a /force list is active without forced-all, isolating the listed keys. */
    public static boolean isIsolating() {
        return !forceAll && !forced.isEmpty();
    }
}
