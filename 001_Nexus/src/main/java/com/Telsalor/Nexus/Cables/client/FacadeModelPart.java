/*
 * Merges the quads of several block model parts into one part whose tint colors are already baked
 * into the vertex colors. create walks every input part, and either gathers only the quads for one
 * requested face or gathers the unculled quads plus the quads for every direction. Each tinted
 * quad passes through applyTint, which multiplies the quad's colors by the matching entry of
 * tintColors and clears its tint index. The result holds unmodifiable lists, the OR of all quad
 * material flags, and the particle material and ambient occlusion setting of the first part that
 * reports a non-null particle material.
 */
package com.Telsalor.Nexus.Cables.client;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.Direction;
import net.minecraft.util.ARGB;
import net.neoforged.neoforge.client.model.quad.BakedColors;

import org.jetbrains.annotations.Nullable;

public final class FacadeModelPart implements BlockStateModelPart {
    /**
     * Quads returned for a null direction; empty when create was given a single face.
     */
    private final List<BakedQuad> unculled;
    /**
     * Holds only directions that received at least one quad, because the map version of addQuads
     * returns before creating an entry for an empty list.
     */
    private final Map<Direction, List<BakedQuad>> culled;
    private final Material.Baked particleMaterial;
    private final int materialFlags;
    private final boolean ambientOcclusion;

    private FacadeModelPart(
            List<BakedQuad> unculled,
            Map<Direction, List<BakedQuad>> culled,
            Material.Baked particleMaterial,
            int materialFlags,
            boolean ambientOcclusion) {
        this.unculled = unculled;
        this.culled = culled;
        this.particleMaterial = particleMaterial;
        this.materialFlags = materialFlags;
        this.ambientOcclusion = ambientOcclusion;
    }

    /**
     * Returns null when no part produced any quad or no part had a particle material. Because &&
     * binds tighter than ||, a part list with quads but no particle material still yields null.
     */
    @Nullable
    public static FacadeModelPart create(List<BlockStateModelPart> parts, @Nullable Direction onlyFace, int[] tintColors) {
        List<BakedQuad> unculled = new ArrayList<>();
        Map<Direction, List<BakedQuad>> culled = new EnumMap<>(Direction.class);
        Material.Baked particleMaterial = null;
        boolean ambientOcclusion = true;

        for (BlockStateModelPart part : parts) {
            // ambientOcclusion is overwritten together with particleMaterial, so both come from
            // the same part.
            if (particleMaterial == null) {
                particleMaterial = part.particleMaterial();
                ambientOcclusion = part.useAmbientOcclusion();
            }

            // With a single face requested, the part's unculled quads are skipped and only that
            // face's culled list is filled.
            if (onlyFace != null) {
                addQuads(culled, onlyFace, part.getQuads(onlyFace), tintColors);
                continue;
            }

            addQuads(unculled, part.getQuads(null), tintColors);
            for (Direction direction : Direction.values()) {
                addQuads(culled, direction, part.getQuads(direction), tintColors);
            }
        }

        if (unculled.isEmpty() && culled.isEmpty() || particleMaterial == null) {
            return null;
        }

        // Combines the flags of the tinted copies actually stored, so a caller reading
        // materialFlags sees every flag used by any quad.
        int flags = 0;
        for (BakedQuad quad : unculled) {
            flags |= quad.materialInfo().flags();
        }
        for (List<BakedQuad> quads : culled.values()) {
            for (BakedQuad quad : quads) {
                flags |= quad.materialInfo().flags();
            }
        }

        // List.copyOf makes each stored list unmodifiable, so the lists handed out by getQuads
        // cannot be changed by callers.
        Map<Direction, List<BakedQuad>> culledCopy = new EnumMap<>(Direction.class);
        culled.forEach((direction, quads) -> culledCopy.put(direction, List.copyOf(quads)));
        return new FacadeModelPart(
                List.copyOf(unculled),
                culledCopy,
                particleMaterial,
                flags,
                ambientOcclusion);
    }

    private static void addQuads(List<BakedQuad> destination, List<BakedQuad> quads, int[] tintColors) {
        if (quads.isEmpty()) {
            return;
        }

        for (BakedQuad quad : quads) {
            destination.add(applyTint(quad, tintColors));
        }
    }

    /**
     * Skipping empty input before computeIfAbsent keeps empty lists out of the map, which the
     * emptiness test in create relies on.
     */
    private static void addQuads(Map<Direction, List<BakedQuad>> destination, Direction direction, List<BakedQuad> quads, int[] tintColors) {
        if (quads.isEmpty()) {
            return;
        }

        addQuads(destination.computeIfAbsent(direction, ignored -> new ArrayList<>()), quads, tintColors);
    }

    /**
     * Quads with tint index -1 are untinted and returned unchanged. For any other index a new quad
     * is built whose tint index is set to -1, so the renderer treats the color as final and does
     * not apply a tint on top of the baked one.
     */
    private static BakedQuad applyTint(BakedQuad quad, int[] tintColors) {
        BakedQuad.MaterialInfo info = quad.materialInfo();
        int tintIndex = info.tintIndex();
        if (tintIndex == -1) {
            return quad;
        }

        // An index past the end of tintColors gives -1, the value -1 in tintColors also counts as
        // no tint, and in both cases the original colors are kept. Example: a white vertex
        // 0xFFFFFFFF multiplied by tint 0xFF4080FF becomes 0xFF4080FF, each channel scaled as
        // a*b/255.
        int tint = tintIndex < tintColors.length ? tintColors[tintIndex] : -1;
        BakedColors colors = quad.bakedColors();
        if (tint != -1) {
            colors = BakedColors.of(
                    ARGB.multiply(colors.color(0), tint),
                    ARGB.multiply(colors.color(1), tint),
                    ARGB.multiply(colors.color(2), tint),
                    ARGB.multiply(colors.color(3), tint));
        }

        BakedQuad.MaterialInfo stripped = new BakedQuad.MaterialInfo(
                info.sprite(),
                info.layer(),
                info.itemRenderType(),
                -1,
                info.shade(),
                info.lightEmission(),
                info.ambientOcclusion());
        return new BakedQuad(
                quad.position0(),
                quad.position1(),
                quad.position2(),
                quad.position3(),
                quad.packedUV0(),
                quad.packedUV1(),
                quad.packedUV2(),
                quad.packedUV3(),
                quad.direction(),
                stripped,
                quad.bakedNormals(),
                colors);
    }

    @Override
    public List<BakedQuad> getQuads(@Nullable Direction direction) {
        if (direction == null) {
            return unculled;
        }

        // Directions with no quads get a shared empty list rather than null.
        return culled.getOrDefault(direction, List.of());
    }

    @Override
    public boolean useAmbientOcclusion() {
        return ambientOcclusion;
    }

    @Override
    public Material.Baked particleMaterial() {
        return particleMaterial;
    }

    /**
     * Not part of the interface; it exposes the flags OR-ed together in create.
     */
    public int materialFlags() {
        return materialFlags;
    }
}
