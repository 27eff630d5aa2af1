/*
 * Client-only entry point that registers the client config, the facade model-baking hook and the
 * render pipelines, and colours cable blocks through two tint sources.
 */
package com.Telsalor.Nexus;

import com.Telsalor.Nexus.Cables.blocks.CableBlock;
import com.Telsalor.Nexus.Cables.blocks.ModBlocks;
import com.Telsalor.Nexus.Cables.client.CableEventHandlerClient;
import com.Telsalor.Nexus.Cables.client.CableFacadeModelHandler;
import com.Telsalor.Nexus.Cables.components.CableColors;
import com.Telsalor.Nexus.Cables.config.CableClientConfig;

import java.util.List;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;

@Mod(value = InfinityNexusCables.MOD_ID, dist = Dist.CLIENT)
@EventBusSubscriber(modid = InfinityNexusCables.MOD_ID, value = Dist.CLIENT)
public class InfinityNexusCablesClient {
    public InfinityNexusCablesClient(IEventBus modEventBus, ModContainer modContainer) {
        // The CLIENT config type keeps these settings on the client only.
        modContainer.registerConfig(ModConfig.Type.CLIENT, CableClientConfig.SPEC);
        modEventBus.addListener(CableFacadeModelHandler::onModifyBakingResult);
        modEventBus.addListener(CableEventHandlerClient::registerRenderPipelines);

    }

    @SubscribeEvent
    public static void registerBlockTintSources(RegisterColorHandlersEvent.BlockTintSources event) {
        Block[] cables = ModBlocks.ALL_CABLES.stream().map(cable -> cable.get()).toArray(Block[]::new);
        // Two sources are registered in list order: the first gives each cable its base colour and
        // the second its accent colour. They apply to every block in ModBlocks.ALL_CABLES.
        event.register(List.of(
                state -> tint(state, false),
                state -> tint(state, true)
        ), cables);
    }

    private static int tint(BlockState state, boolean accent) {
        if (!(state.getBlock() instanceof CableBlock cable)) {
            // Opaque white is returned for any other block, which leaves the tinted texture
            // unchanged.
            return 0xFFFFFFFF;
        }
        var type = cable.getCableType();
        return accent ? CableColors.accent(type) : CableColors.base(type);
    }
}
