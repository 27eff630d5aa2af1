/*
 * Client-side registrations on the mod bus for how pets are drawn: renderers for the pet and the
 * pet laser projectile, body layer definitions for six pet models, and a HUD overlay. The layer
 * definitions are registered under the ModModelLayers keys so that renderers can bake those models
 * by key. A layer with no definition here could not be baked.
 */
package com.telsalor.nexus.companion.client;

import com.telsalor.nexus.companion.InfinityNexusCompanion;
import com.telsalor.nexus.companion.client.overlay.ModuleOverlay;
import com.telsalor.nexus.companion.client.renderer.PetLaserRenderer;
import com.telsalor.nexus.companion.entities.ModEntities;
import com.telsalor.nexus.companion.entities.client.DynamicPetRenderer;
import com.telsalor.nexus.companion.entities.client.PetModelAlien;
import com.telsalor.nexus.companion.entities.client.PetModelCube;
import com.telsalor.nexus.companion.entities.client.PetModelDefault;
import com.telsalor.nexus.companion.entities.client.PetModelOrb;
import com.telsalor.nexus.companion.entities.client.PetModelRobot;
import com.telsalor.nexus.companion.entities.client.PetModelShip;
import com.telsalor.nexus.companion.entities.layers.ModModelLayers;

import net.minecraft.resources.Identifier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;

@EventBusSubscriber(modid = InfinityNexusCompanion.MOD_ID, value = Dist.CLIENT)
public class ClientSetup {

    @SubscribeEvent
    public static void registerEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Each entity type needs a renderer on the client: DynamicPetRenderer serves the pet
        // entity type and PetLaserRenderer serves the projectile.
        event.registerEntityRenderer(ModEntities.PET.get(), DynamicPetRenderer::new);
        event.registerEntityRenderer(ModEntities.PET_LASER_PROJECTILE.get(), PetLaserRenderer::new);
    }

    @SubscribeEvent
    public static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // Each model class supplies its own body layer, and each entry pairs one ModModelLayers
        // key with one model.
        event.registerLayerDefinition(ModModelLayers.PET_LAYER, PetModelDefault::createBodyLayer);
        event.registerLayerDefinition(ModModelLayers.PET_ALIEN_LAYER, PetModelAlien::createBodyLayer);
        event.registerLayerDefinition(ModModelLayers.PET_ORB_LAYER, PetModelOrb::createBodyLayer);
        event.registerLayerDefinition(ModModelLayers.PET_SHIP_LAYER, PetModelShip::createBodyLayer);
        event.registerLayerDefinition(ModModelLayers.PET_CUBE_LAYER, PetModelCube::createBodyLayer);
        event.registerLayerDefinition(ModModelLayers.PET_ROBOT_LAYER, PetModelRobot::createBodyLayer);
    }

    /**
     * The module overlay (the enemy-scan row) is drawn above every other HUD layer.
     */
    @SubscribeEvent
    public static void registerGuiLayers(RegisterGuiLayersEvent event) {
        // One overlay instance is built at registration and reused on every frame, so any state it
        // keeps survives between frames. The lambda passes it only the partial tick taken from the
        // delta tracker.
        ModuleOverlay overlay = new ModuleOverlay();
        event.registerAboveAll(Identifier.fromNamespaceAndPath(InfinityNexusCompanion.MOD_ID, "module_overlay"),
                (graphics, deltaTracker) -> overlay.render(graphics, deltaTracker.getGameTimeDeltaPartialTick(false)));
    }
}
