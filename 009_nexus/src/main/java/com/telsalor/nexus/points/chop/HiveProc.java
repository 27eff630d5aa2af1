package com.telsalor.nexus.points.chop;

import com.telsalor.nexus.points.ProcForce;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

/** Hive Mind — a chopped trunk can spawn an angry bee, or drop a bee nest. Both outcomes
 * require the block to pass {@code isTree}. */
public final class HiveProc {

    private HiveProc() {}

    public static void apply(ChopContext ctx) {
        ServerPlayer player = ctx.player();
        ServerLevel level = ctx.level();
        boolean hasBee = ctx.bonus().has("chop_bee");
        boolean hasHive = ctx.bonus().has("chop_hive");
        // Forcing passes this gate with neither bonus, but each outcome below still needs its own
        // bonus and roll.
        boolean forced = ProcForce.isForcingBranch("chop");
        if (!hasBee && !hasHive && !forced) return;

        // Tree guard: only real (leaf-canopy) trees.
        if (!ChopUtil.isTree(level, ctx.pos())) return;

        // Bee and nest roll independently, so one break can give both.
        if (hasBee && ctx.roll(ctx.bonus().specialPct("chop_bee"))) {
            try {
                Entity bee = ChopUtil.spawnById(level, "minecraft:bee", ctx.pos().above());
                // Only a spawned Bee is angered and announced. A failed spawn produces nothing.
                if (bee instanceof net.minecraft.world.entity.animal.bee.Bee beeMob) {
                    beeMob.setTarget(player);
                    // If the anger timer fails, the target set above still stands.
                    try { beeMob.startPersistentAngerTimer(); } catch (Exception ignored) {}
                    player.sendSystemMessage(Component.translatable("skill.msg.bee_wrath"), true);
                    com.telsalor.nexus.points.BonusFx.pop(level, ctx.pos());
                }
            } catch (Exception ignored) {}
        }
        if (hasHive && ctx.roll(ctx.bonus().specialPct("chop_hive"))) {
            // Drop a bee nest above the trunk and report it to the player.
            ItemStack nest = new ItemStack(net.minecraft.world.level.block.Blocks.BEE_NEST.asItem());
            // The nest drops as an item one block above the trunk. logDrop reports it at the trunk
            // position.
            net.minecraft.world.level.block.Block.popResource(level, ctx.pos().above().immutable(), nest);
            ChopUtil.logDrop(player, level, ctx.pos(), nest);
        }
    }
}
