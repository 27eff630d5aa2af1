package com.Telsalor.Nexus.MiningDimension.command;

import com.Telsalor.Nexus.MiningDimension.portal.MossyPortal;
import com.Telsalor.Nexus.MiningDimension.world.dimension.ModDimensions;
import com.mojang.brigadier.CommandDispatcher;

import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/**
 * /miningenter, and the travel between the overworld and the mining dimension that portals share.
 */
public class MiningEnter {

    /**
     * Overworld block position the player left from, copied to the new player on respawn.
     */
    private static final String HOME_TAG = "infinity_mining_dimensionhomepos";

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("miningenter").executes(ctx -> {
            travel(ctx.getSource().getPlayerOrException());
            return 1;
        }));
    }

    /**
     * From the overworld: records the home position and arrives at the same coordinates in the
     * mining dimension. From the mining dimension: back to the recorded home, if there is one.
     */
    public static void travel(ServerPlayer player) {
        ServerLevel from = player.level();
        if (from.dimension().equals(Level.OVERWORLD)) {
            BlockPos pos = player.blockPosition();
            player.getPersistentData().putIntArray(HOME_TAG, new int[] {pos.getX(), pos.getY(), pos.getZ()});
            teleport(player, from.getServer().getLevel(ModDimensions.MINING_KEY), player.getX(), player.getY(), player.getZ());
        } else if (from.dimension().equals(ModDimensions.MINING_KEY)) {
            player.getPersistentData().getIntArray(HOME_TAG).ifPresent(home ->
                    teleport(player, from.getServer().overworld(), home[0] + 0.5, home[1], home[2] + 0.5));
        }
    }

    private static void teleport(ServerPlayer player, ServerLevel to, double x, double y, double z) {
        // The home lies inside the portal the player walked into, so arrival steps out beside it.
        double[] p = MossyPortal.adjustOutOfPortal(to, x, y, z);
        player.teleportTo(to, p[0], p[1], p[2], Set.of(), player.getYRot(), player.getXRot(), true);
    }
}
