/*
 * Gives a creative-mode player one refund token or one point for a branch, writing the new
 * SkillPoints back to the POINTS attachment and confirming with an overlay message and chime.
 */
package com.telsalor.nexus.points;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Creative-mode convenience grants:
 * a banked point / a refund token, capped like anything earned.
 */
public final class CreativeGrants {
    private CreativeGrants() {}

    public static void give(ServerPlayer player, String branch, String kind) {
        // Non-creative players get nothing, with no message.
        if (!player.isCreative()) return;
        SkillPoints wallet = player.getData(ModAttachments.POINTS);
        if ("refund".equals(kind)) {
            player.setData(ModAttachments.POINTS, wallet.addRefund(branch, 1));
            player.sendOverlayMessage(Component
                    .translatable("skill.msg.creative_refund", Branches.name(branch)));
            com.telsalor.nexus.points.BonusFx.chime(player);
        } else if ("points".equals(kind)) {
            // The point goes through PointCap.clamp with the server's tree, so it obeys the same
            // cap as earned points.
            player.setData(ModAttachments.POINTS, PointCap.clamp(wallet,
                    ServerTree.get(player.level().getServer()), branch, 1));
            player.sendOverlayMessage(Component
                    .translatable("skill.msg.creative_point"));
            com.telsalor.nexus.points.BonusFx.chime(player);
        }
    }
}
