package com.Telsalor.Nexus.Satisfactory.BuildTool.utils;

import com.Telsalor.Nexus.Satisfactory.BuildTool.SatisfactoryBuildTool;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.loading.FMLPaths;

/**
 * Handles file system operations for structure storage.
 * Server structures: {@code <config>/InfinityNexus/structures/server/}.
 * Client structures: {@code <config>/InfinityNexus/structures/client/}.
 *
 * <p>All file-name derivation goes through {@link StructureFilenameUtils} so
 * user-supplied names are sanitized against path traversal. Saves go
 * through {@link AtomicFileUtils}.
 */
public class StructureFileManager {

    /**
     * Shared by load and save; pretty printing writes saved files indented, one field per line.
     */
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Ensure the specified directory exists, creating it if necessary.
     */
    public boolean ensureDirectoryExists(Path directory, String purpose) {
        try {
            if (directory == null) {
                return false;
            }

            // Any existing entry at the path counts, so this returns true without checking that it
            // is a directory.
            if (Files.exists(directory)) {
                return true;
            }

            // Creates missing parents too, so a fresh config folder gets the whole
            // InfinityNexus/structures/... chain in one call.
            Files.createDirectories(directory);
            SatisfactoryBuildTool.LOGGER.info("Created {} directory: {}", purpose, directory.toString());
            return true;
        } catch (IOException e) {
            SatisfactoryBuildTool.LOGGER.error("Failed to create {} directory: {}", purpose, directory, e);
            return false;
        }
    }

    /**
     * List all json files in the directory. Returns an empty array on
     * security or IO errors so callers can iterate unconditionally.
     */
    public File[] getJsonFiles(Path directory) {
        if (directory == null) {
            return new File[0];
        }
        try {
            // Creating the folder first means a first listing yields an empty array. The return
            // value is not checked because the null result of listFiles below covers that case.
            ensureDirectoryExists(directory, "list");
            File dir = directory.toFile();
            // listFiles returns null when the path is not a directory or cannot be read, and that
            // maps to an empty array. The suffix match ignores case, so "Base.JSON" is listed.
            File[] files = dir.listFiles((d, name) -> name.toLowerCase().endsWith(".json"));
            return files != null ? files : new File[0];
        } catch (Exception e) {
            SatisfactoryBuildTool.LOGGER.error("Failed to list json files in {}", directory, e);
            return new File[0];
        }
    }

    /**
     * Loads a structure from a JSON file. Returns {@code null} on any error,
     * including malformed JSON or invalid structure data, so callers can
     * decide whether to skip the file.
     */
    public StructureLoader.StructureData loadStructureFromFile(File file) {
        if (file == null) {
            return null;
        }

        // Read as UTF-8 explicitly so non-ASCII content loads the same whatever the platform
        // default charset is.
        try (BufferedReader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            StructureLoader.StructureData structure = gson.fromJson(reader, StructureLoader.StructureData.class);

            // Gson yields null for an empty file, so empty files and invalid data share one
            // rejection path.
            if (structure == null || !structure.isValid()) {
                SatisfactoryBuildTool.LOGGER.error("Invalid structure in file: {}", file.getName());
                return null;
            }

            // Runs only on validated data, so callers never receive a structure whose block states
            // were not preprocessed.
            structure.preprocessBlockStates();
            return structure;
        } catch (Exception e) {
            SatisfactoryBuildTool.LOGGER.error("Error reading structure file: {}", file.getName(), e);
            return null;
        }
    }

    /**
     * Overload that derives the file name from the structure name.
     *
     * @param structure the structure to save
     * @param directory target directory (server or client dir)
     */
    public boolean saveStructureToFile(StructureLoader.StructureData structure, Path directory) {
        if (structure == null) {
            return false;
        }
        // Slugging twice is harmless: the second pass in the overload can only strip a trailing
        // '_' or '-' left by truncation.
        return saveStructureToFile(structure, directory, StructureFilenameUtils.toFileName(structure.getName()));
    }

    /**
     * Saves a structure to a JSON file. The {@code fileNameWithoutExtension}
     * is sanitized via {@link StructureFilenameUtils#toFileName(String)} and
     * the final path is verified to live inside {@code directory} via
     * {@link StructureFilenameUtils#resolveSafe(Path, String)}, so callers can
     * pass the structure's tracked filename without having to sanitize first.
     *
     * @param structure                the structure to save
     * @param directory                target directory (server or client dir)
     * @param fileNameWithoutExtension tracked file name or user-supplied name
     */
    public boolean saveStructureToFile(StructureLoader.StructureData structure,
                                       Path directory,
                                       String fileNameWithoutExtension) {
        try {
            if (structure == null || directory == null) {
                return false;
            }

            ensureDirectoryExists(directory, "save");

            // Sanitizing here keeps tracked and user-supplied names on the same rule; for example
            // "My Base!" becomes "my_base".
            String slug = StructureFilenameUtils.toFileName(fileNameWithoutExtension);
            if (!StructureFilenameUtils.isValidSlug(slug)) {
                SatisfactoryBuildTool.LOGGER.warn(
                        "Rejected save: invalid slug '{}'", fileNameWithoutExtension);
                return false;
            }
            // Even a valid slug must still resolve inside directory; null here means it would not.
            Path filePath = StructureFilenameUtils.resolveSafe(directory, slug + ".json");
            if (filePath == null) {
                SatisfactoryBuildTool.LOGGER.warn(
                        "Rejected save: unsafe path '{}'", fileNameWithoutExtension);
                return false;
            }

            // Serialized before writing, so a Gson failure throws before the target file is
            // touched.
            String json = gson.toJson(structure);
            AtomicFileUtils.writeStringAtomically(directory, filePath, json);

            SatisfactoryBuildTool.LOGGER.info("Saved structure to: {}", filePath.toString());
            return true;
        } catch (Exception e) {
            SatisfactoryBuildTool.LOGGER.error("Failed to save structure: {}",
                    structure != null ? structure.getName() : "null", e);
            return false;
        }
    }

    /**
     * Deletes a structure file from the specified directory by name.
     *
     * @param structureName the name of the structure to delete
     * @param directory     the directory to delete from
     * @return true if successful, false otherwise
     */
    public boolean deleteStructureFile(String structureName, Path directory) {
        try {
            if (structureName == null || directory == null) {
                return false;
            }

            String slug = StructureFilenameUtils.toFileName(structureName);
            // toFileName never returns an empty slug, so a name made only of symbols targets
            // structure.json.
            Path filePath = StructureFilenameUtils.resolveSafe(directory, slug + ".json");

            if (filePath == null) {
                return false;
            }

            // A missing file returns false without reloading the structure list.
            if (!Files.exists(filePath)) {
                return false;
            }

            Files.delete(filePath);

            // Reload structures after deletion
            StructureLoader.loadClientStructures();

            SatisfactoryBuildTool.LOGGER.info("Deleted structure file: {}", filePath.toString());
            return true;
        } catch (Exception e) {
            SatisfactoryBuildTool.LOGGER.error("Failed to delete structure file: {}", structureName, e);
            return false;
        }
    }

    /**
     * Deletes a structure. Uses {@link StructureLoader.StructureData#getFileName()} when set
     * and the file exists, and otherwise falls back to
     * {@link #deleteStructureFile(String, Path)} with the structure's name.
     */
    public boolean deleteStructureFile(StructureLoader.StructureData structure, Path directory) {
        if (structure == null || directory == null) {
            return false;
        }
        String fileName = structure.getFileName();
        try {
            if (fileName != null && !fileName.isEmpty()) {
                // The tracked name is used as stored, with its extension and without slugging;
                // resolveSafe still keeps it inside directory.
                Path filePath = StructureFilenameUtils.resolveSafe(directory, fileName);
                if (filePath != null && Files.exists(filePath)) {
                    Files.delete(filePath);
                    StructureLoader.loadClientStructures();
                    SatisfactoryBuildTool.LOGGER.info("Deleted structure file (tracked): {}", filePath.toString());
                    return true;
                }
            }
            // Reached when no file name is tracked or the tracked file is gone; the name-based
            // path then slugs the display name.
            return deleteStructureFile(structure.getName(), directory);
        } catch (Exception e) {
            SatisfactoryBuildTool.LOGGER.error("Failed to delete structure: {}", structure.getName(), e);
            return false;
        }
    }

    /**
     * Renames a structure file with sanitized names via
     * {@link AtomicFileUtils#moveAtomicallyWithFallback(Path, Path)}. Rejects
     * unsafe inputs (traversal, invalid slug, target already exists).
     *
     * @param oldName  the current name of the structure
     * @param newName  the new name for the structure
     * @param directory the directory containing the structure files
     * @return true if successful, false otherwise
     */
    public boolean renameStructureFile(String oldName, String newName, Path directory) {
        try {
            if (oldName == null || newName == null || directory == null) {
                return false;
            }

            // Both names go through the same slugging as save, so a rename finds the file that a
            // save under oldName produced.
            String oldSlug = StructureFilenameUtils.toFileName(oldName);
            String newSlug = StructureFilenameUtils.toFileName(newName);
            if (!StructureFilenameUtils.isValidSlug(oldSlug)
                    || !StructureFilenameUtils.isValidSlug(newSlug)) {
                SatisfactoryBuildTool.LOGGER.warn(
                        "Rejected rename: invalid slug old='{}' new='{}'", oldName, newName);
                return false;
            }

            Path oldFilePath = StructureFilenameUtils.resolveSafe(directory, oldSlug + ".json");
            Path newFilePath = StructureFilenameUtils.resolveSafe(directory, newSlug + ".json");
            if (oldFilePath == null || newFilePath == null) {
                return false;
            }

            if (!Files.exists(oldFilePath)) {
                SatisfactoryBuildTool.LOGGER.error("Old file does not exist: {}", oldFilePath.toString());
                return false;
            }

            // Skipped when both names slug the same, e.g. "Base" to "base", since the target is
            // then the source file itself.
            if (!oldSlug.equals(newSlug) && Files.exists(newFilePath)) {
                SatisfactoryBuildTool.LOGGER.warn(
                        "Rename rejected: target already exists: {}", newFilePath.toString());
                return false;
            }

            AtomicFileUtils.moveAtomicallyWithFallback(oldFilePath, newFilePath);
            SatisfactoryBuildTool.LOGGER.info("Successfully renamed structure file from {} to {}", oldFilePath.toString(), newFilePath.toString());

            return true;
        } catch (Exception e) {
            SatisfactoryBuildTool.LOGGER.error("Failed to rename structure file from {} to {}", oldName, newName, e);
            return false;
        }
    }

    public Path getServerStructuresDir() {
        return FMLPaths.CONFIGDIR.get().resolve("InfinityNexus/structures/server");
    }

    public Path getClientStructuresDir() {
        return FMLPaths.CONFIGDIR.get().resolve("InfinityNexus/structures/client");
    }
}
