/*
 * An empty class with no fields or methods.
 */
package com.Telsalor.Nexus.Mod.item.custom;

public class InfinityStaff {
}
