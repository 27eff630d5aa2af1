/*
 * Declares the companion mod's items on a NeoForge deferred register: eight module items, a slot
 * locker and five pet skins. Each field is a DeferredItem handle rather than an item, so its get()
 * is only valid once the item registry has been populated. The five skins share the PetSkinItem
 * class and differ only in the PetType given to the constructor, which the skin reads back for its
 * tooltip and through getPetType.
 */
package com.telsalor.nexus.companion.items;

import com.telsalor.nexus.companion.entities.custom.PetType;
import com.telsalor.nexus.companion.items.custom.PetSkinItem;
import com.telsalor.nexus.companion.items.custom.SlotLocker;
import com.telsalor.nexus.companion.items.custom.modules.AttackModuleItem;
import com.telsalor.nexus.companion.items.custom.modules.EnemyScanModuleItem;
import com.telsalor.nexus.companion.items.custom.modules.FoodModuleItem;
import com.telsalor.nexus.companion.items.custom.modules.HealModuleItem;
import com.telsalor.nexus.companion.items.custom.modules.OreHighlightModuleItem;
import com.telsalor.nexus.companion.items.custom.modules.PickaxeModuleItem;
import com.telsalor.nexus.companion.items.custom.modules.TeleportModuleItem;
import com.telsalor.nexus.companion.items.custom.modules.VacuumModuleItem;

import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModItems {
    /**
     * Every name registered here is placed in this namespace, so "attack_module" becomes
     * infinity_nexus_companion:attack_module. The translation keys used in the module classes,
     * such as item.infinity_nexus_companion.attack_module.description, use the same namespace.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("infinity_nexus_companion");

    /**
     * registerItem builds the Item.Properties carrying the item's ID and hands them to the
     * constructor reference. ModuleItem then forces a stack size of one and uncommon rarity on top
     * of them.
     */
    public static final DeferredItem<Item> ATTACK_MODULE = ITEMS.registerItem("attack_module", AttackModuleItem::new);
    public static final DeferredItem<Item> ENEMY_SCAN_MODULE = ITEMS.registerItem("enemy_scan_module", EnemyScanModuleItem::new);
    public static final DeferredItem<Item> VACUUM_MODULE = ITEMS.registerItem("vacuum_module", VacuumModuleItem::new);
    public static final DeferredItem<Item> PICKAXE_MODULE = ITEMS.registerItem("pickaxe_module", PickaxeModuleItem::new);
    public static final DeferredItem<Item> HEAL_MODULE = ITEMS.registerItem("heal_module", HealModuleItem::new);
    public static final DeferredItem<Item> TELEPORT_MODULE = ITEMS.registerItem("teleport_module", TeleportModuleItem::new);
    public static final DeferredItem<Item> FOOD_MODULE = ITEMS.registerItem("food_module", FoodModuleItem::new);
    public static final DeferredItem<Item> ORE_HIGHLIGHT_MODULE = ITEMS.registerItem("ore_highlight_module", OreHighlightModuleItem::new);
    public static final DeferredItem<Item> SLOT_LOCKER = ITEMS.registerItem("slot_locker", SlotLocker::new);

    // Pet skins
    public static final DeferredItem<Item> ALIEN_SKIN = ITEMS.registerItem("alien_skin",
        properties -> new PetSkinItem(PetType.ALIEN, properties));
    /**
     * Each skin lambda fixes one PetType, so ORB_SKIN always reports ORB from getPetType and can
     * only show the orb tooltip line.
     */
    public static final DeferredItem<Item> ORB_SKIN = ITEMS.registerItem("orb_skin",
        properties -> new PetSkinItem(PetType.ORB, properties));
    public static final DeferredItem<Item> SHIP_SKIN = ITEMS.registerItem("ship_skin",
        properties -> new PetSkinItem(PetType.SHIP, properties));
    public static final DeferredItem<Item> CUBE_SKIN = ITEMS.registerItem("cube_skin",
        properties -> new PetSkinItem(PetType.CUBE, properties));
    public static final DeferredItem<Item> ROBOT_SKIN = ITEMS.registerItem("robot_skin",
        properties -> new PetSkinItem(PetType.ROBOT, properties));

}
