/*
 * Offers an empty static hook for custom item properties; calling it changes nothing.
 */
package com.Telsalor.Nexus.Mod.item;

public class ModItemProperties {
    public ModItemProperties() {
    }

    public static void addCustomItemProperties() {
    }
}
