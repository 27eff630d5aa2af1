// Stand-in for NeoForge's ModList: the mods the host loaded (the parts, plus the stand-in APIs it provides).
package net.neoforged.fml;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    private ModList() {
    }

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return mods.containsKey(modId);
    }

    /** Called by the host for every mod it loads. */
    public void add(ModContainer mod) {
        mods.put(mod.getModId(), mod);
    }
}
