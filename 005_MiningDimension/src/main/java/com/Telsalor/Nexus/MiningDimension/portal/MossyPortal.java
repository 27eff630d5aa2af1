/*
 * Recognizes, lights, maintains and uses portals built from mossy cobblestone. A frame is a
 * 4-wide, 5-tall ring anchored at its bottom corner base. It lies in the X-Y plane when alongX is
 * true and in the Z-Y plane otherwise, with a 2x3 interior that may hold only air or light blocks.
 * Lighting registers the frame in PortalSavedData and fills the interior with light blocks. Player
 * checks then send anyone standing in a registered interior through MiningEnter.travel, while the
 * server tick drops broken frames, refills lights and shows particles.
 */
package com.Telsalor.Nexus.MiningDimension.portal;

import com.Telsalor.Nexus.MiningDimension.command.MiningEnter;
import com.Telsalor.Nexus.MiningDimension.world.dimension.ModDimensions;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.state.BlockState;

public class MossyPortal {

    /**
     * Persistent-data key holding the game time before which the player cannot be sent through a
     * portal again.
     */
    public static final String COOLDOWN_TAG = "infinity_mining_dimension:portal_cooldown";
    public static final int COOLDOWN_TICKS = 60;
    /**
     * Intervals in ticks: entry is checked every 10 player ticks, particles every 10 and full
     * revalidation every 1200 overworld ticks.
     */
    public static final int CHECK_INTERVAL = 10;
    public static final int PARTICLE_INTERVAL = 10;
    public static final int VALIDATE_INTERVAL = 1200;
    public static final int LIGHT_LEVEL = 10;

    /**
     * base and alongX locate a frame; added tells whether lighting created a new saved entry, and
     * findBaseNear always leaves it false.
     */
    public record LightResult(BlockPos base, boolean alongX, boolean added) {}

    public static void onPlayerTick(ServerPlayer player) {
        // Uses the player's own tick counter, so players are checked on different phases of the
        // 10-tick cycle.
        if (player.tickCount % CHECK_INTERVAL != 0) return;
        if (player.isSleeping() || player.isPassenger() || player.isSpectator() || player.isCreative()) return;

        ResourceKey<Level> dim = player.level().dimension();
        if (!dim.equals(Level.OVERWORLD) && !dim.equals(ModDimensions.MINING_KEY)) return;

        long gameTime = player.level().getGameTime();
        // A missing cooldown reads as 0, so a player who never travelled is allowed at once.
        if (gameTime < player.getPersistentData().getLong(COOLDOWN_TAG).orElse(0L)) return;

        ServerLevel level = (ServerLevel) player.level();
        BlockPos feet = player.blockPosition();

        if (!level.isLoaded(feet)) return;

        PortalSavedData data;
        try {
            data = PortalSavedData.get(level.getServer());
        } catch (Exception ignored) {
            return;
        }

        PortalSavedData.PortalEntry entry = data.findContaining(level, feet);
        if (entry == null) return;

        // A registered entry whose frame is no longer complete is dropped and its lights cleared
        // instead of being used for travel.
        if (!isValidPortalAt(level, entry.base, entry.alongX)) {
            removePortalAndLights(level.getServer(), level, entry);
            return;
        }

        // The cooldown is set before travelling, so a travel that throws still blocks repeated
        // attempts for 60 ticks.
        player.getPersistentData().putLong(COOLDOWN_TAG, gameTime + COOLDOWN_TICKS);

        try {
            MiningEnter.travel(player);
            // Rewritten with the game time of the level the player is in now, since that level's
            // clock may differ from the one just left.
            player.getPersistentData().putLong(COOLDOWN_TAG, player.level().getGameTime() + COOLDOWN_TICKS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static LightResult tryLightPortal(ServerLevel level, BlockPos clicked) {
        // Returns null when no complete frame containing the clicked block is found; lights are
        // placed even if the portal was already registered.
        LightResult found = findBaseNear(level, clicked);
        if (found == null) return null;

        PortalSavedData data = PortalSavedData.get(level.getServer());
        boolean added = data.addPortal(level.dimension(), found.base(), found.alongX());
        placeLights(level, found.base(), found.alongX());

        level.playSound(null, found.base().above(2), SoundEvents.FLINTANDSTEEL_USE, SoundSource.BLOCKS, 1.0F, 1.0F);
        burst(level, found.base(), found.alongX());

        return new LightResult(found.base(), found.alongX(), added);
    }

    private static LightResult findBaseNear(ServerLevel level, BlockPos clicked) {
        // Scans bases from 3 blocks away horizontally and from 4 below to 1 above the click,
        // returning the first whose frame is complete and contains the click, X-aligned shape
        // first. Example: clicking the top-right frame block at base+(3,4,0) finds the base at
        // ox=-3, oy=-4, oz=0.
        for (int ox = -3; ox <= 3; ox++) {
            for (int oy = -4; oy <= 1; oy++) {
                for (int oz = -3; oz <= 3; oz++) {
                    BlockPos base = clicked.offset(ox, oy, oz);
                    if (!level.isLoaded(base) || !level.isLoaded(base.offset(3, 4, 3))) continue;

                    if (isValidPortalAt(level, base, true) && isPartOfPortal(clicked, base, true)) {
                        return new LightResult(base.immutable(), true, false);
                    }
                    if (isValidPortalAt(level, base, false) && isPartOfPortal(clicked, base, false)) {
                        return new LightResult(base.immutable(), false, false);
                    }
                }
            }
        }
        return null;
    }

    /**
     * True when clicked lies in the frame's plane within its 4x5 rectangle, frame or interior;
     * e.g. alongX with dx=2, dy=4, dz=0 is a top-row block.
     */
    private static boolean isPartOfPortal(BlockPos clicked, BlockPos base, boolean alongX) {
        int dx = clicked.getX() - base.getX();
        int dy = clicked.getY() - base.getY();
        int dz = clicked.getZ() - base.getZ();
        if (dy < 0 || dy > 4) return false;
        if (alongX) return dz == 0 && dx >= 0 && dx <= 3;
        return dx == 0 && dz >= 0 && dz <= 3;
    }

    public static void tickServer(MinecraftServer server) {
        long t;
        try {
            // Overworld game time is the single clock for every portal; if the overworld is
            // missing the whole tick is skipped.
            t = server.getLevel(Level.OVERWORLD).getGameTime();
        } catch (Exception ignored) {
            return;
        }

        PortalSavedData data;
        try {
            data = PortalSavedData.get(server);
        } catch (Exception ignored) {
            return;
        }

        if (t % VALIDATE_INTERVAL == 0) {
            data.validateAll(server);
            // After broken frames are dropped, surviving portals in loaded chunks get light blocks
            // back in any interior cell that became air.
            for (PortalSavedData.PortalEntry e : data.getPortals()) {
                ServerLevel level = server.getLevel(e.dim);
                if (level == null || !level.isLoaded(e.base)) continue;
                if (isValidPortalAt(level, e.base, e.alongX)) {
                    placeLights(level, e.base, e.alongX);
                }
            }
        }

        if (t % PARTICLE_INTERVAL != 0) return;
        for (PortalSavedData.PortalEntry e : data.getPortals()) {
            ServerLevel level = server.getLevel(e.dim);
            if (level == null || !level.isLoaded(e.base)) continue;

            BlockPos center = e.base.offset(e.alongX ? 1 : 0, 2, e.alongX ? 0 : 1);
            // Particles are only sent when a player is within 48 blocks of the interior's middle,
            // base+(1,2,0) or base+(0,2,1).
            if (level.getNearestPlayer(center.getX(), center.getY(), center.getZ(), 48, false) == null) continue;

            spawnInterior(level, e.base, e.alongX);
        }
    }

    private static void burst(ServerLevel level, BlockPos base, boolean alongX) {
        for (int ix = 1; ix <= 2; ix++) {
            for (int iy = 1; iy <= 3; iy++) {
                BlockPos p = alongX ? base.offset(ix, iy, 0) : base.offset(0, iy, ix);
                level.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                        p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5, 6, 0.3, 0.3, 0.3, 0.02);
            }
        }
    }

    private static void spawnInterior(ServerLevel level, BlockPos base, boolean alongX) {
        for (int ix = 1; ix <= 2; ix++) {
            for (int iy = 1; iy <= 3; iy++) {
                // Skips cells in a checkerboard whose parity follows the level's game time; e.g.
                // cell (1,1) is skipped on even times and shown on odd ones.
                if ((ix + iy + level.getGameTime()) % 2 == 0) continue;
                BlockPos p = alongX ? base.offset(ix, iy, 0) : base.offset(0, iy, ix);
                level.sendParticles(ParticleTypes.PORTAL,
                        p.getX() + 0.5, p.getY() + 0.8, p.getZ() + 0.5, 1, 0.2, 0.3, 0.2, 0.02);
            }
        }
    }

    public static BlockPos findSafeExit(ServerLevel level, PortalSavedData.PortalEntry e) {
        // Candidate exit spots beside the portal, relative to its base.
        int[][] offsets;
        // For an X-aligned frame, z of plus or minus 1 and 2 is in front of or behind the interior
        // and x of -1 or 4 is beside the frame; the Z-aligned list swaps the roles of x and z.
        if (e.alongX) {
            offsets = new int[][] {
                {1,1,1},{2,1,1},{1,1,-1},{2,1,-1},{1,1,2},{2,1,2},{1,1,-2},{2,1,-2},
                {1,2,1},{2,2,-1},{-1,1,0},{4,1,0}
            };
        } else {
            offsets = new int[][] {
                {1,1,1},{1,1,2},{-1,1,1},{-1,1,2},{1,1,-1},{1,1,-2},{-1,1,-1},{-1,1,-2},
                {1,2,1},{-1,2,2},{0,1,-1},{0,1,4}
            };
        }

        // First pass: prefer spots with solid ground below.
        for (int pass = 0; pass < 2; pass++) {
            // Pass 0 accepts only spots with a non-air block below, pass 1 any two-high air gap,
            // each pass trying offsets in list order.
            for (int[] o : offsets) {
                BlockPos p = e.base.offset(o[0], o[1], o[2]);
                if (isSafeSpot(level, p, pass == 0)) return p;
            }
        }

        // Fallback: anchor at base+(1,1,2) or base+(2,1,1).
        return e.alongX ? e.base.offset(1, 1, 2) : e.base.offset(2, 1, 1);
    }

    private static boolean isSafeSpot(ServerLevel level, BlockPos pos) {
        return isSafeSpot(level, pos, false);
    }

    /**
     * A spot needs its own cell and the one above to be loaded air plus the cell below loaded;
     * requireGround also rejects air below.
     */
    private static boolean isSafeSpot(ServerLevel level, BlockPos pos, boolean requireGround) {
        if (!level.isLoaded(pos) || !level.isLoaded(pos.above()) || !level.isLoaded(pos.below())) return false;
        if (!level.getBlockState(pos).isAir() || !level.getBlockState(pos.above()).isAir()) return false;
        if (requireGround) return !level.getBlockState(pos.below()).isAir();
        return true;
    }

    /**
     * Returns the coordinates unchanged unless the block at or just above them lies in a
     * registered interior of this level; then returns the centre of a safe exit cell with y at its
     * floor.
     */
    public static double[] adjustOutOfPortal(ServerLevel level, double x, double y, double z) {
        BlockPos feet = BlockPos.containing(x, y, z);
        PortalSavedData data;
        try {
            data = PortalSavedData.get(level.getServer());
        } catch (Exception ignored) {
            return new double[] {x, y, z};
        }

        PortalSavedData.PortalEntry inside = data.findContaining(level, feet);
        // findContaining already tests feet and the cell above, so this second try reaches cells
        // up to two blocks above feet.
        if (inside == null) inside = data.findContaining(level, feet.above());
        if (inside == null) return new double[] {x, y, z};

        BlockPos safe = findSafeExit(level, inside);
        return new double[] { safe.getX() + 0.5, (double) safe.getY(), safe.getZ() + 0.5 };
    }

    /**
     * Interior cells are y 1..3 above base and 1..2 along the frame axis; e.g. base (10,64,5)
     * alongX with center (12,66,5) gives dx=2, dy=2, dz=0, which is inside.
     */
    public static boolean isInsideInterior(BlockPos center, BlockPos base, boolean alongX) {
        int dx = center.getX() - base.getX();
        int dy = center.getY() - base.getY();
        int dz = center.getZ() - base.getZ();
        if (dy < 1 || dy > 3) return false;
        if (alongX) return dz == 0 && dx >= 1 && dx <= 2;
        return dx == 0 && dz >= 1 && dz <= 2;
    }

    /**
     * Any unloaded block counts as invalid, so a frame crossing unloaded chunks is never treated
     * as complete.
     */
    public static boolean isValidPortalAt(ServerLevel level, BlockPos base, boolean alongX) {
        // Bottom and top rows of the frame, each block mossy
        for (int i = 0; i <= 3; i++) {
            if (!isMossy(level, alongX ? base.offset(i, 0, 0) : base.offset(0, 0, i))) return false;
            if (!isMossy(level, alongX ? base.offset(i, 4, 0) : base.offset(0, 4, i))) return false;
        }
        // Both side columns, y=0..4
        for (int j = 0; j <= 4; j++) {
            if (!isMossy(level, alongX ? base.offset(0, j, 0) : base.offset(0, j, 0))) return false;
            if (!isMossy(level, alongX ? base.offset(3, j, 0) : base.offset(0, j, 3))) return false;
        }
        // 6-block interior: exactly 2 horizontal x 3 vertical
        for (int ix = 1; ix <= 2; ix++) {
            for (int iy = 1; iy <= 3; iy++) {
                BlockPos p = alongX ? base.offset(ix, iy, 0) : base.offset(0, iy, ix);
                // Light blocks are accepted so a portal stays valid after placeLights has filled
                // it.
                if (!level.isLoaded(p) || !isInteriorOk(level, p)) return false;
            }
        }
        return true;
    }

    private static boolean isInteriorOk(ServerLevel level, BlockPos p) {
        BlockState state = level.getBlockState(p);
        return state.isAir() || state.is(Blocks.LIGHT);
    }

    public static void placeLights(ServerLevel level, BlockPos base, boolean alongX) {
        BlockState light = Blocks.LIGHT.defaultBlockState().setValue(LightBlock.LEVEL, LIGHT_LEVEL);
        for (int ix = 1; ix <= 2; ix++) {
            for (int iy = 1; iy <= 3; iy++) {
                BlockPos p = alongX ? base.offset(ix, iy, 0) : base.offset(0, iy, ix);
                if (!level.isLoaded(p)) continue;
                // Only air is replaced, so other blocks inside the frame stay; flag 3 notifies
                // neighbours and sends the change to clients.
                if (level.getBlockState(p).isAir()) {
                    level.setBlock(p, light, 3);
                }
            }
        }
    }

    public static void clearLights(ServerLevel level, BlockPos base, boolean alongX) {
        for (int ix = 1; ix <= 2; ix++) {
            for (int iy = 1; iy <= 3; iy++) {
                BlockPos p = alongX ? base.offset(ix, iy, 0) : base.offset(0, iy, ix);
                if (!level.isLoaded(p)) continue;
                // Removes any light block in the interior, whoever placed it; other blocks stay.
                if (level.getBlockState(p).is(Blocks.LIGHT)) {
                    level.setBlock(p, Blocks.AIR.defaultBlockState(), 3);
                }
            }
        }
    }

    public static void removePortalAndLights(MinecraftServer server, ServerLevel level, PortalSavedData.PortalEntry e) {
        try {
            // A failure to reach saved data is ignored, so the lights are still cleared.
            PortalSavedData data = PortalSavedData.get(server);
            data.removePortal(e.dim, e.base);
        } catch (Exception ignored) {
        }
        ServerLevel target = server.getLevel(e.dim);
        if (target == null) target = level;
        clearLights(target, e.base, e.alongX);
    }

    private static boolean isMossy(ServerLevel level, BlockPos pos) {
        if (!level.isLoaded(pos)) return false;
        return level.getBlockState(pos).is(Blocks.MOSSY_COBBLESTONE);
    }
}
