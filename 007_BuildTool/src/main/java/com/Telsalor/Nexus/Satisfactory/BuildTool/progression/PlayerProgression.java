/*
 * Holds one player's build-tool progression: a tier kept within 0 to MAX_TIER, sets of completed
 * subtier, unlocked structure and unlocked material names, and a map from upgrade names to levels.
 * The sets and map are hash-based, so adding a name twice has no effect. The getters return the
 * live collections, so changes made through them change this object. ensureDefaults restores the
 * same starting material and structure that the constructor adds, for instances that were not
 * built by this constructor.
 */
package com.Telsalor.Nexus.Satisfactory.BuildTool.progression;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class PlayerProgression {
    public static final int MAX_TIER = 10;
    private UUID player;
    private int tier;

    private Set<String> completedSubtiers;
    private Set<String> unlockedStructures;
    private Set<String> unlockedMaterials;

    private Map<String, Integer> upgrades;

    public PlayerProgression(UUID player) {
        this.player = player;
        this.tier = 0;
        this.completedSubtiers = new HashSet<>();
        this.unlockedStructures = new HashSet<>();
        this.unlockedMaterials = new HashSet<>();
        // Default unlocked materials
        this.unlockedMaterials.add("Stone");
        // Default unlocked structure: Template Foundation
        this.unlockedStructures.add("Template Foundation");
        this.upgrades = new HashMap<>();
    }

    public UUID getPlayer() {
        return player;
    }

    public int getTier() {
        return tier;
    }

    public void setTier(int tier) {
        // Clamps into 0..MAX_TIER, so setTier(12) stores 10 and setTier(-3) stores 0.
        this.tier = Math.max(0, Math.min(tier, MAX_TIER));
    }

    public Set<String> getCompletedSubtiers() {
        return completedSubtiers;
    }

    public void addCompletedSubtier(String subtier) {
        completedSubtiers.add(subtier);
    }

    public boolean hasCompletedSubtier(String subtier) {
        return completedSubtiers.contains(subtier);
    }

    public Set<String> getUnlockedStructures() {
        return unlockedStructures;
    }

    public void unlockStructure(String structureId) {
        unlockedStructures.add(structureId);
    }

    public boolean isStructureUnlocked(String structureId) {
        return unlockedStructures.contains(structureId);
    }

    public Map<String, Integer> getUpgrades() {
        return upgrades;
    }

    public void setUpgrade(String upgrade, int level) {
        // Replaces any earlier level stored under the same name; the level itself is not
        // range-checked.
        upgrades.put(upgrade, level);
    }

    public int getUpgradeLevel(String upgrade) {
        // A name that was never set reports level 0, so callers cannot tell it apart from an
        // explicit 0.
        return upgrades.getOrDefault(upgrade, 0);
    }

    public Set<String> getUnlockedMaterials() {
        return unlockedMaterials;
    }

    public void unlockMaterial(String materialName) {
        this.unlockedMaterials.add(materialName);
    }

    public boolean isMaterialUnlocked(String materialName) {
        return unlockedMaterials.contains(materialName);
    }

    /**
     * Ensure all fields are properly initialized (useful after deserialization)
     */
    public void ensureDefaults() {
        if (this.completedSubtiers == null) {
            this.completedSubtiers = new HashSet<>();
        }
        if (this.unlockedStructures == null) {
            this.unlockedStructures = new HashSet<>();
        }
        // Stone is added back only when the whole set is missing; a loaded set that lacks Stone is
        // kept as it is.
        if (this.unlockedMaterials == null) {
            this.unlockedMaterials = new HashSet<>();
            this.unlockedMaterials.add("Stone");
        }
        // Ensure Template Foundation is always unlocked
        if (!this.unlockedStructures.contains("Template Foundation")) {
            this.unlockedStructures.add("Template Foundation");
        }
        if (this.upgrades == null) {
            this.upgrades = new HashMap<>();
        }
    }
}
