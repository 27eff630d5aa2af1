// Stand-in for NeoForge's ModConfig: one config file of a mod.
package net.neoforged.fml.config;

import java.nio.file.Path;
import java.util.Locale;

import net.neoforged.neoforge.common.ModConfigSpec;

public class ModConfig {
    private final Type type;
    private final ModConfigSpec spec;
    private final String modId;
    private final String fileName;
    private Path fullPath;

    public ModConfig(Type type, ModConfigSpec spec, String modId, String fileName) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
        this.fileName = fileName;
        ConfigTracker.INSTANCE.trackConfig(this);
    }

    public Type getType() {
        return type;
    }

    public ModConfigSpec getSpec() {
        return spec;
    }

    public String getModId() {
        return modId;
    }

    public String getFileName() {
        return fileName;
    }

    /** The file's path once loaded, else null. */
    public Path getFullPath() {
        return fullPath;
    }

    /** Reads the file under configDir, filling missing or invalid entries with their defaults and writing it back. */
    public void load(Path configDir) {
        fullPath = configDir.resolve(fileName);
        spec.load(fullPath);
    }

    public enum Type {
        COMMON, CLIENT, SERVER, STARTUP;

        public String extension() {
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
