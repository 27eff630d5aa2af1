/*
 * Mod entry class. Its constructor attaches each content register to the mod event bus, registers
 * the common config and the network listener, loads structures, and hooks structure placement onto
 * the end of each server tick. A nested client-only subscriber binds three menu types to their
 * screens and the mod's entities to renderers. Registration here only queues entries; the
 * registries are filled later, when the bus fires its register events.
 */
package com.Telsalor.Nexus.Mod;

import com.Telsalor.Nexus.Mod.block.ModBlocksAdditions;
import com.Telsalor.Nexus.Mod.block.entity.ModBlockEntities;
import com.Telsalor.Nexus.Mod.component.ModDataComponents;
import com.Telsalor.Nexus.Mod.config.ConfigUtils;
import com.Telsalor.Nexus.Mod.effect.ModEffects;
import com.Telsalor.Nexus.Mod.entity.ModEntities;
import com.Telsalor.Nexus.Mod.entity.client.AsgreonRenderer;
import com.Telsalor.Nexus.Mod.entity.layers.ModModelLayers;
import com.Telsalor.Nexus.Mod.fluid.ModFluidType;
import com.Telsalor.Nexus.Mod.fluid.ModFluids;
import com.Telsalor.Nexus.Mod.item.ModItemsAdditions;
import com.Telsalor.Nexus.Mod.item.ModItemsProgression;
import com.Telsalor.Nexus.Mod.networking.ModMessages;
import com.Telsalor.Nexus.Mod.recipe.ModRecipes;
import com.Telsalor.Nexus.Mod.screen.ModMenuTypes;
import com.Telsalor.Nexus.Mod.screen.creativity.CreativityScreen;
import com.Telsalor.Nexus.Mod.screen.energyblade.EnergyBladeScreen;
import com.Telsalor.Nexus.Mod.screen.toolkit.ToolkitScreen;
import com.Telsalor.Nexus.Mod.utils.PlaceStructure;
import com.Telsalor.Nexus.Mod.utils.StructureLoader;
import com.mojang.logging.LogUtils;

import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;

@Mod(InfinityNexusMod.MOD_ID)
public class InfinityNexusMod {
    public static final String MOD_ID = "infinity_nexus_mod";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * NeoForge passes the mod's own event bus and container to this constructor.
     */
    public InfinityNexusMod(IEventBus modEventBus, ModContainer modContainer) {
        // Each call attaches that class's deferred registers to the mod bus. Their holders can be
        // resolved with get() only after the bus has run registration.
        ModDataComponents.register(modEventBus);
        ModEffects.register(modEventBus);
        ModEntities.register(modEventBus);
        ModItemsAdditions.register(modEventBus);
        ModItemsProgression.register(modEventBus);
        ModBlocksAdditions.register(modEventBus);
        ModBlockEntities.register(modEventBus);
        ModFluidType.register(modEventBus);
        ModFluids.register(modEventBus);
        ModRecipes.register(modEventBus);
        ModMenuTypes.register(modEventBus);

        // A COMMON config is loaded on both client and server, from ConfigUtils.SPEC.
        modContainer.registerConfig(ModConfig.Type.COMMON, ConfigUtils.SPEC);
        // ModMessages::register is only added as a listener here; it runs when the mod bus posts
        // the matching event.
        modEventBus.addListener(ModMessages::register);

        // Runs once during construction, before any server tick can call PlaceStructure.tick.
        StructureLoader.loadStructures();
        // Structure pastes advance a few blocks on every server tick.
        NeoForge.EVENT_BUS.addListener(ServerTickEvent.Post.class, event -> PlaceStructure.tick());
    }

    /**
     * Limited to the physical client, so the screen and renderer classes it names are never loaded
     * on a dedicated server.
     */
    @EventBusSubscriber(modid = MOD_ID, value = Dist.CLIENT)
    public static class ClientModEvents {
        @SubscribeEvent
        public static void registerScreens(RegisterMenuScreensEvent event) {
            // Each menu type holder is resolved with get(), which works here because the event
            // fires after registration.
            event.register(ModMenuTypes.ENERGY_BLADE_MENU.get(), EnergyBladeScreen::new);
            event.register(ModMenuTypes.TOOLKIT_MENU.get(), ToolkitScreen::new);
            event.register(ModMenuTypes.CREATIVITY_MENU.get(), CreativityScreen::new);
        }

        @SubscribeEvent
        public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
            // Asgreon and Flaron share one renderer class, each with its own model layer and name,
            // while the energy spark is drawn as a thrown item.
            event.registerEntityRenderer(ModEntities.ASGREON.get(), context -> new AsgreonRenderer(context, ModModelLayers.ASGREON_LAYER, "asgreon"));
            event.registerEntityRenderer(ModEntities.FLARON.get(), context -> new AsgreonRenderer(context, ModModelLayers.FLARON_LAYER, "flaron"));
            event.registerEntityRenderer(ModEntities.ENERGY_SPARK.get(), ThrownItemRenderer::new);
        }
    }
}
