package com.Telsalor.Nexus.Satisfactory.BuildTool.utils;

import com.Telsalor.Nexus.Satisfactory.BuildTool.SatisfactoryBuildTool;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Utility class for validating and caching structure data.
 * Provides methods for BlockState parsing and caching to improve performance.
 */
public class StructureValidator {
    
    // Cache for BlockState parsing to avoid expensive re-parsing
    private static final Map<String, BlockState> BLOCK_STATE_CACHE = new ConcurrentHashMap<>();
    
    /**
     * Validates a structure's basic data integrity.
     * 
     * @param structure The structure to validate
     * @return True if the structure is valid, false otherwise
     */
    public static boolean isValidStructure(StructureLoader.StructureData structure) {
        // A null structure is rejected without a log entry. Every other failure below logs why.
        if (structure == null) {
            return false;
        }
        
        // Kept for the log messages below. It is only guaranteed non-empty once the name check has
        // passed.
        String sName = structure.getName();

        // Validate name
        if (structure.getName() == null || structure.getName().isEmpty()) {
            SatisfactoryBuildTool.LOGGER.warn("Structure validation failed: missing name");
            return false;
        }

        // Validate pattern
        if (structure.getPattern() == null || structure.getPattern().isEmpty()) {
            SatisfactoryBuildTool.LOGGER.warn("Structure '{}' validation failed: empty pattern", sName);
            return false;
        }

        // Validate dimensions
        if (structure.getWidth() <= 0 || structure.getHeight() <= 0 || structure.getLength() <= 0) {
            SatisfactoryBuildTool.LOGGER.warn("Structure '{}' validation failed: invalid dimensions", sName);
            return false;
        }

        // Validate pattern dimensions match declared dimensions
        if (!isValidPattern(structure)) {
            // This runs only after the dimensions are known to be positive, so a mismatch here
            // means the pattern's shape disagrees with the declared size.
            SatisfactoryBuildTool.LOGGER.warn("Structure '{}' validation failed: invalid pattern format", sName);
            return false;
        }
        
        return true;
    }
    
    /**
     * Validates that the pattern dimensions match the declared structure dimensions.
     * 
     * @param structure The structure to validate
     * @return True if the pattern is valid
     */
    private static boolean isValidPattern(StructureLoader.StructureData structure) {
        // The pattern is indexed [y][z][x]: height layers, each holding length rows, each row
        // holding width entries. For example, width 3, height 2 and length 4 needs 2 layers of 4
        // rows of 3 strings. Only the first mismatch found is logged.
        List<List<List<String>>> pattern = structure.getPattern();
        
        // Check height
        if (pattern.size() != structure.getHeight()) {
            SatisfactoryBuildTool.LOGGER.warn("Pattern height mismatch: expected {}, got {}", 
                    structure.getHeight(), pattern.size());
            return false;
        }
        
        // Check length and width for each layer
        for (int y = 0; y < pattern.size(); y++) {
            List<List<String>> layer = pattern.get(y);
            if (layer.size() != structure.getLength()) {
                SatisfactoryBuildTool.LOGGER.warn("Pattern length mismatch at layer {}: expected {}, got {}", 
                        y, structure.getLength(), layer.size());
                return false;
            }
            
            for (int z = 0; z < layer.size(); z++) {
                List<String> row = layer.get(z);
                if (row.size() != structure.getWidth()) {
                    SatisfactoryBuildTool.LOGGER.warn("Pattern width mismatch at layer {}, row {}: expected {}, got {}", 
                            y, z, structure.getWidth(), row.size());
                    return false;
                }
            }
        }
        
        return true;
    }
    
    /**
     * Pre-processes a structure to cache all BlockState instances.
     * This improves performance by avoiding repeated parsing.
     * 
     * @param structure The structure to pre-process
     */
    public static void preprocessBlockStates(StructureLoader.StructureData structure) {
        // Null layers, rows and entries are skipped, and " " is treated as air and never parsed.
        // Strings that fail to parse are not cached, so they are parsed and logged again on every
        // call.
        if (structure == null || structure.getPattern() == null) {
            return;
        }
        
        List<List<List<String>>> pattern = structure.getPattern();
        
        // Pre-parse all unique block strings in the pattern
        for (List<List<String>> layer : pattern) {
            if (layer == null) continue;
            
            for (List<String> row : layer) {
                if (row == null) continue;
                
                for (String blockChar : row) {
                    // The check and the put are not atomic, so two threads can parse the same
                    // string and the later put wins.
                    if (blockChar != null && !blockChar.equals(" ") && !BLOCK_STATE_CACHE.containsKey(blockChar)) {
                        BlockState state = parseBlockState(blockChar);
                        if (state != null) {
                            BLOCK_STATE_CACHE.put(blockChar, state);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Parses a block string into a BlockState object.
     * Supports both simple block names and block states with properties.
     * 
     * Examples:
     * - "minecraft:stone" -> Block State of stone
     * - "minecraft:oak_log[axis=x]" -> Block State with axis property
     * 
     * @param blockString The block string to parse
     * @return The parsed BlockState object, or null if invalid
     */
    public static BlockState parseBlockState(String blockString) {
        if (blockString == null || blockString.isEmpty()) {
            return null;
        }
        // Kept so the warnings can show the input as given, because blockString is trimmed and
        // lowercased below.
        final String original = blockString;
        
        try {
            // Normalize to lowercase
            blockString = blockString.trim().toLowerCase(Locale.ROOT);
            
            if (blockString.isEmpty()) {
                return null;
            }
            
            // Check for block state properties [property=value,...]
            String[] parts = blockString.split("\\[");
            // Anything after the first '[' lands in parts[1], and any further '[' segments are
            // ignored. For example, "minecraft:oak_log[axis=x]" splits into "minecraft:oak_log"
            // and "axis=x]".
            String blockName = parts[0];
            
            // Parse block using registry ID
            Identifier blockId;
            // Only names containing ':' go through tryParse. A bare name gets the "minecraft"
            // namespace. An invalid path throws there and the outer catch turns that into null.
            if (blockName.contains(":")) {
                blockId = Identifier.tryParse(blockName);
                if (blockId == null) {
                    SatisfactoryBuildTool.LOGGER.warn("Unknown block: {} (original '{}')", blockName, original);
                    return null;
                }
            } else {
                // Default to minecraft namespace if not specified
                blockId = Identifier.fromNamespaceAndPath("minecraft", blockName);
            }
            
            // This is checked first because get on a missing id falls back to the registry's
            // default block instead of failing.
            if (!BuiltInRegistries.BLOCK.containsKey(blockId)) {
                SatisfactoryBuildTool.LOGGER.warn("Unknown block: {} (original '{}')", blockName, original);
                return null;
            }
            
            Block block = BuiltInRegistries.BLOCK.getOptional(blockId).orElse(null);
            BlockState state = block.defaultBlockState();
            
            // Apply properties if present
            if (parts.length > 1) {
                // The closing ']' is optional, so "stone[axis=x" is read the same as
                // "stone[axis=x]".
                String propertiesStr = parts[1];
                if (propertiesStr.endsWith("]")) {
                    propertiesStr = propertiesStr.substring(0, propertiesStr.length() - 1);
                }
                
                String[] properties = propertiesStr.split(",");
                for (String prop : properties) {
                    // An entry that is not exactly one key=value pair, such as "axis" or "a=b=c",
                    // is silently skipped.
                    String[] keyValue = prop.split("=");
                    if (keyValue.length == 2) {
                        String propName = keyValue[0].trim();
                        String propValue = keyValue[1].trim();
                        
                        // Apply the property to the block state
                        state = applyProperty(state, propName, propValue);
                    }
                }
            }
            
            return state;
            
        } catch (Exception e) {
            // This logs the normalized string, not the original.
            SatisfactoryBuildTool.LOGGER.warn("Failed to parse block state '{}': {}", blockString, e.getMessage());
            return null;
        }
    }
    
    /**
     * Applies a property value to a block state.
     * 
     * @param state The block state to modify
     * @param propName The property name
     * @param propValue The property value
     * @return The modified block state
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static BlockState applyProperty(BlockState state, String propName, String propValue) {
        // Names are compared exactly. Input reaching here has already been lowercased. An unknown
        // property name returns the state unchanged and logs nothing.
        try {
            for (Property<?> property : state.getProperties()) {
                if (property.getName().equals(propName)) {
                    Comparable<?> parsed = parsePropertyValue(property, propValue);
                    if (parsed == null) {
                        SatisfactoryBuildTool.LOGGER.warn("Skipping unknown property value {}={}", propName, propValue);
                        return state;
                    }

                    // Raw types are needed because a Property<?> cannot take a Comparable<?>. If
                    // setValue rejects a value the property does not allow, such as an
                    // out-of-range integer, the catch below logs it and the state is left
                    // unchanged.
                    Property prop = property;
                    return (BlockState) state.setValue(prop, (Comparable) parsed);
                }
            }
        } catch (Exception e) {
            SatisfactoryBuildTool.LOGGER.warn("Failed to apply property {}={}: {}", propName, propValue, e.getMessage());
        }
        
        return state;
    }

    /**
     * Parses a property value from string to its appropriate type.
     * 
     * @param property The property to parse
     * @param value The value to parse
     * @return The parsed value, or null if parsing failed
     */
    @SuppressWarnings("unchecked")
    private static Comparable parsePropertyValue(Property<?> property, String value) {
        if (value == null) {
            return null;
        }

        Class<?> valueType = property.getValueClass();

        // Booleans match case-insensitively. Integers are only parsed here, and their range is
        // checked when the value is applied.
        if (valueType == Boolean.class) {
            if (value.equalsIgnoreCase("true")) return Boolean.TRUE;
            if (value.equalsIgnoreCase("false")) return Boolean.FALSE;
            return null;
        } else if (valueType == Integer.class) {
            try {
                return Integer.valueOf(value);
            } catch (NumberFormatException e) {
                return null;
            }
        } else if (Enum.class.isAssignableFrom(valueType)) {
            // Enum values are matched against their toString form, ignoring case.
            for (Object enumValue : property.getPossibleValues()) {
                if (enumValue.toString().equalsIgnoreCase(value)) {
                    return (Comparable) enumValue;
                }
            }
            return null;
        } else {
            // Fallback: return the raw string value.
            // Note: This may be invalid for unknown property types.
            return value;
        }
    }
    
    /**
     * Gets a block state for a structure, caching the result for performance.
     * 
     * @param structure The structure containing the block
     * @param blockString The block string to parse
     * @return The BlockState, or null if invalid
     */
    public static BlockState getBlockStateForString(StructureLoader.StructureData structure, String blockString) {
        // The cache key is the raw string, so "Stone" and "minecraft:stone" are separate entries
        // holding the same state. A " " string trims to empty and yields null. Failed parses are
        // not cached and are retried on every call.
        if (blockString == null || blockString.isEmpty()) {
            return null;
        }
        
        // Check cache first
        BlockState cached = BLOCK_STATE_CACHE.get(blockString);
        if (cached != null) {
            return cached;
        }
        
        // Parse and cache
        BlockState state = parseBlockState(blockString);
        if (state != null) {
            BLOCK_STATE_CACHE.put(blockString, state);
        }
        
        return state;
    }
    
    /**
     * Calculates statistics for a structure.
     * 
     * @param structure The structure to analyze
     * @return StructureStats containing various metrics
     */
    public static StructureStats calculateStats(StructureLoader.StructureData structure) {
        // Only an exact " " counts as air. For example, a 2x2x2 pattern with three " " entries
        // gives 8 total, 3 air, 5 solid and 37.5% air. Counts are keyed by the raw string.
        int totalBlocks = 0;
        int airBlocks = 0;
        Map<String, Integer> blockCounts = new HashMap<>();
        
        List<List<List<String>>> pattern = structure.getPattern();
        
        for (List<List<String>> layer : pattern) {
            for (List<String> row : layer) {
                for (String blockChar : row) {
                    totalBlocks++;
                    if (blockChar.equals(" ")) {
                        airBlocks++;
                    } else {
                        blockCounts.merge(blockChar, 1, Integer::sum);
                    }
                }
            }
        }
        
        return new StructureStats(totalBlocks, airBlocks, blockCounts);
    }
    
    /**
     * Statistics about a structure.
     */
    public static class StructureStats {
        private final int totalBlocks;
        private final int airBlocks;
        private final Map<String, Integer> blockCounts;
        
        /**
         * The map is stored as passed, not copied.
         */
        public StructureStats(int totalBlocks, int airBlocks, Map<String, Integer> blockCounts) {
            this.totalBlocks = totalBlocks;
            this.airBlocks = airBlocks;
            this.blockCounts = blockCounts;
        }
        
        public int getTotalBlocks() {
            return totalBlocks;
        }
        
        public int getAirBlocks() {
            return airBlocks;
        }
        
        public int getSolidBlocks() {
            return totalBlocks - airBlocks;
        }
        
        public Map<String, Integer> getBlockCounts() {
            // A copy is returned, so callers cannot change the counts held here.
            return new HashMap<>(blockCounts);
        }
        
        public double getAirPercentage() {
            // An empty pattern gives 0.0 instead of NaN.
            return totalBlocks > 0 ? (double) airBlocks / totalBlocks * 100.0 : 0.0;
        }
    }
}
