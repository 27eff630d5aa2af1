package com.Telsalor.Nexus.Cables.components;

/**
 * 1-based slot selection ("1,3,5") used by cable filters.
 */
public final class SlotSelection {
    private SlotSelection() {}

    /** Reports whether a selection string is blank or consists only of positive indexes. */
    public static boolean isValid(String selection) {
        if (selection == null || selection.isBlank()) return true;
        // The -1 limit keeps trailing empty parts, so "1,3," and "1,,3" are rejected.
        for (String part : selection.split(",", -1)) {
            String trimmed = part.trim();
            if (trimmed.isEmpty()) return false;
            try {
                if (Integer.parseInt(trimmed) < 1) return false;
            } catch (NumberFormatException ignored) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns a boolean mask over {@code size} slots, or {@code null} when the
     * selection is blank or selects nothing.
     */
    public static boolean[] mask(String selection, int size) {
        if (selection == null || selection.isBlank() || size <= 0) return null;
        boolean[] user = new boolean[size];
        boolean any = false;
        // Unlike isValid, this split drops trailing empties and skips bad or out-of-range parts
        // instead of failing.
        for (String part : selection.split(",")) {
            String trimmed = part.trim();
            if (trimmed.isEmpty()) continue;
            try {
                // Converts to 0-based; "1,3" with size 4 gives true, false, true, false, and "9"
                // with size 4 is ignored.
                int index = Integer.parseInt(trimmed) - 1;
                if (index >= 0 && index < user.length) {
                    user[index] = true;
                    any = true;
                }
            } catch (NumberFormatException ignored) {
            }
        }
        // Returns null both for a blank selection and for one that hits no slot in range.
        return any ? user : null;
    }
}
