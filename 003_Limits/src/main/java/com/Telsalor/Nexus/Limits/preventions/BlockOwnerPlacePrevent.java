package com.Telsalor.Nexus.Limits.preventions;

import com.Telsalor.Nexus.Limits.config.ModConfigs;
import com.Telsalor.Nexus.Limits.utils.GetID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * Records the placing player's name in the block entity's persistent data for blocks listed in
 * blockOwnerOnlyAccess.
 */
public class BlockOwnerPlacePrevent {
    // Constantes para as tags NBT dos dados customizados
    private static final String PLACER_OWNER_NICK_TAG = "infinity_owner_nick";

    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        // Obtem o bloco que está sendo colocado
        Block block = event.getState().getBlock();
        String blockId = GetID.getBlockID(block);
        BlockEntity be = event.getLevel().getBlockEntity(event.getPos());

        // Verifica se o block possui BlockEntities
        if (be == null) {
            return;
        }

        // Verifica se o bloco está na lista de blocos que precisam ter o dono
        if (ModConfigs.blockOwnerOnlyAccess.containsKey(blockId)) {
            String dimension = event.getLevel().dimension().identifier().toString();
            String requiredDimension = ModConfigs.blockOwnerOnlyAccess.get(blockId);
            if (ModConfigs.isAllowedInDimension(requiredDimension, dimension)){
                // Only players are recorded. The stored value is the name string, not a UUID, and
                // non-player placers leave no tag.
                if (event.getEntity() instanceof ServerPlayer) {
                    ServerPlayer player = (ServerPlayer) event.getEntity();
                    CompoundTag data = be.getPersistentData();
                    data.putString(PLACER_OWNER_NICK_TAG, player.getName().getString());
                }
            }
        }
    }
}
