/*
 * Converts between compressed structure NBT files and a three-dimensional pattern of block-state
 * strings indexed [y][z][x]. In that pattern " " marks an empty cell, and a trailing SNBT compound
 * carries block-entity data. Loading first settles on a file name, then probes folders beside the
 * source JSON, then fixed config and working-directory folders, then datapack resources, and
 * passes the first match to readPatternFromStream. Writing walks the pattern, builds a palette of
 * distinct NBT-free state strings in first-seen order, and stores one block entry per non-empty
 * cell. The two private converters map palette compounds to state strings and back.
 */
package com.Telsalor.Nexus.Satisfactory.BuildTool.utils;

import com.Telsalor.Nexus.Satisfactory.BuildTool.SatisfactoryBuildTool;
import com.Telsalor.Nexus.Satisfactory.BuildTool.config.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.SharedConstants;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import org.jetbrains.annotations.Nullable;

public class SchematicNbtHelper {

    // Create mod'ın std schematic dosya konumu
    private static final Path CREATE_SCHEMATICS_DIR = Paths.get("schematics");

    // ═══════════════════════════════════════════════════════════════════════════
    // BlockState string yardımcıları (konsolide helper metodları buraya)
    // ═══════════════════════════════════════════════════════════════════════════

    /**
     * "minecraft:block[prop=val]{nbt}" → "minecraft:block[prop=val]"
     * NBT kısmını {...} bloğunu keser.
     */
    public static String stripNbt(String blockString) {
        // A null input yields an empty string rather than null.
        if (blockString == null) return "";
        int braceIdx = blockString.indexOf('{');
        // Everything from the first '{' on is dropped, so
        // "minecraft:chest[facing=north]{Items:[]}" becomes "minecraft:chest[facing=north]"; a
        // string without '{' comes back unchanged.
        return braceIdx != -1 ? blockString.substring(0, braceIdx) : blockString;
    }

    /**
     * {...} kısmını SNBT olarak parse eder.
     * Net.minecraft.nbt.TagParser kullanır — ek bağımlılık gerektirmez.
     */
    @Nullable
    public static CompoundTag extractNbt(String blockString) {
        if (blockString == null) return null;
        int braceIdx = blockString.indexOf('{');
        if (braceIdx == -1) return null;
        // The SNBT runs from the first '{' to the end of the string. A parse failure is logged and
        // returns null, the same result as having no compound at all.
        String snbt = blockString.substring(braceIdx);
        try {
            return TagParser.parseCompoundFully(snbt);
        } catch (Exception e) {
            SatisfactoryBuildTool.LOGGER.warn("Failed to parse BlockEntity SNBT: {}", e.getMessage());
            return null;
        }
    }

    // ═══════════════════════════════════════════════════════════════════════════
    // Schematic yükleme
    // ═══════════════════════════════════════════════════════════════════════════

    /**
     * Create mod schematic NBT dosyasını bulup seviye bazlı pattern string listesine (List<List<List<String>>>) dönüştürür.
     * Konum önceliği:
     *   1. .json dosyasının yanındaki aynı klasör
     *   2. .json dosyasının yanındaki "schematics/" klasörü
     *   3. config/InfinityNexus/structures/server ve server/schematics klasörleri
     *   4. config/InfinityNexus/structures/client klasörü
     *   5. ./schematics/ (runtime dizininde, Create mod varsayılan konumu)
     *   6. Datapack kaynak dosyaları (satisfactory_build_tool veya satisfactory namespace'i altında structures/ veya schematics/)
     *
     * Pattern formatı: [Y][Z][X] → state string.
     * Eğer NBT dosyasında BlockEntity varsa state string'e NBT eklenir: "minecraft:chest[facing=north]{Items:[]}"
     */
    @Nullable
    public static List<List<List<String>>> loadSchematicPattern(@Nullable String schematicName,
                                                                 @Nullable File sourceJsonFile,
                                                                 @Nullable Identifier sourceResourceLoc,
                                                                 @Nullable ResourceManager resourceManager) {
        // With no schematic name given, the name is derived from the JSON file, or else from the
        // resource path. For example, "drill.json" becomes "drill.nbt" and "machines/drill.json"
        // becomes "machines/drill.nbt".
        String targetFileName = schematicName;

        // 'schematic' alanı belirtilmemişse, JSON dosya adından türet
        if (targetFileName == null || targetFileName.trim().isEmpty()) {
            if (sourceJsonFile != null) {
                String jsonName = sourceJsonFile.getName();
                targetFileName = jsonName.endsWith(".json")
                        ? jsonName.substring(0, jsonName.length() - 5) + ".nbt"
                        : jsonName + ".nbt";
            } else if (sourceResourceLoc != null) {
                String path = sourceResourceLoc.getPath();
                targetFileName = path.endsWith(".json")
                        ? path.substring(0, path.length() - 5) + ".nbt"
                        : path + ".nbt";
            }
        }

        // If neither source supplies a name, there is nothing to search for.
        if (targetFileName == null || targetFileName.isEmpty()) return null;

        // Uzantıyı normalize et
        if (!targetFileName.toLowerCase().endsWith(".nbt")) {
            targetFileName += ".nbt";
        }

        // 1 & 2: JSON dosyasının yanındaki klasörler (a name with ':' is a resource location, not
        // a path on every system)
        if (sourceJsonFile != null && sourceJsonFile.getParentFile() != null && !targetFileName.contains(":")) {
            Path parentDir = sourceJsonFile.getParentFile().toPath();
            Path directPath = parentDir.resolve(targetFileName);
            // The first existing file ends the search and its read result is returned, even if
            // that result is null; later locations are not tried.
            if (Files.exists(directPath)) return readPatternFromFile(directPath.toFile());

            Path subFolderPath = parentDir.resolve("schematics").resolve(targetFileName);
            if (Files.exists(subFolderPath)) return readPatternFromFile(subFolderPath.toFile());
        }

        // The fixed folders only receive the bare file name. For "ns:dir/drill.nbt", the text
        // after the last '/' or ':' gives "drill.nbt"; otherwise getFileName drops directories, so
        // "machines/drill.nbt" also gives "drill.nbt".
        String cleanFileName = targetFileName.contains(":")
                ? targetFileName.substring(Math.max(targetFileName.lastIndexOf('/'), targetFileName.lastIndexOf(':')) + 1)
                : Paths.get(targetFileName).getFileName().toString();

        // 3 & 4: Sunucu/client config klasörleri
        for (Path dir : List.of(
                Paths.get("config/InfinityNexus/structures/server"),
                Paths.get("config/InfinityNexus/structures/server/schematics"),
                Paths.get("config/InfinityNexus/structures/client"),
                CREATE_SCHEMATICS_DIR // 5
        )) {
            // Folders are tried in the listed order, relative to the working directory, and the
            // first existing file is returned.
            Path candidate = dir.resolve(cleanFileName);
            if (Files.exists(candidate)) return readPatternFromFile(candidate.toFile());
        }

        // 6: Datapack kaynakları
        if (resourceManager != null) {
            List<Identifier> candidates = new ArrayList<>();
            // A name containing ':' is parsed as a full identifier and becomes the only candidate.
            // Otherwise each of the two namespaces gets structures/ and schematics/ paths plus the
            // raw name, so "drill.nbt" produces six candidates.
            if (targetFileName.contains(":")) {
                candidates.add(Identifier.parse(targetFileName));
            } else {
                for (String ns : List.of("satisfactory_build_tool", "satisfactory")) {
                    candidates.add(Identifier.fromNamespaceAndPath(ns, "structures/" + cleanFileName));
                    candidates.add(Identifier.fromNamespaceAndPath(ns, "schematics/" + cleanFileName));
                    if (!targetFileName.startsWith("structures/") && !targetFileName.startsWith("schematics/")) {
                        candidates.add(Identifier.fromNamespaceAndPath(ns, targetFileName));
                    }
                }
            }
            for (Identifier loc : candidates) {
                Optional<Resource> res = resourceManager.getResource(loc);
                if (res.isPresent()) {
                    try (InputStream is = res.get().open()) {
                        return readPatternFromStream(is);
                    } catch (IOException e) {
                        SatisfactoryBuildTool.LOGGER.error("Failed reading datapack schematic {}: {}", loc, e.getMessage());
                    }
                }
            }
        }

        // This point is reached when no location had the file, or when every datapack read failed.
        SatisfactoryBuildTool.LOGGER.error("Could not find Create schematic file: {}", targetFileName);
        return null;
    }

    /**
     * Bir {@code .nbt} dosyasından pattern'ı okur.
     */
    @Nullable
    public static List<List<List<String>>> readPatternFromFile(File nbtFile) {
        // The stream is closed by try-with-resources, and read errors become null after logging.
        try (InputStream is = new FileInputStream(nbtFile)) {
            return readPatternFromStream(is);
        } catch (IOException e) {
            SatisfactoryBuildTool.LOGGER.error("Failed reading schematic NBT file {}: {}", nbtFile.getName(), e.getMessage());
            return null;
        }
    }

    /**
     * Bir InputStream'den sıkıştırılmış NBT pattern'ı okur.
     * Beklenen yapı:
     * - size (ListTag, IntTag x3): [Genişlik, Yükseklik, Derinlik]
     * - palette (ListTag) veya palettes (ListTag): [0] -> Palet bloklarının listesi (Compound: {Name, Properties})
     * - blocks (ListTag): Bloklar listesi (Compound: {pos: ListTag(3), state: int, nbt: Compound})
     */
    @Nullable
    public static List<List<List<String>>> readPatternFromStream(InputStream inputStream) throws IOException {
        // The whole gzip-compressed root compound is read into memory.
        CompoundTag root = NbtIo.readCompressed(inputStream, NbtAccounter.unlimitedHeap());

        // A missing "size" list comes back empty, and an element that is not an int reads as 0;
        // the method then returns null.
        ListTag sizeTag = root.getListOrEmpty("size");
        if (sizeTag.size() < 3) return null;

        int width  = sizeTag.getIntOr(0, 0);
        int height = sizeTag.getIntOr(1, 0);
        int length = sizeTag.getIntOr(2, 0);

        // A zero or negative dimension gives null, so the grid below has at least one cell. For
        // example, size [3,2,4] yields width 3, height 2, length 4 and grid[2][4][3].
        if (width <= 0 || height <= 0 || length <= 0) return null;

        // 1. Palet okuma ("palette" veya "palettes" listesinin ilk elemanı)
        ListTag paletteTag;
        // For the "palettes" form only the first palette is used. With neither list present the
        // palette is empty, every block is skipped, and the grid stays all " ".
        if (root.getList("palette").isPresent()) {
            paletteTag = root.getListOrEmpty("palette");
        } else if (root.getList("palettes").isPresent()) {
            paletteTag = root.getListOrEmpty("palettes").getListOrEmpty(0);
        } else {
            paletteTag = new ListTag();
        }

        // Each palette entry is converted once, and an entry's array index is the value that block
        // entries store in "state".
        String[] paletteStrings = new String[paletteTag.size()];
        for (int i = 0; i < paletteTag.size(); i++) {
            paletteStrings[i] = nbtPaletteEntryToStateString(paletteTag.getCompoundOrEmpty(i));
        }

        // Grid'i varsayılan olarak " " (boş) ile doldur
        String[][][] grid = new String[height][length][width];
        for (int y = 0; y < height; y++) {
            for (int z = 0; z < length; z++) {
                Arrays.fill(grid[y][z], " ");
            }
        }

        // 2. Blok okuma
        ListTag blocksTag = root.getListOrEmpty("blocks");
        for (int i = 0; i < blocksTag.size(); i++) {
            CompoundTag blockEntry = blocksTag.getCompoundOrEmpty(i);
            ListTag posTag = blockEntry.getListOrEmpty("pos");
            // A missing "state" reads as 0, which selects the first palette entry.
            int stateIdx   = blockEntry.getIntOr("state", 0);

            // Entries with fewer than three coordinates or a state outside the palette are skipped
            // without logging.
            if (posTag.size() < 3 || stateIdx < 0 || stateIdx >= paletteStrings.length) continue;

            int x = posTag.getIntOr(0, 0);
            int y = posTag.getIntOr(1, 0);
            int z = posTag.getIntOr(2, 0);

            // Positions outside the declared size are dropped, leaving " " in that cell.
            if (x < 0 || x >= width || y < 0 || y >= height || z < 0 || z >= length) continue;

            String baseStateStr = paletteStrings[stateIdx];

            // BlockEntity NBT varsa eklenir ({...}); boş/hava girdilerine eklenmez
            if (!baseStateStr.equals(" ") && blockEntry.getCompound("nbt").isPresent()) {
                // The tag is copied so that removing the coordinate keys does not alter the tag
                // held by root.
                CompoundTag beNbt = blockEntry.getCompoundOrEmpty("nbt").copy();
                // Koordinat etiketlerini temizle
                beNbt.remove("x"); beNbt.remove("y"); beNbt.remove("z");
                // If the tag held only coordinates, nothing is appended; {x:1,y:2,z:3} leaves the
                // plain state string.
                if (!beNbt.isEmpty()) {
                    // CompoundTag.toString produces SNBT, which extractNbt can parse back when the
                    // pattern is written.
                    baseStateStr += beNbt.toString();
                }
            }

            // When two entries share a position, the later entry overwrites the earlier one.
            grid[y][z][x] = baseStateStr;
        }

        // grid → List<List<List<String>>> [Y][Z][X] (boyutları width/length/height ile sınırlı)
        List<List<List<String>>> pattern = new ArrayList<>(height);
        for (int y = 0; y < height; y++) {
            List<List<String>> layer = new ArrayList<>(length);
            for (int z = 0; z < length; z++) {
                List<String> row = new ArrayList<>(width);
                // Each row is copied into a new ArrayList, giving the caller mutable lists of
                // exactly width entries.
                row.addAll(Arrays.asList(grid[y][z]).subList(0, width));
                layer.add(row);
            }
            pattern.add(layer);
        }

        return pattern;
    }

    /**
     * Verilen List<List<List<String>>> yapısını sıkıştırılmış structure NBT formatında bir dosyaya yazar.
     * BlockState string'lerinden dinamik palet oluşturur ve blokları 3 boyutlu listeye yazar.
     */
    public static boolean writePatternToNbtFile(List<List<List<String>>> pattern, Path outputNbtPath) {
        // Dimensions come from the first layer and its first row. Shorter later rows are skipped
        // cell by cell, and longer ones are cut off. With a 5-wide first row, a 3-wide row writes
        // x 0..2 and a 7-wide row writes x 0..4.
        if (pattern == null || pattern.isEmpty() || pattern.get(0).isEmpty() || pattern.get(0).get(0).isEmpty()) {
            return false;
        }

        int height = pattern.size();
        int length = pattern.get(0).size();
        int width = pattern.get(0).get(0).size();

        Map<String, Integer> paletteIndexMap = new LinkedHashMap<>();
        ListTag paletteTag = new ListTag();
        ListTag blocksTag = new ListTag();

        for (int y = 0; y < height; y++) {
            List<List<String>> layer = pattern.get(y);
            for (int z = 0; z < length; z++) {
                if (z >= layer.size()) continue;
                List<String> row = layer.get(z);
                for (int x = 0; x < width; x++) {
                    if (x >= row.size()) continue;
                    String fullStr = row.get(x);
                    // Null, empty and " " cells produce no block entry, so they read back as " ".
                    if (fullStr == null || fullStr.isEmpty() || fullStr.equals(" ")) continue;

                    // stateStr is "minecraft:block[prop=val]{nbt}" or just "minecraft:block[prop=val]"
                    String cleanStateStr = stripNbt(fullStr);
                    CompoundTag beNbt = extractNbt(fullStr);

                    // The palette key excludes NBT, so two chests with different contents share
                    // one index. New keys take the current palette size, giving 0, 1, 2 in
                    // first-seen order.
                    int stateIdx = paletteIndexMap.computeIfAbsent(cleanStateStr, key -> {
                        int idx = paletteTag.size();
                        paletteTag.add(stateStringToNbtPaletteEntry(key));
                        return idx;
                    });

                    CompoundTag blockTag = new CompoundTag();
                    ListTag posList = new ListTag();
                    posList.add(IntTag.valueOf(x));
                    posList.add(IntTag.valueOf(y));
                    posList.add(IntTag.valueOf(z));
                    blockTag.put("pos", posList);
                    blockTag.putInt("state", stateIdx);

                    // An empty or unparsable compound adds no "nbt" key.
                    if (beNbt != null && !beNbt.isEmpty()) {
                        blockTag.put("nbt", beNbt);
                    }
                    blocksTag.add(blockTag);
                }
            }
        }

        CompoundTag root = new CompoundTag();
        // DataVersion is stamped from the running game version.
        root.putInt("DataVersion", SharedConstants.getCurrentVersion().dataVersion().version());
        ListTag sizeTag = new ListTag();
        // Size is written as width, height, length, the order readPatternFromStream reads back as
        // x, y, z.
        sizeTag.add(IntTag.valueOf(width));
        sizeTag.add(IntTag.valueOf(height));
        sizeTag.add(IntTag.valueOf(length));
        root.put("size", sizeTag);

        root.put("palette", paletteTag);
        root.put("blocks", blocksTag);
        root.put("entities", new ListTag());

        try {
            // Missing parent directories are created first; a path without a parent is written
            // relative to the working directory.
            if (outputNbtPath.getParent() != null && !Files.exists(outputNbtPath.getParent())) {
                Files.createDirectories(outputNbtPath.getParent());
            }
            NbtIo.writeCompressed(root, outputNbtPath);
            return true;
        } catch (IOException e) {
            // On failure the error is logged and the method returns false.
            SatisfactoryBuildTool.LOGGER.error("Failed writing schematic NBT file {}: {}", outputNbtPath, e.getMessage());
            return false;
        }
    }

    private static String nbtPaletteEntryToStateString(CompoundTag entry) {
        String name = entry.getStringOr("Name", "");
        // An empty name and all air variants map to " ", the same marker used for empty cells, so
        // air never appears as a block name in the pattern.
        if (name.isEmpty() || name.equals("minecraft:air")
                || name.equals("minecraft:cave_air")
                || name.equals("minecraft:void_air")
                || name.equals("minecraft:structure_void")) {
            return " ";
        }
        if (entry.getCompound("Properties").isEmpty()) return name;

        CompoundTag props = entry.getCompoundOrEmpty("Properties");
        if (props.isEmpty()) return name;

        List<String> propPairs = new ArrayList<>();
        // Keys listed in Config.list_of_ignored_blockstates are dropped. With "waterlogged"
        // ignored, {facing:north,waterlogged:false} becomes "minecraft:chest[facing=north]". If
        // every key is ignored, the bare name is returned.
        for (String key : props.keySet()) {
            if (Config.list_of_ignored_blockstates != null && 
                Config.list_of_ignored_blockstates.contains(key)) {
                continue;
            }
            // A property value that is not a string reads as an empty value.
            propPairs.add(key + "=" + props.getStringOr(key, ""));
        }

        if (propPairs.isEmpty()) return name;
        return name + "[" + String.join(",", propPairs) + "]";
    }

    private static CompoundTag stateStringToNbtPaletteEntry(String stateStr) {
        String clean = stripNbt(stateStr);
        CompoundTag entry = new CompoundTag();

        int bracketIdx = clean.indexOf('[');
        if (bracketIdx == -1) {
            entry.putString("Name", clean);
            return entry;
        }

        String blockName = clean.substring(0, bracketIdx);
        // The character after '[' up to the final character is taken as the property list, so
        // "minecraft:chest[facing=north]" gives Name "minecraft:chest" and the list
        // "facing=north".
        String propsPart = clean.substring(bracketIdx + 1, clean.length() - 1);

        entry.putString("Name", blockName);
        // "minecraft:stone[]" gets only a Name, with no Properties compound.
        if (!propsPart.isEmpty()) {
            CompoundTag propsTag = new CompoundTag();
            for (String pair : propsPart.split(",")) {
                String[] kv = pair.split("=");
                // Pairs that do not split into exactly two parts, such as "a" or "a=b=c", are
                // skipped.
                if (kv.length == 2) {
                    propsTag.putString(kv[0].trim(), kv[1].trim());
                }
            }
            entry.put("Properties", propsTag);
        }
        return entry;
    }
}
