/*
 * Client item model for the energy blade. It draws a base model and, when the blade holds a known
 * component, adds a small two-sided square textured with that component's own material. Unbaked is
 * decoded by MAP_CODEC from a single "base" id. It marks the base and every component model as
 * dependencies, then the static bake builds the base quads once and one immutable Overlay per
 * component model that has geometry. On each render, update looks up the stored component's
 * registry id in that overlay map and fills a single layer with the base quads, plus the overlay's
 * quads and extents when one matches.
 */
package com.Telsalor.Nexus.Mod.item.client;

import com.Telsalor.Nexus.Mod.item.custom.EnergyBladeItem;
import com.mojang.math.Quadrant;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.block.dispatch.BlockModelRotation;
import net.minecraft.client.renderer.item.CuboidItemModelWrapper;
import net.minecraft.client.renderer.item.ItemModel;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.item.ModelRenderProperties;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.ResolvableModel;
import net.minecraft.client.resources.model.ResolvedModel;
import net.minecraft.client.resources.model.cuboid.CuboidFace;
import net.minecraft.client.resources.model.cuboid.FaceBakery;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.geometry.QuadCollection;
import net.minecraft.client.resources.model.sprite.TextureSlots;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.model.ExtraFaceData;

import org.joml.Matrix4fc;
import org.joml.Vector3f;
import org.joml.Vector3fc;
import org.jspecify.annotations.Nullable;

public class EnergyBladeItemModel implements ItemModel {
    /**
     * The overlay is a 2x2 square spanning 5.5 to 7.5 in x and y, in 0-16 model units. Its front
     * face sits at z 8.35 and its back face at 7.35, one unit apart, so the square can be seen
     * from both sides.
     */
    private static final float OVERLAY_MIN_X = 5.5F;
    private static final float OVERLAY_MAX_X = 7.5F;
    private static final float OVERLAY_MIN_Y = 5.5F;
    private static final float OVERLAY_MAX_Y = 7.5F;
    private static final float OVERLAY_FRONT_Z = 8.35F;
    private static final float OVERLAY_BACK_Z = 7.35F;

    /**
     * Both faces sample the whole 0-16 texture. The north face runs U from 16 to 0, which reverses
     * it horizontally relative to the south face.
     */
    private static final CuboidFace.UVs SOUTH_UVS = new CuboidFace.UVs(0.0F, 0.0F, 16.0F, 16.0F);
    private static final CuboidFace.UVs NORTH_UVS = new CuboidFace.UVs(16.0F, 0.0F, 0.0F, 16.0F);

    /**
     * Maps each component item id to the model whose material its overlay borrows, for example
     * infinity_nexus_core:basic_component to infinity_nexus_core:item/basic_component. Items not
     * listed here render with the base model only.
     */
    private static final Map<Identifier, Identifier> COMPONENT_MODELS =
            Map.ofEntries(
                    Map.entry(component("redstone_component"), model("redstone_component")),
                    Map.entry(component("basic_component"), model("basic_component")),
                    Map.entry(component("reinforced_component"), model("reinforced_component")),
                    Map.entry(component("logic_component"), model("logic_component")),
                    Map.entry(component("advanced_component"), model("advanced_component")),
                    Map.entry(component("refined_component"), model("refined_component")),
                    Map.entry(component("integral_component"), model("integral_component")),
                    Map.entry(component("infinity_component"), model("infinity_component")),
                    Map.entry(component("ancestral_component"), model("ancestral_component")));

    private final List<BakedQuad> baseQuads;
    /**
     * Extents used for the layer when no overlay applies. They are computed from the base quads
     * alone.
     */
    private final Vector3fc[] baseExtents;
    private final ModelRenderProperties properties;
    private final Matrix4fc transformation;
    /**
     * Keyed by item registry id. It only holds components whose model baked at least one quad.
     */
    private final Map<Identifier, Overlay> overlays;
    /**
     * Taken from material flag 2 of the base quads. When set, every render state this model
     * updates is marked animated.
     */
    private final boolean animated;

    private EnergyBladeItemModel(
            List<BakedQuad> baseQuads,
            Vector3fc[] baseExtents,
            ModelRenderProperties properties,
            Matrix4fc transformation,
            Map<Identifier, Overlay> overlays,
            boolean animated) {
        this.baseQuads = baseQuads;
        this.baseExtents = baseExtents;
        this.properties = properties;
        this.transformation = transformation;
        this.overlays = overlays;
        this.animated = animated;
    }

    @Override
    public void update(
            ItemStackRenderState output,
            ItemStack item,
            ItemModelResolver resolver,
            ItemDisplayContext displayContext,
            @Nullable ClientLevel level,
            @Nullable ItemOwner owner,
            int seed) {
        // Records this model in the state's identity. The chosen overlay is appended further down,
        // so blades holding different components produce different identities.
        output.appendModelIdentityElement(this);

        if (this.animated) {
            output.setAnimated();
        }

        // An empty component slot, or an item missing from COMPONENT_MODELS, leaves overlay null
        // and renders the base alone.
        ItemStack component = EnergyBladeItem.getComponentStack(item);
        Identifier componentId = component.isEmpty() ? null : BuiltInRegistries.ITEM.getKey(component.getItem());
        Overlay overlay = componentId == null ? null : this.overlays.get(componentId);

        ItemStackRenderState.LayerRenderState layer = output.newLayer();
        // Overlay extents were computed over base plus overlay quads, so the square is included in
        // the bounds only when it is actually drawn.
        layer.setExtents(overlay != null ? (() -> overlay.extents()) : (() -> this.baseExtents));
        layer.setLocalTransform(this.transformation);
        this.properties.applyToLayer(layer, displayContext);

        // Base quads go in first and the overlay quads follow, on the same layer.
        List<BakedQuad> quads = layer.prepareQuadList();
        quads.addAll(this.baseQuads);

        if (overlay != null) {
            quads.addAll(overlay.quads());
            output.appendModelIdentityElement(overlay);
            if (overlay.animated()) {
                output.setAnimated();
            }
        }

        // Enchanted blades get the standard glint, and the state is marked animated because the
        // glint moves over time.
        if (item.hasFoil()) {
            layer.setFoilType(ItemStackRenderState.FoilType.STANDARD);
            output.setAnimated();
        }
    }

    /**
     * Bakes everything without rotation. Render properties come from the base model's texture
     * slots, so the overlay quads follow the base's display settings and only borrow their
     * material from the component model.
     */
    private static ItemModel bake(Identifier base, ItemModel.BakingContext context, Matrix4fc transformation) {
        ModelBaker baker = context.blockModelBaker();
        ResolvedModel baseModel = baker.getModel(base);
        TextureSlots baseSlots = baseModel.getTopTextureSlots();
        QuadCollection baseQuads = baseModel.bakeTopGeometry(baseSlots, baker, BlockModelRotation.IDENTITY);
        ModelRenderProperties properties = ModelRenderProperties.fromResolvedModel(baker, baseModel, baseSlots);
        List<BakedQuad> baseQuadList = baseQuads.getAll();

        Map<Identifier, Overlay> overlays = new HashMap<>();
        for (Map.Entry<Identifier, Identifier> entry : COMPONENT_MODELS.entrySet()) {
            ResolvedModel resolved = baker.getModel(entry.getValue());
            TextureSlots slots = resolved.getTopTextureSlots();
            QuadCollection componentQuads = resolved.bakeTopGeometry(slots, baker, BlockModelRotation.IDENTITY);
            List<BakedQuad> componentQuadList = componentQuads.getAll();

            // A component model with no geometry gets no overlay entry, so that component falls
            // back to the base-only render.
            if (componentQuadList.isEmpty()) {
                continue;
            }

            // The overlay reuses the material of the component model's first quad. Its own
            // geometry is discarded, and only the two flat squares are kept.
            BakedQuad.MaterialInfo material = componentQuadList.getFirst().materialInfo();
            List<BakedQuad> overlayQuads =
                    List.of(
                            bakeOverlayQuad(baker, material, OVERLAY_FRONT_Z, Direction.SOUTH, SOUTH_UVS),
                            bakeOverlayQuad(baker, material, OVERLAY_BACK_Z, Direction.NORTH, NORTH_UVS));

            // The extents cover base and overlay together, because update swaps in the overlay's
            // extents in place of the base's.
            List<BakedQuad> combined = new ArrayList<>(baseQuadList);
            combined.addAll(overlayQuads);
            overlays.put(
                    entry.getKey(),
                    new Overlay(
                            overlayQuads,
                            CuboidItemModelWrapper.computeExtents(combined),
                            componentQuads.hasMaterialFlag(2)));
        }

        // The quad list and overlay map are copied into immutable collections before being shared
        // across every render.
        return new EnergyBladeItemModel(
                List.copyOf(baseQuadList),
                CuboidItemModelWrapper.computeExtents(baseQuadList),
                properties,
                transformation,
                Map.copyOf(overlays),
                baseQuads.hasMaterialFlag(2));
    }

    /**
     * Bakes one flat quad across the overlay square at depth z. Because the min and max z are
     * equal, direction decides which side the face points to. Quadrant.R0 leaves the UVs
     * unrotated.
     */
    private static BakedQuad bakeOverlayQuad(
            ModelBaker baker, BakedQuad.MaterialInfo material, float z, Direction direction, CuboidFace.UVs uvs) {
        return FaceBakery.bakeQuad(
                baker.interner(),
                new Vector3f(OVERLAY_MIN_X, OVERLAY_MIN_Y, z),
                new Vector3f(OVERLAY_MAX_X, OVERLAY_MAX_Y, z),
                uvs,
                Quadrant.R0,
                material,
                direction,
                BlockModelRotation.IDENTITY,
                null,
                ExtraFaceData.DEFAULT);
    }

    /**
     * Item ids in the infinity_nexus_core namespace, used as keys matched against the stored
     * component's registry id.
     */
    private static Identifier component(String name) {
        return Identifier.fromNamespaceAndPath("infinity_nexus_core", name);
    }

    /**
     * Model ids for the same names, placed under the "item/" path prefix.
     */
    private static Identifier model(String name) {
        return Identifier.fromNamespaceAndPath("infinity_nexus_core", "item/" + name);
    }

    /**
     * Holds only the two overlay quads, since update adds the base quads separately. The extents,
     * however, span base and overlay together.
     */
    private record Overlay(List<BakedQuad> quads, Vector3fc[] extents, boolean animated) {
    }

    public record Unbaked(Identifier base) implements ItemModel.Unbaked {
        /**
         * Requires one field, "base", holding the id of the model used for the blade body.
         */
        public static final MapCodec<Unbaked> MAP_CODEC = RecordCodecBuilder.mapCodec(
                instance -> instance.group(Identifier.CODEC.fieldOf("base").forGetter(Unbaked::base))
                        .apply(instance, Unbaked::new));

        @Override
        public MapCodec<Unbaked> type() {
            return MAP_CODEC;
        }

        @Override
        public void resolveDependencies(ResolvableModel.Resolver resolver) {
            resolver.markDependency(this.base);
            for (Identifier modelId : COMPONENT_MODELS.values()) {
                resolver.markDependency(modelId);
            }
        }

        @Override
        public ItemModel bake(ItemModel.BakingContext context, Matrix4fc transformation) {
            return EnergyBladeItemModel.bake(this.base, context, transformation);
        }
    }
}
