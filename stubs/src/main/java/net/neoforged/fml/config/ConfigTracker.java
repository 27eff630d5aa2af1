// Stand-in for NeoForge's ConfigTracker: every mod config made, looked up by mod id and type.
package net.neoforged.fml.config;

import java.util.ArrayList;
import java.util.List;

public final class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();
    private final List<ModConfig> configs = new ArrayList<>();

    private ConfigTracker() {
    }

    void trackConfig(ModConfig config) {
        configs.add(config);
    }

    /** The full path of the mod's loaded config file of that type, or null when it has none. */
    public String getConfigFileName(String modId, ModConfig.Type type) {
        for (ModConfig config : configs) {
            if (config.getModId().equals(modId) && config.getType() == type && config.getFullPath() != null) return config.getFullPath().toString();
        }
        return null;
    }
}
