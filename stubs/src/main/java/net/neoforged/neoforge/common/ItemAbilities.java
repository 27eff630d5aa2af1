// Stand-in for NeoForge's ItemAbilities: the vanilla tool actions this project names.
package net.neoforged.neoforge.common;

public final class ItemAbilities {
    public static final ItemAbility FISHING_ROD_CAST = ItemAbility.get("fishing_rod_cast");
    public static final ItemAbility HOE_TILL = ItemAbility.get("till");

    private ItemAbilities() {
    }
}
