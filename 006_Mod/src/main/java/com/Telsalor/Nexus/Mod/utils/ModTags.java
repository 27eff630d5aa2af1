/*
 * Holds tag keys in the infinity_nexus_mod namespace: block tags in Blocks and item tags in Items,
 * each built by its class's own helper against the matching registry. The keys only name tags.
 * Which blocks or items belong to them comes from data; in the tests, for example, the paxel tag
 * holds stone, oak logs and dirt.
 */
package com.Telsalor.Nexus.Mod.utils;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class ModTags {
    public static class Blocks {
        public static final TagKey<Block> INCORRECT_FOR_ORB = tag("incorrect_for_orb");
        public static final TagKey<Block> INCORRECT_FOR_CARBON_TOOL = tag("incorrect_for_carbon_tool");
        public static final TagKey<Block> INCORRECT_FOR_INFINITY_TOOL = tag("incorrect_for_infinity_tool");
        public static final TagKey<Block> INCORRECT_FOR_IMPERIAL_TOOL = tag("incorrect_for_imperial_tool");
        /**
         * The slash puts this tag one folder down, under mineable.
         */
        public static final TagKey<Block> MINEABLE_WITH_PAXEL = tag("mineable/paxel");

        private static TagKey<Block> tag(String name) {
            return TagKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("infinity_nexus_mod", name));
        }
    }

    public static class Items {
        public static final TagKey<Item> REPAIRS_ORB_TOOL = tag("repairs_orb_tool");
        public static final TagKey<Item> REPAIRS_CARBON_TOOL = tag("repairs_carbon_tool");
        public static final TagKey<Item> REPAIRS_INFINITY_TOOL = tag("repairs_infinity_tool");
        public static final TagKey<Item> REPAIRS_IMPERIAL_TOOL = tag("repairs_imperial_tool");

        private static TagKey<Item> tag(String name) {
            return TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("infinity_nexus_mod", name));
        }
    }
}
