package com.Telsalor.Nexus.Core.items;

import com.Telsalor.Nexus.Core.InfinityNexusCore;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModItems {
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(InfinityNexusCore.MOD_ID);

    public static final DeferredItem<Item> LINKING_TOOL = ITEMS.registerSimpleItem("linking_tool");

    // Upgrades stack to 4 in a slot
    public static final DeferredItem<Item> SPEED_UPGRADE = ITEMS.registerSimpleItem("speed_upgrade", new Item.Properties().stacksTo(4));
    public static final DeferredItem<Item> STRENGTH_UPGRADE = ITEMS.registerSimpleItem("strength_upgrade", new Item.Properties().stacksTo(4));
    public static final DeferredItem<Item> MUFFLER_UPGRADE = ITEMS.registerSimpleItem("muffler_upgrade", new Item.Properties().stacksTo(4));

    /**
     * Component tiers from 1 to 9, in this order. Each use wears one point, and a tier lasts 1000
     * uses per level, so a redstone component lasts 1000 uses and an ancestral one 9000.
     */
    private static final List<String> COMPONENT_TIERS = List.of(
            "redstone", "basic", "reinforced", "logic", "advanced", "refined", "integral", "infinity", "ancestral");
    public static final List<DeferredItem<Item>> COMPONENTS = IntStream.range(0, COMPONENT_TIERS.size())
            .mapToObj(i -> ITEMS.registerSimpleItem(COMPONENT_TIERS.get(i) + "_component", new Item.Properties().durability(1000 * (i + 1))))
            .toList();

    public static void register(IEventBus eventBus) {
        ITEMS.register(eventBus);
    }
}
