/*
 * Mod entry point that wires the limits mod into NeoForge. The constructor hooks the instance onto
 * the game event bus for command registration, adds a common-setup listener on the mod bus, and
 * registers the server config spec that the rest of the mod reads through ModConfigs. Commands are
 * added each time the server fires RegisterCommandsEvent, and setup only logs a startup banner.
 */
package com.Telsalor.Nexus.Limits;

import com.Telsalor.Nexus.Limits.command.Info;
import com.Telsalor.Nexus.Limits.command.LimitManagerCommand;
import com.Telsalor.Nexus.Limits.config.ModConfigs;
import com.mojang.logging.LogUtils;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

import org.slf4j.Logger;

@Mod(value = InfinityNexusLimits.MOD_ID)
public class InfinityNexusLimits {
    long time = System.currentTimeMillis();
    public static final String MOD_ID = "infinity_nexus_limits";
    public static final Logger LOGGER = LogUtils.getLogger();


    public InfinityNexusLimits(IEventBus modEventBus, ModContainer modContainer) {
        // The instance is registered rather than the class, which is what lets the non-static
        // onRegisterCommands receive game-bus events.
        NeoForge.EVENT_BUS.register(this);
        modEventBus.addListener(this::setup);

        // Register our mod's ModConfigSpec so that FML can create and load the config file for us
        modContainer.registerConfig(ModConfig.Type.SERVER, ModConfigs.SPEC);
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        // Both helpers attach subcommands to the same "inl" root, and Brigadier merges them into
        // one command tree.
        Info.register(event.getDispatcher());
        LimitManagerCommand.register(event.getDispatcher(), event.getBuildContext());
    }




    @EventBusSubscriber(modid = MOD_ID, value = Dist.CLIENT)
    public static class ClientModEvents {
        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {

        }
    }

    /**
     * Runs once during common setup; the § sequences are Minecraft colour codes inside the logged
     * banner.
     */
    private void setup(final FMLCommonSetupEvent event) {
        LOGGER.info("   §4_____§5_   __§9__________§3_   ______§b_______  __");
        LOGGER.info("  §4/_  _§5/ | / §9/ ____/  _§3/ | / /  _§b/_  __| \\/ /");
        LOGGER.info("   §4/ /§5/  |/ §9/ /_   / /§3/  |/ // /  §b/ /   \\  / ");
        LOGGER.info(" §4_/ /§5/ /|  §9/ __/ _/ /§3/ /|  // /  §b/ /    / /  ");
        LOGGER.info("§4/___§5/_/ |_§9/_/   /___§3/_/ |_/___/ §b/_/    /_/   ");
        LOGGER.info("§b             Infinty Nexus Limits");

    }
}
