/*
 * Four tiers, ordered T1 through T4 by declaration.
 */
package com.Telsalor.Nexus.Cables.components;

/** Cable tier. */
public enum CableTier {
    T1, T2, T3, T4;
}
