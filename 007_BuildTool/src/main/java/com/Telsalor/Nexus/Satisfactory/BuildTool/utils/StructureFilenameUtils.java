package com.Telsalor.Nexus.Satisfactory.BuildTool.utils;

import java.nio.file.Path;
import java.util.Locale;

/**
 * Helpers for turning user-facing structure names into safe directory entry names.
 *
 * <p>Structure save/load/rename APIs accept display names. Those names flow into
 * {@code <dir>/<fileName>.json}, so the file-name slug must never be allowed to
 * reference parent paths, separators, or other traversal tokens.
 */
public final class StructureFilenameUtils {

    public static final int MAX_NAME_LENGTH = 64;

    private StructureFilenameUtils() {
    }

    /**
     * Returns a filesystem-safe slug for a structure name.
     *
     * <p>Lowercases, replaces every run of characters outside {@code [a-z0-9_-]} with
     * {@code _}, strips leading and trailing {@code _} and {@code -}, and truncates to
     * {@link #MAX_NAME_LENGTH}. Returns {@code "structure"} when the result is
     * empty (e.g. a name made of only separators) so callers always have a
     * valid filename.
     */
    public static String toFileName(String name) {
        if (name == null) {
            return "structure";
        }
        // Trim, lowercase with Locale.ROOT so the result does not vary with the system locale,
        // then collapse each run of other characters to one '_': "  My Base!! v2 " becomes
        // "my_base_v2".
        String slug = name.trim()
                .toLowerCase(Locale.ROOT)
                .replaceAll("[^a-z0-9_-]+", "_");
        // Strips separators left at the edges, e.g. "../etc" becomes "_etc" and then "etc".
        slug = slug.replaceAll("^[_-]+", "").replaceAll("[_-]+$", "");
        if (slug.isEmpty()) {
            return "structure";
        }
        // Truncation can leave a trailing '_' or '-', which isValidSlug still accepts.
        if (slug.length() > MAX_NAME_LENGTH) {
            slug = slug.substring(0, MAX_NAME_LENGTH);
        }
        // '.' is outside the allowed class, so the regex already turns dots into '_'; this check
        // holds the rule on its own.
        if (slug.equals(".") || slug.equals("..")) {
            return "structure";
        }
        return slug;
    }

    /**
     * Sanitizes the name via {@link #toFileName(String)} and appends the
     * {@code .json} extension.
     */
    public static String toJsonFileName(String name) {
        return toFileName(name) + ".json";
    }

    /**
     * Resolves {@code fileName} against {@code baseDir} and returns the
     * normalized absolute path only if the result stays inside {@code baseDir}.
     *
     * <p>Callers may pass either a raw slug or a pre-built {@code .json} file name.
     * Anything that escapes the base directory after normalization ({@code ..},
     * absolute paths) returns {@code null}.
     */
    public static Path resolveSafe(Path baseDir, String fileName) {
        if (baseDir == null || fileName == null) {
            return null;
        }
        try {
            Path normalizedBase = baseDir.toAbsolutePath().normalize();
            Path resolved = normalizedBase.resolve(fileName).normalize();
            // Path.startsWith compares whole name elements, so a sibling like "server2" does not
            // pass as inside "server". An absolute fileName resolves to itself and fails here.
            if (!resolved.startsWith(normalizedBase)) {
                return null;
            }
            return resolved;
        } catch (Exception e) {
            return null;
        }
    }

    /** Returns {@code true} if {@code slug} is a safe, resolvable file base name. */
    public static boolean isValidSlug(String slug) {
        return slug != null
                && !slug.isEmpty()
                && slug.length() <= MAX_NAME_LENGTH
                && !slug.equals(".")
                && !slug.equals("..")
                && slug.matches("[a-z0-9_-]+");
    }
}
