package com.telsalor.nexus.points;

import com.telsalor.nexus.points.exploration.AbilityProc;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Cristal de Retorno: botão direito leva o jogador de volta à âncora de morte. Um cristal é
 * gasto só quando o teleporte acontece.
 */
public class ReturnCrystalItem extends Item {
    public ReturnCrystalItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        if (!(player instanceof ServerPlayer sp)) return InteractionResult.PASS;
        // teleportToAnchor tells the player why when there is no anchor; the crystal is kept then.
        if (!AbilityProc.teleportToAnchor(sp)) return InteractionResult.FAIL;
        stack.shrink(1);
        return InteractionResult.SUCCESS;
    }
}
