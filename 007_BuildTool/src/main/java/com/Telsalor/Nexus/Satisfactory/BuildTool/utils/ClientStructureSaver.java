/*
 * Stores a structure sent by the server on the client. It checks the pattern size, writes the
 * structure as JSON into the client structures directory, then registers it with StructureLoader
 * and reloads the build tool's structure list. It returns false on a null name, an oversized
 * pattern, a rejected file name or any exception, and in those cases nothing is registered. The
 * data is converted into StructureLoader's type with the pattern and required-items lists copied,
 * so the saved copy shares no lists with the packet.
 */
package com.Telsalor.Nexus.Satisfactory.BuildTool.utils;

import com.Telsalor.Nexus.Satisfactory.BuildTool.SatisfactoryBuildTool;
import com.Telsalor.Nexus.Satisfactory.BuildTool.item.BuildTool;
import com.Telsalor.Nexus.Satisfactory.BuildTool.networking.packet.StructureSyncS2CPacket;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.file.Files;
import java.nio.file.Path;

public class ClientStructureSaver {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public static boolean saveStructureLocally(StructureSyncS2CPacket.StructureData structureData) {
        try {
            if (structureData == null || structureData.name() == null) return false;
            // Volume gate
            java.util.List<java.util.List<java.util.List<String>>> pattern = structureData.pattern();
            if (pattern != null) {
                // Sums row lengths over all layers and stops at the first row that pushes the
                // total past the configured maximum. Null layers and rows add nothing. For
                // example, 2 layers of 3 rows of 4 cells each reach 24, so with a limit of 20 the
                // sixth row is rejected.
                long cells = 0;
                for (java.util.List<java.util.List<String>> layer : pattern) {
                    if (layer == null) continue;
                    for (java.util.List<String> row : layer) {
                        if (row == null) continue;
                        cells += row.size();
                        if (cells > com.Telsalor.Nexus.Satisfactory.BuildTool.config.Config.max_structure_volume) {
                            SatisfactoryBuildTool.LOGGER.warn("Rejected S2C structure '{}': volume exceeds max", structureData.name());
                            return false;
                        }
                    }
                }
            }

            Path dirPath = StructureLoader.getClientStructuresDir();
            Files.createDirectories(dirPath);

            java.util.List<java.util.List<java.util.List<String>>> protectedPattern = deepCopyPattern(structureData.pattern());

            StructureLoader.StructureData loaderData = new StructureLoader.StructureData(
                structureData.name(),
                structureData.author(),
                structureData.description(),
                structureData.category(),
                structureData.guiPath(),
                structureData.iconPath(),
                structureData.tier(),
                structureData.subtier(),
                structureData.energyConsumption(),
                structureData.onlyItems(),
                structureData.requiredItems() != null ? new java.util.ArrayList<>(structureData.requiredItems()) : new java.util.ArrayList<>(),
                protectedPattern
            );

            String fileName = StructureFilenameUtils.toJsonFileName(structureData.name());
            Path outputFile = StructureFilenameUtils.resolveSafe(dirPath, fileName);
            // A null from resolveSafe means the name was refused, and the save stops before any
            // file is written.
            if (outputFile == null) {
                SatisfactoryBuildTool.LOGGER.warn("Rejected S2C save: unsafe name '{}'", structureData.name());
                return false;
            }
            String json = GSON.toJson(loaderData);
            AtomicFileUtils.writeStringAtomically(dirPath, outputFile, json);

            SatisfactoryBuildTool.LOGGER.info("Structure saved locally to cache: {}", fileName);

            // Set after toJson has run, so the written JSON does not hold this value; it only tags
            // the in-memory copy given to the loader.
            loaderData.setFileName(fileName);
            StructureLoader.addClientStructure(loaderData, structureData.isOfficial());
            // Registration happens only after the file write succeeded; the reload then makes the
            // new structure visible to the tool.
            BuildTool.loadStructures();

            return true;
        } catch (Exception e) {
            SatisfactoryBuildTool.LOGGER.error("Failed to save S2C structure locally", e);
            return false;
        }
    }

    private static java.util.List<java.util.List<java.util.List<String>>> deepCopyPattern(java.util.List<java.util.List<java.util.List<String>>> pattern) {
        java.util.List<java.util.List<java.util.List<String>>> copy = new java.util.ArrayList<>();
        // A null pattern becomes an empty list, and null layers or rows become empty lists, so a
        // non-null input keeps its layer and row counts.
        if (pattern == null) return copy;
        for (java.util.List<java.util.List<String>> layer : pattern) {
            java.util.List<java.util.List<String>> layerCopy = new java.util.ArrayList<>();
            if (layer != null) {
                for (java.util.List<String> row : layer) {
                    layerCopy.add(row != null ? new java.util.ArrayList<>(row) : new java.util.ArrayList<>());
                }
            }
            copy.add(layerCopy);
        }
        return copy;
    }

}
