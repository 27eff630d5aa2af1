/*
 * Replaces a file's contents by writing a temp file and moving it over the target, trying an
 * atomic rename first and then up to three plain moves. The temp file is created in the given
 * directory, which should be the target's own directory so that the rename stays on one file
 * system.
 */
package com.Telsalor.Nexus.Satisfactory.BuildTool.utils;

import com.Telsalor.Nexus.Satisfactory.BuildTool.SatisfactoryBuildTool;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;

public final class AtomicFileUtils {

    private AtomicFileUtils() {}

    public static void writeStringAtomically(Path dir, Path target, String content) throws IOException {
        Path tmp = Files.createTempFile(dir, "atomic", ".tmp");
        try {
            Files.writeString(tmp, content, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);
            moveAtomicallyWithFallback(tmp, target);
        } finally {
            // After a successful move the temp file is already gone and this does nothing; after a
            // failed move it removes the leftover temp file.
            Files.deleteIfExists(tmp);
        }
    }

    public static void moveAtomicallyWithFallback(Path source, Path target) throws IOException {
        try {
            Files.move(source, target,
                    StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.ATOMIC_MOVE);
            return;
        } catch (java.nio.file.AtomicMoveNotSupportedException e) {
            SatisfactoryBuildTool.LOGGER.debug("Atomic move not supported ({} -> {}), using non-atomic move", source, target);
        } catch (java.nio.file.FileSystemException e) {
            SatisfactoryBuildTool.LOGGER.debug("Atomic move failed ({} -> {}): {}, retrying non-atomic", source, target, e.toString());
        }

        IOException lastError = new IOException("File move failed without retryable error (" + source + " -> " + target + ")");
        // Retries only on FileSystemException, sleeping 50 ms after the first failure and 100 ms
        // after the second; the third failure is thrown.
        for (int attempt = 1; attempt <= 3; attempt++) {
            try {
                Files.move(source, target, StandardCopyOption.REPLACE_EXISTING);
                if (attempt > 1) {
                    SatisfactoryBuildTool.LOGGER.info("Non-atomic move succeeded on attempt {}/3 ({} -> {})", attempt, source, target);
                }
                return;
            } catch (java.nio.file.FileSystemException e) {
                lastError = e;
                if (attempt < 3) {
                    try { Thread.sleep(50L * attempt); } catch (InterruptedException ie) {
                        // Restores the interrupt flag before aborting, so callers can still see
                        // the interruption.
                        Thread.currentThread().interrupt();
                        throw new IOException("Interrupted while retrying file move", ie);
                    }
                }
            }
        }
        throw lastError;
    }
}
