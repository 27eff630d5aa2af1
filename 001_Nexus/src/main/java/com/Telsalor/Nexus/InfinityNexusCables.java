/*
 * Mod entry point that wires everything up on the mod event bus during construction. It registers
 * the common config and the deferred registers for blocks, items, data components, block entities
 * and creative tabs. It then runs the gas and stress-command setup and adds listeners for network
 * payloads, capabilities and each game-test class. The metrics client hooks are added only on the
 * physical client.
 */
package com.Telsalor.Nexus;

import com.Telsalor.Nexus.Cables.blocks.ModBlockEntities;
import com.Telsalor.Nexus.Cables.blocks.ModBlocks;
import com.Telsalor.Nexus.Cables.client.MetricsClientEvents;
import com.Telsalor.Nexus.Cables.commands.StressCommand;
import com.Telsalor.Nexus.Cables.compat.BeehiveHoneyHandler;
import com.Telsalor.Nexus.Cables.components.ModDataComponents;
import com.Telsalor.Nexus.Cables.config.CableConfig;
import com.Telsalor.Nexus.Cables.gametest.CableGameTests;
import com.Telsalor.Nexus.Cables.gametest.EntityGameTests;
import com.Telsalor.Nexus.Cables.gametest.FacadeGameTests;
import com.Telsalor.Nexus.Cables.gametest.MetricsGameTests;
import com.Telsalor.Nexus.Cables.gametest.RedstoneGameTests;
import com.Telsalor.Nexus.Cables.items.ModItems;
import com.Telsalor.Nexus.Cables.network.GasSupport;
import com.Telsalor.Nexus.Cables.networking.HopsRequestPacket;
import com.Telsalor.Nexus.Cables.networking.HopsResponsePacket;
import com.Telsalor.Nexus.Cables.networking.MetricsRequestPacket;
import com.Telsalor.Nexus.Cables.networking.MetricsResetPacket;
import com.Telsalor.Nexus.Cables.networking.MetricsResponsePacket;
import com.Telsalor.Nexus.Cables.networking.MetricsTeleportPacket;
import com.Telsalor.Nexus.Cables.networking.SetFaceConfigPacket;
import com.Telsalor.Nexus.Cables.tab.ModCreativeTabs;

import net.minecraft.world.level.block.BeehiveBlock;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

@Mod(InfinityNexusCables.MOD_ID)
public class InfinityNexusCables {
    /**
     * Referenced by both entry points and by the event subscribers.
     */
    public static final String MOD_ID = "infinity_nexus_cables";

    public InfinityNexusCables(IEventBus modEventBus, ModContainer modContainer) {
        // Registered as COMMON, so these values are loaded on both client and server.
        modContainer.registerConfig(ModConfig.Type.COMMON, CableConfig.SPEC);

        // The deferred registers only collect entries here; the objects are created when the bus
        // fires the registry events.
        ModBlocks.BLOCKS.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        ModDataComponents.DATA_COMPONENTS.register(modEventBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modEventBus);
        ModCreativeTabs.CREATIVE_TABS.register(modEventBus);

        GasSupport.load();
        StressCommand.init();
        modEventBus.addListener(this::registerPackets);
        modEventBus.addListener(this::registerCapabilities);
        modEventBus.addListener(FacadeGameTests::register);
        modEventBus.addListener(CableGameTests::register);
        modEventBus.addListener(EntityGameTests::register);
        modEventBus.addListener(RedstoneGameTests::register);
        modEventBus.addListener(MetricsGameTests::register);

        // This checks the physical side, so the metrics client hooks are added in any client
        // install, including single player, and never on a dedicated server.
        if (FMLEnvironment.getDist() == Dist.CLIENT) {
            MetricsClientEvents.register(modEventBus);
        }
    }

    private void registerPackets(RegisterPayloadHandlersEvent event) {
        // "7" is the network version string; client and server must register matching versions for
        // these payloads to be accepted.
        var registrar = event.registrar("7");
        // Five payloads travel to the server and two, the hops and metrics responses, travel back
        // to the client. Each handler lambda forwards to the packet's static handle method.
        registrar.playToServer(SetFaceConfigPacket.TYPE, SetFaceConfigPacket.STREAM_CODEC, (payload, context) -> SetFaceConfigPacket.handle(payload, context));
        registrar.playToServer(HopsRequestPacket.TYPE, HopsRequestPacket.STREAM_CODEC, (payload, context) -> HopsRequestPacket.handle(payload, context));
        registrar.playToClient(HopsResponsePacket.TYPE, HopsResponsePacket.STREAM_CODEC, (payload, context) -> HopsResponsePacket.handle(payload, context));
        registrar.playToServer(MetricsRequestPacket.TYPE, MetricsRequestPacket.STREAM_CODEC, (payload, context) -> MetricsRequestPacket.handle(payload, context));
        registrar.playToClient(MetricsResponsePacket.TYPE, MetricsResponsePacket.STREAM_CODEC, (payload, context) -> MetricsResponsePacket.handle(payload, context));
        registrar.playToServer(MetricsResetPacket.TYPE, MetricsResetPacket.STREAM_CODEC, (payload, context) -> MetricsResetPacket.handle(payload, context));
        registrar.playToServer(MetricsTeleportPacket.TYPE, MetricsTeleportPacket.STREAM_CODEC, (payload, context) -> MetricsTeleportPacket.handle(payload, context));
    }

    private void registerCapabilities(RegisterCapabilitiesEvent event) {
        // Attaches an item handler to beehives and bee nests. The provider reads the config flag
        // on each query and returns null when honey interaction is off, so the block then exposes
        // no item capability.
        event.registerBlock(
                Capabilities.Item.BLOCK,
                (level, pos, state, blockEntity, side) ->
                        CableConfig.beehiveHoneyInteraction() && state.getBlock() instanceof BeehiveBlock
                                ? new BeehiveHoneyHandler(level, pos)
                                : null,
                Blocks.BEEHIVE,
                Blocks.BEE_NEST
        );
    }

}
