/*
 * Groups shared constants in nested holder classes: ARGB colors built with ColorUtils, log
 * translation keys and default values.
 */
package com.Telsalor.Nexus.Satisfactory.BuildTool.utils;

/**
 * Utility class for common constants used throughout the mod.
 */
public class ModConstants {
    
    /**
     * Color constants in ARGB format (0xAARRGGBB).
     */
    public static class Colors {
        /**
         * Alpha 0.5 × 255 truncates to 127, which gives 0x7F000000.
         */
        public static final int TRANSPARENT_BLACK = ColorUtils.rgbaToInt(0, 0, 0, 0.5f);
        public static final int HIGHLIGHT_ORANGE = ColorUtils.rgbaToInt(1.0f, 0.65f, 0.0f, 1.0f);
        public static final int WHITE = ColorUtils.rgbaToInt(1.0f, 1.0f, 1.0f, 1.0f);
        public static final int GRAY = ColorUtils.rgbaToInt(0.5f, 0.5f, 0.5f, 1.0f);
        public static final int LIGHT_GRAY = ColorUtils.rgbaToInt(0.8f, 0.8f, 0.8f, 1.0f);
        /**
         * Reads GRAY, which is computed when the class initialises and is not a compile-time
         * constant, so it must stay declared after GRAY. GRAY is 0xFF7F7F7F, and 127 × 0.7
         * truncates to 88, giving 0xFF585858.
         */
        public static final int DARK_GRAY = ColorUtils.darken(GRAY, 0.3f);
    }
    
    /**
     * Translation key constants.
     */
    public static class TranslationKeys {
        public static final String LOG_LOADING_STRUCTURES = "log.satisfactory_build_tool.loading_structures";
        public static final String LOG_SYNCING_STRUCTURES = "log.satisfactory_build_tool.syncing_structures";
    }
    
    /**
     * Default values.
     */
    public static class Defaults {
        public static final String DEFAULT_DESCRIPTION = "";
    }
}
