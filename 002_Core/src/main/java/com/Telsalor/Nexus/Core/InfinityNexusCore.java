/*
 * Mod entry point: its constructor registers the core data components and then the core items on
 * the mod event bus, so both registers fill in when the loader fires registration.
 */
package com.Telsalor.Nexus.Core;

import com.Telsalor.Nexus.Core.component.CoreDataComponents;
import com.Telsalor.Nexus.Core.items.ModItems;
import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

import org.slf4j.Logger;

@Mod(InfinityNexusCore.MOD_ID)
public class InfinityNexusCore {
    public static final String MOD_ID = "infinity_nexus_core";
    public static final Logger LOGGER = LogUtils.getLogger();

    public InfinityNexusCore(IEventBus modEventBus) {
        CoreDataComponents.register(modEventBus);
        ModItems.register(modEventBus);
    }
}
