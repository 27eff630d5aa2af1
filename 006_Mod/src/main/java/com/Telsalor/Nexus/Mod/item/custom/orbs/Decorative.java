/*
 * A sneak-use tool that replaces a connected, exposed surface of the clicked block's type with the
 * block held in the offhand. onItemUseFirst checks a config flag and the side. On the client it
 * only claims the click; on the server, sneaking runs performDecoration. That method gathers
 * positions with findVisibleBlocks, a flood fill that keeps only blocks for which isExposed finds
 * an open face. It then breaks each position through the player's game mode, places the offhand
 * item there, and reports how many it replaced. range caps how many positions are gathered, while
 * stage only appears in the tooltip.
 */
package com.Telsalor.Nexus.Mod.item.custom.orbs;

import com.Telsalor.Nexus.Mod.config.ConfigUtils;
import com.Telsalor.Nexus.Mod.item.ModToolTiers;
import com.Telsalor.Nexus.Mod.item.custom.PaxelItem;

import java.util.LinkedList;
import java.util.Queue;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Unit;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class Decorative extends PaxelItem {
    private final int range;
    private final int stage;

    public Decorative(Properties pProperties, int stage, int range) {
        // The unbreakable component and a stack size of 64 are added to the properties before they
        // reach PaxelItem, so every instance gets them.
        super(ModToolTiers.ORB, pProperties.component(DataComponents.UNBREAKABLE, Unit.INSTANCE).stacksTo(64), Component.empty(), false);
        this.range = range;
        this.stage = stage;
    }

    @Override
    public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) {
        // When the config disables the orb, the use fails on both sides before any other check.
        if (!ConfigUtils.enable_decorative_orb) {
            return InteractionResult.FAIL;
        }

        Player player = context.getPlayer();
        Level level = context.getLevel();

        // A use with no player falls back to the inherited paxel behaviour.
        if (player == null) {
            return super.onItemUseFirst(stack, context);
        }

        if (level.isClientSide()) {
            // The client claims the click only when sneaking with something in the offhand.
            // Sneaking with an empty offhand still goes to super here, although the server answers
            // that case with a message.
            if (player.isShiftKeyDown() && !player.getOffhandItem().isEmpty()) {
                // Apenas previne o comportamento no cliente, sem processamento
                return InteractionResult.SUCCESS;
            }
            return super.onItemUseFirst(stack, context);
        }

        // Processa apenas no servidor
        if (player.isShiftKeyDown()) {
            performDecoration(context, player);
            return InteractionResult.SUCCESS;
        }

        return super.onItemUseFirst(stack, context);
    }

    private void performDecoration(UseOnContext context, Player player) {
        // This counts only positions whose break succeeded and left a replaceable spot. The
        // placement result that follows is not checked.
        int replacementCount = 0;


        // Ensure that this logic is only executed on the server
        if (player instanceof ServerPlayer) {
            ServerPlayer serverPlayer = (ServerPlayer) player;

            // Cast level to ServerLevel
            ServerLevel level = (ServerLevel) context.getLevel();
            BlockPos center = context.getClickedPos();
            BlockState targetState = level.getBlockState(center);
            // This is the live offhand stack, and placement draws from this same stack.
            ItemStack replacementStack = player.getOffhandItem();

            if (replacementStack.isEmpty()) {
                player.sendSystemMessage(Component.translatable("message.orb.need_offhand_block"));
                return;
            }

            // Block.byItem yields AIR for items that are not blocks, so tools or food in the
            // offhand are rejected here.
            Block replacementBlock = Block.byItem(replacementStack.getItem());
            if (replacementBlock == Blocks.AIR) {
                player.sendSystemMessage(Component.translatable("message.orb.invalid_block"));
                return;
            }

            // range is passed as maxBlocks. With range 5, at most five positions are changed per
            // use.
            Queue<BlockPos> visibleBlocks = findVisibleBlocks(center, targetState, level, range);
            if (visibleBlocks.isEmpty()) {
                player.sendSystemMessage(Component.translatable("message.orb.no_visible_blocks"));
                return;
            }

            for (BlockPos pos : visibleBlocks) {
                // Positions the player may not modify with this stack are skipped without being
                // broken.
                if (!player.mayUseItemAt(pos, context.getClickedFace(), replacementStack)) {
                    continue;
                }

                BlockState currentState = level.getBlockState(pos);
                Block replacementBlockState = Block.byItem(replacementStack.getItem());
                // Blocks that already match the replacement are left alone. If the clicked block
                // is the same type as the offhand block, nothing is replaced and the count stays
                // 0.
                if (currentState.is(replacementBlockState)) {
                    continue;
                }

                Vec3 hitVec = Vec3.atCenterOf(pos);
                // The hit is aimed at the centre of the broken position. Because that spot is
                // replaceable after the break, placement goes into pos itself rather than next to
                // it.
                BlockHitResult hitResult = new BlockHitResult(hitVec, context.getClickedFace(), pos, false);

                // This is checked before destroyBlock, so once the offhand runs out no further
                // blocks are broken. The loop keeps going but skips the rest.
                if (!(player.getOffhandItem().getCount() > 0)) {
                    continue;
                }

                // destroyBlock goes through normal player breaking and returns false when the
                // break is refused. Placement happens only when the break succeeds and the spot is
                // then replaceable.
                if (serverPlayer.gameMode.destroyBlock(pos) && level.getBlockState(pos).canBeReplaced()) {
                    replacementCount++;
                    serverPlayer.gameMode.useItemOn(serverPlayer, player.level(), replacementStack, InteractionHand.OFF_HAND, hitResult);
                }
            }

            player.sendSystemMessage(Component.translatable("message.orb.blocks_replaced", replacementCount));
        }
    }

    /**
     * This is a breadth-first flood fill from the clicked block. A position is accepted only if it
     * has the same Block type and is exposed, so an unexposed start returns an empty queue.
     * Neighbours are queued without a visited set. Face neighbours are queued by both loops below,
     * and the contains check drops those repeats when they are dequeued.
     */
    private Queue<BlockPos> findVisibleBlocks(BlockPos start, BlockState targetState, ServerLevel level, int maxBlocks) {
        Queue<BlockPos> toProcess = new LinkedList<>();
        Queue<BlockPos> result = new LinkedList<>();
        toProcess.add(start);

        // The fill ends when maxBlocks positions are collected or when the connected exposed
        // region runs out. A range of 0 always yields an empty result.
        while (!toProcess.isEmpty() && result.size() < maxBlocks) {
            BlockPos current = toProcess.poll();

            if (!level.isLoaded(current)) continue;

            BlockState state = level.getBlockState(current);
            // Only the Block is compared, not the full state, so rotated or otherwise varied
            // states of the same block all match.
            if (!state.is(targetState.getBlock())) continue;

            // Verifica se o bloco está exposto ao ar
            if (!isExposed(current, level)) continue;

            if (result.contains(current)) continue;

            result.add(current);

            // Adiciona vizinhos para processamento
            for (Direction dir : Direction.values()) {
                BlockPos neighbor = current.relative(dir);
                BlockState neighborState = level.getBlockState(neighbor);
                if (neighborState.is(targetState.getBlock()) && isExposed(neighbor, level)) {
                    toProcess.add(neighbor);
                }
            }

            // Adiciona diagonais
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        if (dx == 0 && dy == 0 && dz == 0) continue;

                        BlockPos neighbor = current.offset(dx, dy, dz);
                        BlockState neighborState = level.getBlockState(neighbor);
                        if (neighborState.is(targetState.getBlock()) && isExposed(neighbor, level)) {
                            toProcess.add(neighbor);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * A position counts as exposed when at least one of its six face neighbours is air or
     * replaceable. A block fully enclosed by solid blocks is never selected.
     */
    private boolean isExposed(BlockPos pos, ServerLevel level) {
        for (Direction dir : Direction.values()) {
            BlockPos neighbor = pos.relative(dir);
            BlockState neighborState = level.getBlockState(neighbor);
            if (neighborState.isAir() || neighborState.canBeReplaced()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void appendHoverText(ItemStack pStack, TooltipContext pTooltipContext, TooltipDisplay tooltipDisplay, Consumer<Component> pTooltipAdder, TooltipFlag pIsAdvanced) {
        // The description lines appear only while the orb is enabled. Holding shift adds a line
        // with the config state, and the stage line is always shown.
        if (ConfigUtils.enable_decorative_orb) {
            pTooltipAdder.accept(Component.translatable("tooltip.infinity_nexus_mod.orb.title"));
            pTooltipAdder.accept(Component.translatable("tooltip.infinity_nexus.orb_description"));
            pTooltipAdder.accept(Component.translatable("tooltip.infinity_nexus.orb_description_1"));
            pTooltipAdder.accept(Component.translatable("tooltip.infinity_nexus.orb_description_2"));
            pTooltipAdder.accept(Component.translatable("tooltip.infinity_nexus.orb_description_3"));
            pTooltipAdder.accept(Component.translatable("tooltip.infinity_nexus.orb_range").append(Component.literal(" " + range)));
        }
        if (Minecraft.getInstance().hasShiftDown()) {
            pTooltipAdder.accept(Component.literal("This orb is actually " + (ConfigUtils.enable_decorative_orb ? "enabled" : "disabled") + " in the config."));
        }
        pTooltipAdder.accept(Component.translatable("tooltip.infinity_nexus.orb_stage").append(Component.literal(" " + stage)));
        super.appendHoverText(pStack, pTooltipContext, tooltipDisplay, pTooltipAdder, pIsAdvanced);
    }
}
