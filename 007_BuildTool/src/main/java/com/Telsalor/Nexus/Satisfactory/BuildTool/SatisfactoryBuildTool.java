/*
 * Sets up the mod when NeoForge loads it. The constructor receives the mod event bus and container
 * and registers items, the creative tab and data components on the bus. It subscribes the
 * networking and config classes to the bus and registers the common config spec. A common-setup
 * listener added first later prints a coloured startup banner to the log.
 */
package com.Telsalor.Nexus.Satisfactory.BuildTool;

import com.Telsalor.Nexus.Satisfactory.BuildTool.component.ModDataComponents;
import com.Telsalor.Nexus.Satisfactory.BuildTool.config.Config;
import com.Telsalor.Nexus.Satisfactory.BuildTool.item.ModItems;
import com.Telsalor.Nexus.Satisfactory.BuildTool.networking.ModMessages;
import com.Telsalor.Nexus.Satisfactory.BuildTool.tab.ModTab;
import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

import org.slf4j.Logger;

@Mod(SatisfactoryBuildTool.MOD_ID)
public class SatisfactoryBuildTool {
    public static final String MOD_ID = "satisfactory_build_tool";
    public static final Logger LOGGER = LogUtils.getLogger();

    public SatisfactoryBuildTool(IEventBus modEventBus, ModContainer modContainer) {
        // The listener runs later, when NeoForge fires FMLCommonSetupEvent after the registrations
        // below are done.
        modEventBus.addListener(this::setup);
        ModItems.register(modEventBus);
        ModTab.register(modEventBus);
        ModDataComponents.register(modEventBus);
        modEventBus.register(ModMessages.class);
        modEventBus.register(Config.class);
        // COMMON type means the one Config.SPEC applies on both the client and the server side.
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
    }
    private void setup(final FMLCommonSetupEvent event){
        // Each §-prefixed character is a Minecraft formatting code that colours the following
        // segment of the banner.
        LOGGER.info("   §4_____§5_   __§9__________§3_   ______§b_______  __");
        LOGGER.info("  §4/_  _§5/ | / §9/ ____/  _§3/ | / /  _§b/_  __| \\/ /");
        LOGGER.info("   §4/ /§5/  |/ §9/ /_   / /§3/  |/ // /  §b/ /   \\  / ");
        LOGGER.info(" §4_/ /§5/ /|  §9/ __/ _/ /§3/ /|  // /  §b/ /    / /  ");
        LOGGER.info("§4/___§5/_/ |_§9/_/   /___§3/_/ |_/___/ §b/_/    /_/   ");
        LOGGER.info("§b    "+"Infinity Nexus"+" Satisfactory "+"BuildTool");
    }
}
