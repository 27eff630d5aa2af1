/*
 * Registers four menu types under the infinity_nexus_mod namespace through registerMenuType. Each
 * is built from a menu constructor that takes the container id, the player inventory and the extra
 * data buffer the server sent when it opened the menu.
 */
package com.Telsalor.Nexus.Mod.screen;

import com.Telsalor.Nexus.Mod.screen.compactor.CompactorMenu;
import com.Telsalor.Nexus.Mod.screen.creativity.CreativityMenu;
import com.Telsalor.Nexus.Mod.screen.energyblade.EnergyBladeMenu;
import com.Telsalor.Nexus.Mod.screen.toolkit.ToolkitMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.network.IContainerFactory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModMenuTypes {
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, "infinity_nexus_mod");

    public static final DeferredHolder<MenuType<?>, MenuType<EnergyBladeMenu>> ENERGY_BLADE_MENU =
            registerMenuType("energy_blade_menu", EnergyBladeMenu::new);
    public static final DeferredHolder<MenuType<?>, MenuType<ToolkitMenu>> TOOLKIT_MENU =
            registerMenuType("toolkit_menu", ToolkitMenu::new);
    public static final DeferredHolder<MenuType<?>, MenuType<CompactorMenu>> COMPACTOR_AUTO_MENU =
            registerMenuType("compactor_auto_menu", CompactorMenu::new);
    public static final DeferredHolder<MenuType<?>, MenuType<CreativityMenu>> CREATIVITY_MENU =
            registerMenuType("creativity_menu", CreativityMenu::new);

    /**
     * IMenuTypeExtension.create wraps the factory so that the client-side menu is built from that
     * buffer, and the supplier defers creating the type until the registry event fires.
     */
    private static <T extends AbstractContainerMenu> DeferredHolder<MenuType<?>, MenuType<T>> registerMenuType(String name, IContainerFactory<T> factory) {
        return MENUS.register(name, () -> IMenuTypeExtension.create(factory));
    }

    /**
     * Attaches the register to the mod event bus. All four fields are already queued, because
     * calling this method loads the class first.
     */
    public static void register(IEventBus eventBus) {
        MENUS.register(eventBus);
    }
}
