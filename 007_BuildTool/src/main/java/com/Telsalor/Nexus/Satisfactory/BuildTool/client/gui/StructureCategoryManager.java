/*
 * Groups server structures into main categories and optional subcategories read from each
 * structure's GUI path, then serves category lists and filtered structure lists. parseStructures
 * rebuilds the three shared collections from scratch and ends by calling organizeCategories, which
 * derives and orders the main-category list. The getters read that state, so they reflect the most
 * recent parse or clear. A structure in a subcategory is stored under a "Main > Sub" key, and
 * getFilteredStructures merges a main category's own entries with those of its subcategories
 * before applying an optional search.
 */
package com.Telsalor.Nexus.Satisfactory.BuildTool.client.gui;

import com.Telsalor.Nexus.Satisfactory.BuildTool.config.Config;
import com.Telsalor.Nexus.Satisfactory.BuildTool.utils.StructureLoader.StructureData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

public class StructureCategoryManager {
    /**
     * Keys are either a bare main category or "Main > Sub"; each list keeps the order in which
     * structures arrived from the input collection.
     */
    private Map<String, List<StructureData>> categorizedStructures = new HashMap<>();
    /**
     * Main category names in display order, rebuilt by organizeCategories after every parse.
     */
    private List<String> categories = new ArrayList<>();
    /**
     * Maps a main category to its distinct subcategory names, which are sorted case-insensitively
     * after parsing.
     */
    private Map<String, List<String>> subCategories = new HashMap<>();
    
    public void parseStructures(Collection<StructureData> structures) {
        // Earlier results are dropped, so a parse replaces rather than merges.
        categorizedStructures.clear();
        categories.clear();
        subCategories.clear();
        
        for(StructureData structure : structures) {
            // Null entries and structures for which isServerStructure is false are skipped
            // entirely.
            if(structure != null && structure.isServerStructure()) {
                String guiPath = structure.getGuiPath();
                if(guiPath == null || guiPath.isEmpty()) {
                    guiPath = "Unknown";
                }
                
                String mainCategory = guiPath;
                String subCategory = null;
                // ">" wins over "/": "Power > Gen/Coal" splits only on ">", giving main "Power"
                // and sub "Gen/Coal".
                String separator = guiPath.contains(">") ? ">" : (guiPath.contains("/") ? "/" : null);
                
                if(separator != null) {
                    // Only the first two parts are used: "A/B/C" gives main "A" and sub "B", and
                    // "C" is dropped; "Power >" gives one part, so it becomes main "Power" with no
                    // subcategory.
                    String[] parts = guiPath.split(separator);
                    mainCategory = parts[0].trim();
                    if(parts.length > 1) {
                        subCategory = parts[1].trim();
                    }
                }
                
                if(subCategory != null) {
                    // For example, "Logistics>Belts" is normalised to the key "Logistics > Belts",
                    // the same spaced form getFilteredStructures rebuilds.
                    String fullPath = mainCategory + " > " + subCategory;
                    
                    categorizedStructures.computeIfAbsent(fullPath, k -> new ArrayList<>()).add(structure);
                    
                    List<String> subs = subCategories.computeIfAbsent(mainCategory, k -> new ArrayList<>());
                    // Many structures share a subcategory, so the list check keeps each name once.
                    if(!subs.contains(subCategory)) {
                        subs.add(subCategory);
                    }
                } else {
                    categorizedStructures.computeIfAbsent(mainCategory, k -> new ArrayList<>()).add(structure);
                }
            }
        }
        
        organizeCategories();
    }
    
    private void organizeCategories() {
        // The " > Sub" suffix is stripped so that "Logistics > Belts" and "Logistics" collapse
        // into one "Logistics" entry; a main category holding only subcategory structures still
        // appears.
        categories = new ArrayList<>(categorizedStructures.keySet().stream()
                .map(s -> s.contains(" > ") ? s.split(" > ")[0] : s)
                .distinct()
                .collect(Collectors.toList()));
        
        List<String> order = Config.category_order;
        // Names found in Config.category_order come first in that list's order, and the rest
        // follow alphabetically ignoring case; with order [Power, Logistics], the names Walls,
        // Logistics and Power sort as Power, Logistics, Walls.
        categories.sort((a, b) -> {
            int indexA = order.indexOf(a);
            int indexB = order.indexOf(b);
            
            if(indexA != -1 && indexB != -1) return Integer.compare(indexA, indexB);
            if(indexA != -1) return -1;
            if(indexB != -1) return 1;
            return a.compareToIgnoreCase(b);
        });
        
        for(List<String> subs : subCategories.values()) {
            subs.sort(String::compareToIgnoreCase);
        }
    }

    public List<StructureData> getFilteredStructures(String category, String searchTerm) {
        List<StructureData> result = new ArrayList<>();
        // A null category yields an empty list rather than every structure.
        if(category == null) return result;
        
        List<StructureData> categoryStructures = categorizedStructures.getOrDefault(category, new ArrayList<>());
        result.addAll(categoryStructures);
        
        // For each subcategory, the key is rebuilt in the same "Main > Sub" form that
        // parseStructures stored.
        List<String> subs = subCategories.getOrDefault(category, new ArrayList<>());
        for(String sub : subs) {
            String subPath = category + " > " + sub;
            result.addAll(categorizedStructures.getOrDefault(subPath, new ArrayList<>()));
        }
        
        // Null or empty search returns the unfiltered list; otherwise name or description must
        // contain the term, compared in lower case under Locale.ROOT, with null fields treated as
        // empty.
        if(searchTerm != null && !searchTerm.isEmpty()) {
            final String lowerSearch = searchTerm.toLowerCase(Locale.ROOT);
            result = result.stream()
                    .filter(s -> s != null && (
                            safeLower(s.getName()).contains(lowerSearch) || 
                            safeLower(s.getDescription()).contains(lowerSearch)))
                    .collect(Collectors.toList());
        }
        
        return result;
    }

    private static String safeLower(String s) {
        return s != null ? s.toLowerCase(Locale.ROOT) : "";
    }
    
    /**
     * A copy is returned, so callers cannot reorder or edit the internal list.
     */
    public List<String> getCategories() { return new ArrayList<>(categories); }
    
    public List<String> getSubCategories(String category) {
        return new ArrayList<>(subCategories.getOrDefault(category, new ArrayList<>()));
    }
    
    public boolean hasSubCategories(String category) {
        return subCategories.containsKey(category) && !subCategories.get(category).isEmpty();
    }
    
    public void clear() {
        categorizedStructures.clear();
        categories.clear();
        subCategories.clear();
    }
}
