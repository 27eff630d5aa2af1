/*
 * Keeps a disk-backed set of flat pattern decals keyed by structure bounding box, and draws them
 * as flat quads or text over the tops of placed structures and hologram previews. Placement calls
 * register or remove an entry and rewrite the whole JSON cache; the per-frame world pass loads it
 * lazily, drops entries that the tracker no longer lists, and draws each nearby decal. Both world
 * and hologram drawing go through renderSurfaceDecal, which sets up a 16-unit pattern space over
 * the footprint before drawPatternGeometry2D emits shapes through fill2D and outline2D. The three
 * key builders must produce the same "x,y,z:x,y,z" string or lookups and pruning stop matching.
 */
package com.Telsalor.Nexus.Satisfactory.BuildTool.utils;

import com.Telsalor.Nexus.Satisfactory.BuildTool.SatisfactoryBuildTool;
import com.Telsalor.Nexus.Satisfactory.BuildTool.client.ClientStructureTracker;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

/**
 * Renders flat geometric decals (arrows, icons, numbers, lines) on top of placed structures
 * and hologram previews, and keeps a local cache of placed decals on disk.
 */
public class PatternDecalRenderer {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path DECAL_CACHE_FILE = Paths.get("config/InfinityNexus/structures/client/pattern_decals.json");
    /**
     * Passed as the packed light argument when text decals are drawn through the font.
     */
    private static final int FULL_BRIGHT = 15728880;
    /**
     * Decals younger than this many milliseconds are neither pruned nor hidden, so a structure
     * still being built isn't mistaken for a destroyed one.
     */
    private static final long BUILD_ANIMATION_GRACE_MS = 8000L;

    /**
     * Data class for a stored local placed decal.
     */
    public record PlacedDecal(int minX, int minY, int minZ, int maxX, int maxY, int maxZ, String directionName, String patternKey, int secondaryColor, long createdAtMs) {
        /**
         * Must stay in the same format as the keys built in registerStructureDecal and
         * renderWorldDecals, because loaded entries are stored under this key and later compared
         * against those.
         */
        public String posKey() {
            return minX + "," + minY + "," + minZ + ":" + maxX + "," + maxY + "," + maxZ;
        }
    }

    /**
     * Concurrent map because it is changed from placement and pruning while the render pass
     * iterates it; one entry per bounding box, so a re-registration replaces the old decal.
     */
    private static final Map<String, PlacedDecal> PLACED_DECALS = new ConcurrentHashMap<>();
    private static boolean loaded = false;

    /**
     * Clears and refills the cache from disk; duplicate keys in the file keep the later entry, and
     * a null parse (for example an empty file) leaves the map empty.
     */
    public static void load() {
        // Set before reading, so a failed read is logged once and the lazy checks in the other
        // methods don't retry it every frame.
        loaded = true;
        PLACED_DECALS.clear();
        try {
            if (Files.exists(DECAL_CACHE_FILE)) {
                try (FileReader reader = new FileReader(DECAL_CACHE_FILE.toFile())) {
                    Type listType = new TypeToken<List<PlacedDecal>>() {}.getType();
                    List<PlacedDecal> list = GSON.fromJson(reader, listType);
                    if (list != null) {
                        for (PlacedDecal d : list) {
                            PLACED_DECALS.put(d.posKey(), d);
                        }
                    }
                }
            }
        } catch (Exception e) {
            SatisfactoryBuildTool.LOGGER.error("Failed to load pattern decals", e);
        }
    }

    /**
     * Rewrites the full file from the current map values each time, creating the parent folders on
     * first use; failures are logged and the map is kept as is.
     */
    public static void save() {
        try {
            if (!Files.exists(DECAL_CACHE_FILE.getParent())) {
                Files.createDirectories(DECAL_CACHE_FILE.getParent());
            }
            try (FileWriter writer = new FileWriter(DECAL_CACHE_FILE.toFile())) {
                GSON.toJson(new ArrayList<>(PLACED_DECALS.values()), writer);
            }
        } catch (Exception e) {
            SatisfactoryBuildTool.LOGGER.error("Failed to save pattern decals", e);
        }
    }

    /**
     * Registers the decal for a structure placed on the client, using the structure's bounding box.
     */
    public static void onClientStructurePlaced(StructureLoader.StructureData structure, BlockPos startPos, Direction direction, @Nullable String patternKey, int colorIndex) {
        // Both are needed to derive corners, so a missing one silently registers nothing.
        if (structure == null || startPos == null) return;

        // Calculate bounding box coordinates
        List<List<List<String>>> pat = structure.getPattern();
        // The pattern is read as layers, then rows, then cells: its outer size is height, the next
        // is length and the innermost is width, with the structure's own sizes used when the
        // pattern is empty.
        int h = (pat != null && !pat.isEmpty()) ? pat.size() : structure.getHeight();
        int l = (pat != null && !pat.isEmpty() && !pat.get(0).isEmpty()) ? pat.get(0).size() : structure.getLength();
        int w = (pat != null && !pat.isEmpty() && !pat.get(0).isEmpty() && !pat.get(0).get(0).isEmpty()) ? pat.get(0).get(0).size() : structure.getWidth();

        // A zero-sized axis would give corners outside the footprint, so such structures get no
        // decal.
        if (w <= 0 || l <= 0 || h <= 0) return;

        // The origin cell and the far cell (w-1, h-1, l-1) are both passed through the same
        // rotation so they bound the placed box in world space.
        BlockPos p1 = StructureGeometryHelper.getRotatedBlockPos(startPos, 0, 0, 0, w, l, direction);
        BlockPos p2 = StructureGeometryHelper.getRotatedBlockPos(startPos, w - 1, h - 1, l - 1, w, l, direction);

        // Taking per-axis min and max normalizes the two corners whichever order they come back
        // in, so the key is the same as the tracker's min/max key.
        BlockPos minPos = new BlockPos(Math.min(p1.getX(), p2.getX()), Math.min(p1.getY(), p2.getY()), Math.min(p1.getZ(), p2.getZ()));
        BlockPos maxPos = new BlockPos(Math.max(p1.getX(), p2.getX()), Math.max(p1.getY(), p2.getY()), Math.max(p1.getZ(), p2.getZ()));

        registerStructureDecal(minPos, maxPos, direction, patternKey, colorIndex);
    }

    /**
     * A null, empty or "remove" pattern deletes the decal for this box instead of storing one;
     * otherwise the entry is replaced with a fresh timestamp and the file rewritten.
     */
    public static void registerStructureDecal(BlockPos minPos, BlockPos maxPos, Direction direction, @Nullable String patternKey, int colorIndex) {
        if (!loaded) load();
        if (minPos == null || maxPos == null) return;

        String key = minPos.getX() + "," + minPos.getY() + "," + minPos.getZ() + ":" + maxPos.getX() + "," + maxPos.getY() + "," + maxPos.getZ();
        if (patternKey == null || patternKey.isEmpty() || patternKey.equalsIgnoreCase("remove")) {
            // Only writes to disk when an entry actually existed.
            if (PLACED_DECALS.remove(key) != null) {
                save();
            }
            return;
        }

        // Lookup secondary contrast color
        int secondaryColor = 0xFFFA9549; // default orange fallback
        CustomizerManager.SwatchDef swatch = CustomizerManager.getSwatch(colorIndex);
        if (swatch != null) {
            secondaryColor = swatch.getSecondaryColorInt();
        }

        // Stores the direction by name so load can rebuild it; the new timestamp restarts the
        // grace period.
        PLACED_DECALS.put(key, new PlacedDecal(minPos.getX(), minPos.getY(), minPos.getZ(), maxPos.getX(), maxPos.getY(), maxPos.getZ(), direction.getName(), patternKey, secondaryColor, System.currentTimeMillis()));
        save();
    }

    /**
     * Main visual render loop for all world-space decals.
     */
    public static void renderWorldDecals(PoseStack poseStack, Camera camera) {
        // Loads lazily so the first frame after startup sees the cached decals.
        if (!loaded) load();
        if (PLACED_DECALS.isEmpty()) return;

        Player player = Minecraft.getInstance().player;
        if (player == null) return;

        long now = System.currentTimeMillis();

        // Clean up stale local cache decals (in case block was mined/destroyed)
        List<PlacedStructure> trackedStructures = ClientStructureTracker.getFormattedStructures(player.level());
        // Pruning is skipped entirely when the tracker reports nothing, so an empty tracker list
        // never wipes the cache.
        if (!trackedStructures.isEmpty()) {
            Set<String> validKeys = new HashSet<>();
            for (PlacedStructure ps : trackedStructures) {
                String k = ps.minPos().getX() + "," + ps.minPos().getY() + "," + ps.minPos().getZ() + ":" + ps.maxPos().getX() + "," + ps.maxPos().getY() + "," + ps.maxPos().getZ();
                validKeys.add(k);
            }
            // An entry is dropped only if it is past the grace period and its box is not a tracked
            // structure; for example a decal made 3 s ago survives even if untracked.
            boolean removedAny = PLACED_DECALS.entrySet().removeIf(entry -> now - entry.getValue().createdAtMs() > BUILD_ANIMATION_GRACE_MS && !validKeys.contains(entry.getKey()));
            if (removedAny) {
                save();
            }
        }

        Vec3 camPos = camera.position();
        MultiBufferSource.BufferSource bufferSource = Minecraft.getInstance().renderBuffers().bufferSource();

        poseStack.pushPose();
        // Moves the origin to the camera so decal positions can be given in world coordinates
        // below.
        poseStack.translate(-camPos.x(), -camPos.y(), -camPos.z());

        BlockPos playerPos = player.blockPosition();

        for (PlacedDecal decal : PLACED_DECALS.values()) {
            // Center uses integer division on the top layer: a box from x=10 to x=13 gives center
            // x 11.
            BlockPos center = new BlockPos((decal.minX() + decal.maxX()) / 2, decal.maxY(), (decal.minZ() + decal.maxZ()) / 2);
            // Squared distance is compared with 6400, so only decals within 80 blocks of the
            // player are drawn.
            if (center.distSqr(playerPos) > 80.0 * 80.0) {
                continue;
            }

            // Hide decal if structure is destroyed
            if (now - decal.createdAtMs() > BUILD_ANIMATION_GRACE_MS && player.level().getBlockState(center).isAir()) {
                continue;
            }

            Direction dir = Direction.byName(decal.directionName());
            // Falls back to north when the stored name doesn't match a direction.
            if (dir == null) dir = Direction.NORTH;

            // The decal sits 1.01 above the top block's lower edge, just over its top face; widths
            // are inclusive, so a box from x=10 to x=13 is 4 blocks wide.
            renderSurfaceDecal(poseStack, bufferSource, decal.minX(), decal.maxY() + 1.01f, decal.minZ(), decal.maxX() - decal.minX() + 1, decal.maxZ() - decal.minZ() + 1, dir, decal.patternKey(), decal.secondaryColor(), 0.90f);
        }

        poseStack.popPose();
        // Flushes the quads queued by fill2D for every decal in one batch.
        bufferSource.endBatch(RenderTypes.debugQuads());
    }

    /**
     * Renders the decal floating just above the top of a hologram preview.
     */
    public static void renderHologramDecal(PoseStack poseStack, MultiBufferSource bufferSource, BlockPos startPos, int rotatedWidth, int height, int rotatedLength, Direction direction, @Nullable String patternKey, int colorIndex, boolean isInvalid) {
        // Same empty or "remove" rule as registration, so those keys draw nothing over the
        // preview.
        if (patternKey == null || patternKey.isEmpty() || patternKey.equalsIgnoreCase("remove")) return;
        if (rotatedWidth <= 0 || rotatedLength <= 0 || height <= 0) return;

        int secondaryColor = 0xFFFA9549; // standard orange
        // A conflicting placement always shows red, ignoring the chosen swatch.
        if (isInvalid) {
            secondaryColor = 0xFFFF4433; // red conflict color
        } else {
            CustomizerManager.SwatchDef swatch = CustomizerManager.getSwatch(colorIndex);
            if (swatch != null) {
                secondaryColor = swatch.getSecondaryColorInt();
            }
        }

        // Drawn 0.006 above the preview's top so it does not fight with the top face; the caller's
        // buffer is not flushed here.
        renderSurfaceDecal(poseStack, bufferSource, startPos.getX(), startPos.getY() + height + 0.006f, startPos.getZ(), rotatedWidth, rotatedLength, direction, patternKey, secondaryColor, 0.82f);
    }

    /**
     * Centers the pattern on the footprint, rotates it to the facing, lays it flat and scales it
     * so pattern coordinates from -8 to 8 cover the full width and length.
     */
    private static void renderSurfaceDecal(PoseStack poseStack, MultiBufferSource bufferSource, float minX, float topY, float minZ, float widthX, float lengthZ, Direction dir, String patternKey, int rgbColor, float alpha) {
        float centerX = minX + widthX / 2.0f;
        float centerZ = minZ + lengthZ / 2.0f;

        poseStack.pushPose();
        poseStack.translate(centerX, topY, centerZ);

        // North and any other direction use no turn; the others rotate about the vertical axis so
        // the pattern's up points along the facing.
        float yaw = switch (dir) {
            case SOUTH -> 180.0f;
            case EAST -> -90.0f;
            case WEST -> 90.0f;
            default -> 0.0f;
        };
        poseStack.mulPose(Axis.YP.rotationDegrees(yaw));
        // Turns the pattern's XY plane into the horizontal plane so shapes drawn at z=0 lie on the
        // surface.
        poseStack.mulPose(Axis.XP.rotationDegrees(90.0f));

        // Pattern coordinates span 16 units across the footprint
        boolean sideways = dir == Direction.EAST || dir == Direction.WEST;
        float sWidth = (sideways ? lengthZ : widthX) / 16.0f;
        float sLength = (sideways ? widthX : lengthZ) / 16.0f;
        poseStack.scale(sWidth, sLength, 1.0f);

        VertexConsumer vc = bufferSource.getBuffer(RenderTypes.debugQuads());
        // Extracts 0-255 channels and normalizes them; the alpha byte is ignored here and the
        // alpha argument is used instead.
        float r = ((rgbColor >> 16) & 0xFF) / 255.0f;
        float g = ((rgbColor >> 8) & 0xFF) / 255.0f;
        float b = (rgbColor & 0xFF) / 255.0f;

        drawPatternGeometry2D(poseStack, bufferSource, vc, patternKey, r, g, b, alpha, rgbColor);

        poseStack.popPose();
    }

    private static void drawPatternGeometry2D(PoseStack poseStack, MultiBufferSource bufferSource, VertexConsumer vc, String patKey, float r, float g, float b, float a, int rgbColor) {
        // Everything after "num_" is drawn as text, so "num_12" shows "12"; this check runs on the
        // full key before any "no_" stripping.
        if (patKey.startsWith("num_")) {
            String digit = patKey.substring(4);
            drawTextDecal(poseStack, bufferSource, digit, 1.35f, rgbColor);
            return;
        }

        // "no_arrow_up" draws the arrow and then the frame and slash; "no_num_3" reaches the
        // switch as "num_3", matches no case, and shows only the frame and slash.
        boolean prohibited = patKey.startsWith("no_");
        String baseKey = prohibited ? patKey.substring(3) : patKey;

        // Unknown keys fall through without drawing; coordinates are in the 16-unit pattern space,
        // with negative y toward the facing.
        switch (baseKey) {
            case "arrow_up" -> {
                fill2D(poseStack, vc, -1.2f, -4.0f, 1.2f, 6.0f, r, g, b, a);
                fill2D(poseStack, vc, -3.5f, -2.5f, 3.5f, -0.5f, r, g, b, a);
                fill2D(poseStack, vc, -2.0f, -5.0f, 2.0f, -2.5f, r, g, b, a);
                fill2D(poseStack, vc, -0.8f, -6.5f, 0.8f, -5.0f, r, g, b, a);
            }
            case "arrow_left" -> {
                fill2D(poseStack, vc, 1.0f, -2.0f, 3.4f, 6.0f, r, g, b, a);
                fill2D(poseStack, vc, -3.5f, -3.2f, 3.4f, -0.8f, r, g, b, a);
                fill2D(poseStack, vc, -5.5f, -4.8f, -2.5f, 0.8f, r, g, b, a);
            }
            case "arrow_right" -> {
                fill2D(poseStack, vc, -3.4f, -2.0f, -1.0f, 6.0f, r, g, b, a);
                fill2D(poseStack, vc, -3.4f, -3.2f, 3.5f, -0.8f, r, g, b, a);
                fill2D(poseStack, vc, 2.5f, -4.8f, 5.5f, 0.8f, r, g, b, a);
            }
            case "arrow_uturn" -> {
                fill2D(poseStack, vc, 1.5f, -4.5f, 3.8f, 6.0f, r, g, b, a);
                fill2D(poseStack, vc, -3.5f, -5.5f, 3.8f, -3.2f, r, g, b, a);
                fill2D(poseStack, vc, -3.8f, -5.5f, -1.5f, 2.0f, r, g, b, a);
                fill2D(poseStack, vc, -5.2f, 1.5f, -0.1f, 4.2f, r, g, b, a);
            }

            // Building/Asset icons
            case "icon_factory" -> {
                fill2D(poseStack, vc, -5.5f, -5.0f, -3.0f, 5.0f, r, g, b, a); // Stack tower
                fill2D(poseStack, vc, -5.5f, 0.0f, 5.5f, 5.0f, r, g, b, a);   // Base unit
                fill2D(poseStack, vc, -2.0f, -2.5f, 1.0f, 0.0f, r, g, b, a);  // Window 1
                fill2D(poseStack, vc, 2.0f, -2.5f, 5.0f, 0.0f, r, g, b, a);   // Window 2
            }
            case "icon_power" -> {
                fill2D(poseStack, vc, -1.0f, -6.0f, 3.0f, -0.5f, r, g, b, a);
                fill2D(poseStack, vc, -3.0f, -1.5f, 3.0f, 1.5f, r, g, b, a);
                fill2D(poseStack, vc, -2.5f, 0.5f, 1.0f, 6.0f, r, g, b, a);
            }
            case "icon_storage" -> {
                outline2D(poseStack, vc, -5.5f, -4.0f, 5.5f, 4.5f, 1.0f, r, g, b, a);
                fill2D(poseStack, vc, -6.0f, -5.0f, 6.0f, -2.5f, r, g, b, a);
                fill2D(poseStack, vc, -1.8f, -1.0f, 1.8f, 1.0f, r, g, b, a);
            }
            case "icon_nuclear" -> {
                fill2D(poseStack, vc, -1.2f, -1.2f, 1.2f, 1.2f, r, g, b, a);
                fill2D(poseStack, vc, -5.0f, -5.0f, -1.8f, -1.8f, r, g, b, a);
                fill2D(poseStack, vc, 1.8f, -5.0f, 5.0f, -1.8f, r, g, b, a);
                fill2D(poseStack, vc, -1.8f, 2.2f, 1.8f, 5.5f, r, g, b, a);
            }
            case "icon_liquid" -> {
                fill2D(poseStack, vc, -1.0f, -5.5f, 1.0f, -2.5f, r, g, b, a);
                fill2D(poseStack, vc, -2.5f, -2.5f, 2.5f, 0.5f, r, g, b, a);
                fill2D(poseStack, vc, -3.8f, 0.5f, 3.8f, 5.0f, r, g, b, a);
            }
            case "icon_cross" -> {
                // Eleven overlapping 2-by-2 squares along each diagonal form the X.
                for (int i = -5; i <= 5; i++) {
                    fill2D(poseStack, vc, i - 1.0f, i - 1.0f, i + 1.0f, i + 1.0f, r, g, b, a);
                    fill2D(poseStack, vc, i - 1.0f, -i - 1.0f, i + 1.0f, -i + 1.0f, r, g, b, a);
                }
            }
            case "icon_pioneer" -> {
                fill2D(poseStack, vc, -2.5f, -5.5f, 2.5f, -0.5f, r, g, b, a); // Hat
                fill2D(poseStack, vc, -4.8f, 1.0f, 4.8f, 5.8f, r, g, b, a);   // Brim
            }
            case "icon_tractor", "icon_truck", "icon_explorer", "icon_cart" -> {
                // Drawing abstract geometry wheels and cab for vehicle placement
                fill2D(poseStack, vc, -5.0f, -3.5f, 2.5f, 2.5f, r, g, b, a);  // Chassis
                fill2D(poseStack, vc, 2.5f, -1.0f, 5.5f, 2.5f, r, g, b, a);   // Cabin
                fill2D(poseStack, vc, -4.2f, 2.5f, -1.5f, 5.2f, r, g, b, a);  // Back wheel
                fill2D(poseStack, vc, 1.5f, 2.5f, 4.2f, 5.2f, r, g, b, a);    // Front wheel
            }
            // The text is drawn with the full color value, so its alpha comes from the color's top
            // byte rather than the alpha argument.
            case "icon_parking" -> drawTextDecal(poseStack, bufferSource, "P", 1.35f, rgbColor);

            // Markers & Road layout lines
            case "line_center" -> fill2D(poseStack, vc, -0.9f, -7.8f, 0.9f, 7.8f, r, g, b, a);
            case "line_corner" -> {
                fill2D(poseStack, vc, -0.9f, -7.8f, 0.9f, 0.9f, r, g, b, a);
                fill2D(poseStack, vc, -0.9f, -0.9f, 7.8f, 0.9f, r, g, b, a);
            }
            case "line_split" -> {
                fill2D(poseStack, vc, -7.8f, -0.9f, 7.8f, 0.9f, r, g, b, a);
                fill2D(poseStack, vc, -0.9f, -7.8f, 0.9f, 0.9f, r, g, b, a);
            }
            case "line_cross" -> {
                fill2D(poseStack, vc, -7.8f, -0.9f, 7.8f, 0.9f, r, g, b, a);
                fill2D(poseStack, vc, -0.9f, -7.8f, 0.9f, 7.8f, r, g, b, a);
            }
            case "line_side", "zone_line" -> fill2D(poseStack, vc, -7.5f, -7.8f, -5.7f, 7.8f, r, g, b, a);
            case "line_double" -> {
                fill2D(poseStack, vc, -7.5f, -7.8f, -5.7f, 7.8f, r, g, b, a);
                fill2D(poseStack, vc, 5.7f, -7.8f, 7.5f, 7.8f, r, g, b, a);
            }
            case "line_dotted" -> {
                // Steps from -7.2 by 3.8 give dashes starting at -7.2, -3.4, 0.4 and 4.2; the next
                // start, 8.0, ends the loop.
                for (float y = -7.2f; y < 7.2f; y += 3.8f) {
                    fill2D(poseStack, vc, -0.9f, y, 0.9f, y + 2.2f, r, g, b, a);
                }
            }

            // Paths
            case "path_straight", "path_pioneer", "path_cart" -> {
                // The inner fill uses 45% of the decal alpha (0.405 for world decals) so the solid
                // border strips stand out.
                fill2D(poseStack, vc, -3.5f, -7.8f, 3.5f, 7.8f, r, g, b, a * 0.45f); // Path fill
                fill2D(poseStack, vc, -4.6f, -7.8f, -3.5f, 7.8f, r, g, b, a);         // Border strip 1
                fill2D(poseStack, vc, 3.5f, -7.8f, 4.6f, 7.8f, r, g, b, a);           // Border strip 2
            }
            case "path_corner" -> {
                fill2D(poseStack, vc, -3.5f, -7.8f, 3.5f, 3.5f, r, g, b, a * 0.45f);
                fill2D(poseStack, vc, -3.5f, -3.5f, 7.8f, 3.5f, r, g, b, a * 0.45f);
                fill2D(poseStack, vc, -4.6f, -7.8f, -3.5f, 4.6f, r, g, b, a);
                fill2D(poseStack, vc, -4.6f, 3.5f, 7.8f, 4.6f, r, g, b, a);
            }
            case "path_split" -> {
                fill2D(poseStack, vc, -7.8f, -3.5f, 7.8f, 3.5f, r, g, b, a * 0.45f);
                fill2D(poseStack, vc, -3.5f, -7.8f, 3.5f, 3.5f, r, g, b, a * 0.45f);
                fill2D(poseStack, vc, -7.8f, 3.5f, 7.8f, 4.6f, r, g, b, a);
            }
            case "path_cross" -> {
                fill2D(poseStack, vc, -7.8f, -3.5f, 7.8f, 3.5f, r, g, b, a * 0.45f);
                fill2D(poseStack, vc, -3.5f, -7.8f, 3.5f, 7.8f, r, g, b, a * 0.45f);
            }
            case "path_crosswalk_sm", "path_crosswalk_lg" -> {
                // Large crosswalks are 11.6 units wide and small ones 6.4; both get stripes at
                // -6.5, -3.1, 0.3 and 3.7.
                float hw = baseKey.endsWith("lg") ? 5.8f : 3.2f;
                for (float y = -6.5f; y <= 6.0f; y += 3.4f) {
                    fill2D(poseStack, vc, -hw, y, hw, y + 2.0f, r, g, b, a);
                }
            }

            // Zone patterns
            case "zone_full" -> {
                outline2D(poseStack, vc, -7.5f, -7.5f, 7.5f, 7.5f, 0.9f, r, g, b, a);
                // Stripes at x = -6, -3, 0, 3 and 6 fill the framed square.
                for (float x = -6.0f; x <= 6.0f; x += 3.0f) {
                    fill2D(poseStack, vc, x - 0.7f, -6.8f, x + 0.7f, 6.8f, r, g, b, a * 0.75f);
                }
            }
            case "zone_half" -> {
                outline2D(poseStack, vc, -7.5f, -7.5f, 0.0f, 7.5f, 0.9f, r, g, b, a);
                // Only x = -6 and -3.5 pass the bound, giving two stripes in the left half.
                for (float x = -6.0f; x <= -1.5f; x += 2.5f) {
                    fill2D(poseStack, vc, x - 0.6f, -6.8f, x + 0.6f, 6.8f, r, g, b, a * 0.75f);
                }
            }
            case "zone_quarter" -> {
                outline2D(poseStack, vc, -7.5f, -7.5f, 0.0f, 0.0f, 0.9f, r, g, b, a);
                for (float x = -6.0f; x <= -1.5f; x += 2.5f) {
                    // Same two stripes as the half zone, cut at -0.7 to stay inside the upper-left
                    // quarter.
                    fill2D(poseStack, vc, x - 0.6f, -6.8f, x + 0.6f, -0.7f, r, g, b, a * 0.75f);
                }
            }
        }

        if (prohibited) {
            // Frame and diagonal slash over prohibited patterns
            outline2D(poseStack, vc, -6.8f, -6.8f, 6.8f, 6.8f, 1.1f, r, g, b, a);
            // A diagonal of 1.8-unit squares from (-5,-5) to (5,5) forms the slash across the
            // frame.
            for (int i = -5; i <= 5; i++) {
                fill2D(poseStack, vc, i - 0.9f, i - 0.9f, i + 0.9f, i + 0.9f, r, g, b, a);
            }
        }
    }

    /**
     * Scales the text and centers it on the current origin by offsetting half its width and line
     * height; the background color argument is fully transparent.
     */
    private static void drawTextDecal(PoseStack poseStack, MultiBufferSource bufferSource, String text, float scale, int color) {
        Font font = Minecraft.getInstance().font;
        poseStack.pushPose();
        poseStack.scale(scale, scale, 1.0f);
        float x = -font.width(text) / 2.0f;
        float y = -font.lineHeight / 2.0f;

        font.drawInBatch(text, x, y, color, false, poseStack.last().pose(), bufferSource, Font.DisplayMode.NORMAL, 0x00000000, FULL_BRIGHT);
        poseStack.popPose();
    }

    /**
     * Each bar is drawn inside the rectangle, so the outline never grows past the given bounds;
     * corners are covered twice.
     */
    private static void outline2D(PoseStack poseStack, VertexConsumer vc, float x1, float y1, float x2, float y2, float thickness, float r, float g, float b, float a) {
        fill2D(poseStack, vc, x1, y1, x2, y1 + thickness, r, g, b, a);
        fill2D(poseStack, vc, x1, y2 - thickness, x2, y2, r, g, b, a);
        fill2D(poseStack, vc, x1, y1, x1 + thickness, y2, r, g, b, a);
        fill2D(poseStack, vc, x2 - thickness, y1, x2, y2, r, g, b, a);
    }

    /**
     * Uses the current pose matrix, so the translate, rotations and scale set up by the callers
     * place each vertex.
     */
    private static void fill2D(PoseStack poseStack, VertexConsumer vc, float x1, float y1, float x2, float y2, float r, float g, float b, float a) {
        Matrix4f mat = poseStack.last().pose();
        vc.addVertex(mat, x1, y2, 0.0f).setColor(r, g, b, a);
        vc.addVertex(mat, x2, y2, 0.0f).setColor(r, g, b, a);
        vc.addVertex(mat, x2, y1, 0.0f).setColor(r, g, b, a);
        vc.addVertex(mat, x1, y1, 0.0f).setColor(r, g, b, a);

        // The same quad is emitted again in reverse order, so one copy has front-facing winding
        // whichever side it is seen from.
        vc.addVertex(mat, x1, y1, 0.0f).setColor(r, g, b, a);
        vc.addVertex(mat, x2, y1, 0.0f).setColor(r, g, b, a);
        vc.addVertex(mat, x2, y2, 0.0f).setColor(r, g, b, a);
        vc.addVertex(mat, x1, y2, 0.0f).setColor(r, g, b, a);
    }
}
