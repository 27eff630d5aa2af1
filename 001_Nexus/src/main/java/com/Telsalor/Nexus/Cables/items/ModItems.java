/*
 * Registers this mod's items under the infinity_nexus_cables namespace: a wrench, a facade and one
 * CableItem for each block in ModBlocks.ALL_CABLES. Every item is created lazily through a single
 * shared deferred register.
 */
package com.Telsalor.Nexus.Cables.items;

import com.Telsalor.Nexus.Cables.blocks.ModBlocks;

import java.util.List;

import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModItems {
    /**
     * Every item field in this class is added to this register, which must be registered with the
     * mod event bus for the items to exist.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("infinity_nexus_cables");

    // Utilities
    public static final DeferredItem<WrenchItem> WRENCH = ITEMS.registerItem("wrench", WrenchItem::new);
    public static final DeferredItem<FacadeItem> FACADE = ITEMS.registerItem("facade", FacadeItem::new);

    // One item per cable block, registered under the block's registry path.
    public static final List<DeferredItem<CableItem>> ALL_CABLES = ModBlocks.ALL_CABLES.stream()
            .map(block -> ITEMS.registerItem(block.getKey().identifier().getPath(),
                    props -> new CableItem((Block) block.get(), props)))
            .toList();
}
