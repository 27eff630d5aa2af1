package com.Telsalor.Nexus.Cables.components;

import java.util.List;

/**
 * Every channel a cable can carry.
 */
public enum CableType {
    /** Item transport. */
    ITEM,
    /** Fluid transport. */
    FLUID,
    /** Energy transport. */
    ENERGY,
    /** Redstone signals. */
    REDSTONE,
    /** Mekanism gas (chemicals). */
    GAS,
    /** Entity transport. */
    ENTITY,

    /**
     * Gas collection accepts a cable of this type as well as GAS; it is left out of both COMMON
     * and TRANSFER.
     */
    UNIVERSAL;

    /** Every channel except universal. */
    public static final List<CableType> COMMON = List.of(ITEM, FLUID, ENERGY, REDSTONE, GAS, ENTITY);

    /** Channels the transfer engine moves (redstone carries a signal instead). */
    public static final List<CableType> TRANSFER = List.of(ITEM, FLUID, ENERGY, GAS, ENTITY);
}
