package com.telsalor.nexus.companion.modules;

import com.telsalor.nexus.companion.config.ModPetConfig;
import com.telsalor.nexus.companion.entities.custom.Pet;
import com.telsalor.nexus.companion.networking.ModMessages;
import com.telsalor.nexus.companion.networking.packet.OreHighlightDataPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;

/**
 * Module that highlights ores for the pet's owner.
 * It detects ores within its range and sends their positions to the owner.
 */
public class OreHighlightModule extends Module {
    /**
     * Block tag "c:ores"; blocks are matched through their built-in registry holder.
     */
    private static final String TYPE = "ore_highlight";
    private static final TagKey<Block> ORE_TAG = BlockTags.create(Identifier.fromNamespaceAndPath("c", "ores"));

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public void tick(Pet pet) {
        if (pet.level().isClientSide()) {
            return; // Client side does nothing
        }

        Player owner = pet.getOwnerPlayer();
        if (owner == null) {
            return;
        }

        // Get configuration
        int UpdateInterval = ModPetConfig.ModConfigBuilder.ORE_HIGHLIGHT_UPDATE_INTERVAL.get();

        // Calculate range based on pet level
        double baseRange = ModPetConfig.ModConfigBuilder.ORE_HIGHLIGHT_MODULE_RANGE.get();
        double rangePerLevel = ModPetConfig.ModConfigBuilder.ORE_HIGHLIGHT_MODULE_RANGE_PER_LEVEL.get();
        // Range grows linearly with pet level, e.g. base 8, 0.5 per level, level 10 gives 13
        // blocks.
        double range = baseRange + (pet.getLevel() * rangePerLevel);

        // Find ores in range
        List<BlockPos> orePositions = scanForOres(pet, range);

        // Send packet to player
        int color = ModPetConfig.ModConfigBuilder.ORE_HIGHLIGHT_MODULE_COLOR.get();

        // Carefully give buffer time for client rendering
        int moduleCount = Math.max(pet.getModuleManager().getModuleCount(), 1); // Ensure at least 1
        // Add extra buffer to prevent flickering between update intervals
        int duration = (UpdateInterval * moduleCount) + 5; // Add 5 tick buffer

        // Duration covers one full update cycle across all modules plus 5 ticks, e.g. interval 20
        // with 3 modules gives 65 ticks.
        OreHighlightDataPacket packet = new OreHighlightDataPacket(orePositions, color, duration);
        // The cast holds because the client side returned early, so the owner here is a server
        // player.
        ModMessages.sendToPlayer(packet, (ServerPlayer) owner);
    }

    /**
     * Scans for ore blocks within the specified range
     */
    private List<BlockPos> scanForOres(Pet pet, double range) {
        List<BlockPos> ores = new ArrayList<>();
        BlockPos centerPos = pet.blockPosition();
        // Rounded up so the cube encloses the whole sphere, e.g. range 4.5 scans -5..5, 11^3 =
        // 1331 positions.
        int rangeInt = (int) Math.ceil(range);

        for (int x = -rangeInt; x <= rangeInt; x++) {
            for (int y = -rangeInt; y <= rangeInt; y++) {
                for (int z = -rangeInt; z <= rangeInt; z++) {
                    BlockPos pos = centerPos.offset(x, y, z);

                    // Check if position is within range (spherical check)
                    if (pos.distSqr(centerPos) > range * range) {
                        // Cube corners outside the sphere are skipped; the boundary distance
                        // itself is kept.
                        continue;
                    }

                    // Check if block is an ore
                    Block block = pet.level().getBlockState(pos).getBlock();
                    if (block.builtInRegistryHolder().is(ORE_TAG)) {
                        ores.add(pos);
                    }
                }
            }
        }

        // May be empty; a packet is still sent every tick.
        return ores;
    }
}
