// Stand-in for NeoForge's EntityRenderersEvent: mods register model layers and entity/block entity renderers; the client bakes and builds them all at start.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

public abstract class EntityRenderersEvent extends Event implements IModBusEvent {
    public static class RegisterLayerDefinitions extends EntityRenderersEvent {
        private final Map<ModelLayerLocation, Supplier<LayerDefinition>> layers = new LinkedHashMap<>();

        public void registerLayerDefinition(ModelLayerLocation location, Supplier<LayerDefinition> supplier) {
            layers.put(location, supplier);
        }

        /** The registered layers (the host's read). */
        public Map<ModelLayerLocation, Supplier<LayerDefinition>> layers() {
            // NeoForge's event has no such getter; this one returns the live map, in which a
            // second registration under the same location has replaced the first.
            return layers;
        }
    }

    public static class RegisterRenderers extends EntityRenderersEvent {
        private final Map<EntityType<?>, EntityRendererProvider<?>> entities = new LinkedHashMap<>();
        private final Map<BlockEntityType<?>, BlockEntityRendererProvider<?, ?>> blockEntities = new LinkedHashMap<>();

        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
            entities.put(type, provider);
        }

        public <T extends BlockEntity, S extends BlockEntityRenderState> void registerBlockEntityRenderer(
                BlockEntityType<? extends T> type, BlockEntityRendererProvider<T, S> provider) {
            blockEntities.put(type, provider);
        }

        /** The registered entity renderers (the host's read). */
        public Map<EntityType<?>, EntityRendererProvider<?>> entityRenderers() {
            // Not on NeoForge's event; this returns the live map, where a later renderer for the
            // same type replaces the earlier one.
            return entities;
        }

        /** The registered block entity renderers (the host's read). */
        public Map<BlockEntityType<?>, BlockEntityRendererProvider<?, ?>> blockEntityRenderers() {
            return blockEntities;
        }
    }
}
