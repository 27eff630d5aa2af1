/*
 * Turns a box of blocks into a blueprint file. Every block state from min to max is converted to a
 * pattern string. The nested lists are wrapped in a StructureLoader.StructureData with the given
 * name and details. The result is written as pretty-printed JSON into the client structures
 * directory under a file name built from the name. A false return covers missing arguments, an
 * unsafe file name and any exception while building or writing.
 */
package com.Telsalor.Nexus.Satisfactory.BuildTool.utils;

import com.Telsalor.Nexus.Satisfactory.BuildTool.SatisfactoryBuildTool;
import com.Telsalor.Nexus.Satisfactory.BuildTool.config.Config;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Writes an area of the world as a client blueprint in the local structures folder, in the JSON
 * form StructureLoader reads back.
 */
public class StructureSaver {
    /**
     * Pretty printing makes the saved files readable line by line; the one instance is reused for
     * every save.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * The pattern is indexed [y][z][x] from min to max (both inclusive). Air becomes " " and
     * every other block "namespace:id[key=value,...]", leaving out the properties named in
     * Config.list_of_ignored_blockstates. Returns whether the file was written.
     */
    public static boolean saveStructureFromWorld(Level level, BlockPos min, BlockPos max, String name, String author,
                                                 String description, String category, Player player) {
        // Nothing is read or written when an argument is missing or the name is empty. min must
        // not exceed max on any axis: with min y 64 and max y 63 the y loop never runs and an
        // empty pattern is saved.
        if (level == null || min == null || max == null || name == null || name.isEmpty()) return false;
        try {
            List<List<List<String>>> pattern = new ArrayList<>();
            // Example: min (0, 64, 0) and max (1, 65, 2) give 2 layers, each of 3 rows of 2
            // entries, and pattern[1][2][0] is the block at (0, 65, 2).
            for (int y = min.getY(); y <= max.getY(); y++) {
                List<List<String>> layer = new ArrayList<>();
                for (int z = min.getZ(); z <= max.getZ(); z++) {
                    List<String> row = new ArrayList<>();
                    for (int x = min.getX(); x <= max.getX(); x++) {
                        row.add(toPatternString(level.getBlockState(new BlockPos(x, y, z))));
                    }
                    layer.add(row);
                }
                pattern.add(layer);
            }

            // Only the name, author, description, category and pattern come from the caller; the
            // other fields are written with fixed values.
            StructureLoader.StructureData data = new StructureLoader.StructureData(
                    name, author, description, category, null, null, 0, "", 0, false, new ArrayList<>(), pattern);

            Path dir = StructureLoader.getClientStructuresDir();
            // The directory is created before the name is resolved in it, so a first save works
            // when the folder does not yet exist.
            Files.createDirectories(dir);
            // A null result is treated as an unsafe name, and nothing is written.
            Path file = StructureFilenameUtils.resolveSafe(dir, StructureFilenameUtils.toJsonFileName(name));
            if (file == null) return false;
            AtomicFileUtils.writeStringAtomically(dir, file, GSON.toJson(data));
            SatisfactoryBuildTool.LOGGER.info("Structure '{}' saved from world to {}", name, file.getFileName());
            return true;
        } catch (Exception e) {
            SatisfactoryBuildTool.LOGGER.error("Failed to save structure '{}' from world", name, e);
            return false;
        }
    }

    private static String toPatternString(BlockState state) {
        if (state.isAir()) return " ";
        String id = BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString();
        List<String> properties = new ArrayList<>();
        // Properties keep the order of state.getProperties(), and one is dropped whenever its name
        // is in the ignored list, whatever its value.
        for (Property<?> property : state.getProperties()) {
            if (Config.list_of_ignored_blockstates.contains(property.getName())) continue;
            properties.add(property.getName() + "=" + valueName(state, property));
        }
        // A block with no properties, or with all of them ignored, is written as the bare id with
        // no brackets, such as minecraft:stone.
        return properties.isEmpty() ? id : id + "[" + String.join(",", properties) + "]";
    }

    /**
     * The type parameter ties the value to its own property so getName accepts it, which the
     * wildcard Property<?> from the loop cannot do directly.
     */
    private static <T extends Comparable<T>> String valueName(BlockState state, Property<T> property) {
        return property.getName(state.getValue(property));
    }
}
