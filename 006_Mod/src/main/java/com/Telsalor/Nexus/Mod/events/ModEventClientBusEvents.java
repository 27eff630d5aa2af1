/*
 * Binds the mod's client visuals during loading: each handler takes one NeoForge registration
 * event and maps mod objects to renderers, model layer factories, key mappings, an item model
 * codec or fluid models. The handlers share no state and run when their events fire. Fluid
 * registration sends nine fluids through one helper that builds each model from textures and a
 * tint read off the fluid type.
 */
package com.Telsalor.Nexus.Mod.events;

import com.Telsalor.Nexus.Core.fluid.BaseFluidType;
import com.Telsalor.Nexus.Mod.block.entity.ModBlockEntities;
import com.Telsalor.Nexus.Mod.block.entity.renderer.CompactorAutoEntityRenderer;
import com.Telsalor.Nexus.Mod.block.entity.renderer.DisplayBlockEntityRenderer;
import com.Telsalor.Nexus.Mod.block.entity.renderer.FactoryBlockEntityRenderer;
import com.Telsalor.Nexus.Mod.block.entity.renderer.InfuserBlockEntityRenderer;
import com.Telsalor.Nexus.Mod.block.entity.renderer.PlacerBlockEntityRenderer;
import com.Telsalor.Nexus.Mod.block.entity.renderer.TankBlockEntityRenderer;
import com.Telsalor.Nexus.Mod.entity.client.AsgreonModel;
import com.Telsalor.Nexus.Mod.entity.layers.ModModelLayers;
import com.Telsalor.Nexus.Mod.fluid.ModFluidType;
import com.Telsalor.Nexus.Mod.fluid.ModFluids;
import com.Telsalor.Nexus.Mod.item.client.EnergyBladeItemModel;

import java.util.function.Supplier;

import net.minecraft.client.renderer.block.FluidModel;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.material.FlowingFluid;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterFluidModelsEvent;
import net.neoforged.neoforge.client.event.RegisterItemModelsEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.fluids.FluidType;

/**
 * Client-only subscriber for renderer, model layer, key mapping, item model and fluid model registration.
 */
@EventBusSubscriber(modid = "infinity_nexus_mod", value = Dist.CLIENT)
public class ModEventClientBusEvents {

    @SubscribeEvent
    public static void registerBER(EntityRenderersEvent.RegisterRenderers event){
        // Each block entity type is read with get(), so it must already be registered when this
        // event fires; each type maps to its renderer's constructor.
        event.registerBlockEntityRenderer(ModBlockEntities.FACTORY_BE.get(), FactoryBlockEntityRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.DISPLAY_BE.get(), DisplayBlockEntityRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.PLACER_BE.get(), PlacerBlockEntityRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.INFUSER_BE.get(), InfuserBlockEntityRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.TANK_BE.get(),TankBlockEntityRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.COMPACTOR_AUTO_BE.get(), CompactorAutoEntityRenderer::new);
    }
    @SubscribeEvent
    public static void registerLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // Both layer locations use AsgreonModel's body layer factory, so they get identical mesh
        // definitions.
        event.registerLayerDefinition(ModModelLayers.ASGREON_LAYER, AsgreonModel::createBodyLayer);
        event.registerLayerDefinition(ModModelLayers.FLARON_LAYER, AsgreonModel::createBodyLayer);
    }

    @SubscribeEvent
    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        // The category is registered before the mappings; a mapping left out here never appears in
        // the controls screen and never receives key input.
        event.registerCategory(KeyBindings.INFINITY_NEXUS_CATEGORY);
        event.register(KeyBindings.PREVIEW_MOVE_FORWARD);
        event.register(KeyBindings.PREVIEW_MOVE_BACKWARD);
        event.register(KeyBindings.PREVIEW_MOVE_LEFT);
        event.register(KeyBindings.PREVIEW_MOVE_RIGHT);
        event.register(KeyBindings.PREVIEW_MOVE_UP);
        event.register(KeyBindings.PREVIEW_MOVE_DOWN);
        event.register(KeyBindings.PREVIEW_ROTATE);
        event.register(KeyBindings.TOOLKIT_COLLECT);
    }

    @SubscribeEvent
    public static void registerItemModels(RegisterItemModelsEvent evt) {
        // Item model JSON whose type is infinity_nexus_mod:energy_blade is decoded with this
        // codec.
        evt.register(Identifier.fromNamespaceAndPath("infinity_nexus_mod", "energy_blade"), EnergyBladeItemModel.Unbaked.MAP_CODEC);
    }

    @SubscribeEvent
    public static void registerFluidModels(RegisterFluidModelsEvent event) {
        // Each call pairs a fluid type with its source and flowing fluids; a new fluid needs its
        // own line here to get a model.
        registerFluid(event, ModFluidType.LUBRICANT, ModFluids.LUBRICANT_SOURCE, ModFluids.LUBRICANT_FLOWING);
        registerFluid(event, ModFluidType.ETHANOL, ModFluids.ETHANOL_SOURCE, ModFluids.ETHANOL_FLOWING);
        registerFluid(event, ModFluidType.OIL, ModFluids.OIL_SOURCE, ModFluids.OIL_FLOWING);
        registerFluid(event, ModFluidType.VINEGAR, ModFluids.VINEGAR_SOURCE, ModFluids.VINEGAR_FLOWING);
        registerFluid(event, ModFluidType.SUGARCANE_JUICE, ModFluids.SUGARCANE_JUICE_SOURCE, ModFluids.SUGARCANE_JUICE_FLOWING);
        registerFluid(event, ModFluidType.WINE, ModFluids.WINE_SOURCE, ModFluids.WINE_FLOWING);
        registerFluid(event, ModFluidType.EXPERIENCE, ModFluids.EXPERIENCE_SOURCE, ModFluids.EXPERIENCE_FLOWING);
        registerFluid(event, ModFluidType.STARLIQUID, ModFluids.STARLIQUID_SOURCE, ModFluids.STARLIQUID_FLOWING);
        registerFluid(event, ModFluidType.POTATO_JUICE, ModFluids.POTATO_JUICE_SOURCE, ModFluids.POTATO_JUICE_FLOWING);
    }

    private static void registerFluid(RegisterFluidModelsEvent event,
                                      Supplier<FluidType> fluidTypeSupplier,
                                      Supplier<FlowingFluid> source,
                                      Supplier<FlowingFluid> flowing) {
        // Every fluid type passed in must be a BaseFluidType, otherwise the cast throws during
        // registration.
        BaseFluidType fluidType = (BaseFluidType) fluidTypeSupplier.get();
        // Still, flowing and overlay textures come from the fluid type, and the tint ignores the
        // fluid state, so each fluid has one constant color.
        FluidModel.Unbaked model = new FluidModel.Unbaked(
                new Material(fluidType.getStillTexture()),
                new Material(fluidType.getFlowingTexture()),
                new Material(fluidType.getOverlayTexture()),
                state -> fluidType.getTintColor()
        );
        // One model is shared by the source and flowing variants.
        event.register(model, source.get(), flowing.get());
    }
}
