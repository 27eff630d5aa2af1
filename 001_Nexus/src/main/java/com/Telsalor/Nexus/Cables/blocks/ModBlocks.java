/*
 * Registers one CableBlock for every pairing of CableType and CableTier in the
 * infinity_nexus_cables namespace. It exposes them as ALL_CABLES, which ModBlockEntities uses as
 * the valid blocks for the cable block entity.
 */
package com.Telsalor.Nexus.Cables.blocks;

import com.Telsalor.Nexus.Cables.components.CableTier;
import com.Telsalor.Nexus.Cables.components.CableType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlocks {
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("infinity_nexus_cables");

    /**
     * Built during class initialization, so the blocks are queued for registration when this class
     * first loads.
     */
    public static final List<DeferredBlock<CableBlock>> ALL_CABLES = buildCables();

    private static List<DeferredBlock<CableBlock>> buildCables() {
        List<DeferredBlock<CableBlock>> cables = new ArrayList<>();
        for (CableType type : CableType.values()) {
            for (CableTier tier : CableTier.values()) {
                // Every cable shares these properties: no occlusion, a dynamic shape and forced
                // solidity, and it is never a redstone conductor, suffocating or view-blocking.
                cables.add(BLOCKS.registerBlock(
                        cableName(type, tier),
                        props -> new CableBlock(type, tier, props
                                .mapColor(MapColor.COLOR_GRAY)
                                .strength(0.5f)
                                .sound(SoundType.METAL)
                                .noOcclusion()
                                .forceSolidOn()
                                .dynamicShape()
                                .isRedstoneConductor((state, level, pos) -> false)
                                .isSuffocating((state, level, pos) -> false)
                                .isViewBlocking((state, level, pos) -> false))));
            }
        }
        // The returned list is unmodifiable.
        return List.copyOf(cables);
    }

    private static String cableName(CableType type, CableTier tier) {
        // Tiers are named by ordinal plus one, e.g. type ITEM with the tier of ordinal 0 gives
        // cable_item_t1.
        return "cable_" + type.name().toLowerCase(Locale.ROOT) + "_t" + (tier.ordinal() + 1);
    }
}
