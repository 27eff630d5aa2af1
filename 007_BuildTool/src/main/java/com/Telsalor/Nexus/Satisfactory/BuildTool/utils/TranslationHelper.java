package com.Telsalor.Nexus.Satisfactory.BuildTool.utils;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;

/**
 * Utility class for handling translations with fallback support.
 * Provides consistent translation handling throughout the mod.
 */
public class TranslationHelper {
    
    /**
     * Translates a key with automatic fallback to the given text if not found.
     * 
     * @param key The translation key
     * @param fallback The fallback text if translation is missing
     * @param args The translation arguments
     * @return A Component with the translation or fallback
     */
    public static Component translateWithFallback(String key, String fallback, Object... args) {
        // A null or empty key yields the fallback as literal text. A null fallback becomes "" in
        // every branch.
        if (key == null || key.isEmpty()) {
            return Component.literal(fallback != null ? fallback : "");
        }
        
        try {
            // The fallback shows when the key has no translation at render time. The catch covers
            // only failures while the component is being built.
            return Component.translatableWithFallback(key, fallback != null ? fallback : "", args);
        } catch (Exception e) {
            // If translation fails, return fallback text
            return Component.literal(fallback != null ? fallback : "");
        }
    }
    
    /**
     * Translates a key. If missing, returns an empty Component.
     *
     * @param key The translation key
     * @param args The translation arguments
     * @return A Component with the translation
     */
    public static Component translateOrEmpty(String key, Object... args) {
        if (key == null || key.isEmpty()) {
            return Component.empty();
        }
        
        try {
            // The empty fallback makes a missing key render as nothing rather than as the raw key.
            return Component.translatableWithFallback(key, "", args);
        } catch (Exception e) {
            return Component.empty();
        }
    }
    
    /**
     * Checks if a translation exists for the given key.
     * 
     * @param key The translation key to check
     * @return True if the translation exists, false otherwise
     */
    public static boolean hasTranslation(String key) {
        // Only null is special-cased. The lookup uses whichever language instance is currently
        // loaded.
        if (key == null) {
            return false;
        }
        
        try {
            // Check if translation is available in the current language
            return Language.getInstance().has(key);
        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * Creates an error message with proper formatting and translation.
     * 
     * @param errorKey The translation key for the error
     * @param args The error arguments
     * @return A formatted error Component
     */
    public static Component formatError(String errorKey, Object... args) {
        // copy() turns the Component into a mutable one so a style can be applied. The fallback
        // text is a fixed English word regardless of language.
        return translateWithFallback(errorKey, "Error", args)
            .copy().withStyle(ChatFormatting.RED);
    }
    
    /**
     * Creates a success message with proper formatting and translation.
     * 
     * @param successKey The translation key for the success message
     * @param args The success arguments
     * @return A formatted success Component
     */
    public static Component formatSuccess(String successKey, Object... args) {
        return translateWithFallback(successKey, "Success", args)
            .copy().withStyle(ChatFormatting.GREEN);
    }
    
    /**
     * Creates a warning message with proper formatting and translation.
     * 
     * @param warningKey The translation key for the warning
     * @param args The warning arguments
     * @return A formatted warning Component
     */
    public static Component formatWarning(String warningKey, Object... args) {
        return translateWithFallback(warningKey, "Warning", args)
            .copy().withStyle(ChatFormatting.YELLOW);
    }
}
