// Stand-in for Minecraft's ServerPlayerGameMode: the host's block clicks, breaks and item uses, posting NeoForge's events.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;

public class ServerPlayerGameMode {
    private final ServerPlayer player;
    private GameType gameType = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public GameType getGameModeForPlayer() {
        return gameType;
    }

    public boolean changeGameModeForPlayer(GameType type) {
        if (type == gameType) return false;
        gameType = type;
        return true;
    }

    /** A left click on a block; false when the click event was cancelled. */
    public boolean handleBlockBreakAction(BlockPos pos, Direction face) {
        return !NeoForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player, pos, face,
                PlayerInteractEvent.LeftClickBlock.Action.START)).isCanceled();
    }

    /** Breaks a block as this player: the break event may cancel it, else the block is removed. */
    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = player.level();
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) return false;
        BreakBlockEvent event = NeoForge.EVENT_BUS.post(new BreakBlockEvent(level, pos, state, player));
        if (event.isCanceled()) return false;
        net.minecraft.world.level.block.entity.BlockEntity blockEntity = level.getBlockEntity(pos);
        if (!level.removeBlock(pos, false)) return false;
        if (!player.isCreative()) dropResources(level, pos, state, blockEntity, player.getMainHandItem());
        return true;
    }

    /** A survival break drops the block's loot with the tool used; NeoForge's drops event sees (and may cancel) them first. */
    private void dropResources(ServerLevel level, BlockPos pos, BlockState state, net.minecraft.world.level.block.entity.BlockEntity blockEntity, ItemStack tool) {
        java.util.List<net.minecraft.world.entity.item.ItemEntity> drops = new java.util.ArrayList<>();
        for (ItemStack stack : net.minecraft.world.level.block.Block.getDrops(state, level, pos, blockEntity, player, tool)) {
            drops.add(new net.minecraft.world.entity.item.ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
        }
        if (NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.level.BlockDropsEvent(level, pos, state, blockEntity, drops, player, tool)).isCanceled()) return;
        for (net.minecraft.world.entity.item.ItemEntity drop : drops) level.addFreshEntity(drop);
    }

    /** A right click on a block: the click event, then the block's use, then the item's use on the block. */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        PlayerInteractEvent.RightClickBlock event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, hit.getBlockPos(), hit));
        if (event.isCanceled()) return event.getCancellationResult();
        // NeoForge's first look of the held item, before the block is used.
        if (!stack.isEmpty() && !event.getUseItem().isFalse()) {
            InteractionResult first = stack.getItem().onItemUseFirst(stack, new UseOnContext(level, player, hand, stack, hit));
            if (first != InteractionResult.PASS) return first;
        }
        BlockPos pos = hit.getBlockPos();
        BlockState state = level.getBlockState(pos);
        // A sneaking player holding an item skips the block's own use unless the event forces it, as the host does.
        boolean bypass = player.isShiftKeyDown() && !stack.isEmpty();
        if (event.getUseBlock().isTrue() || (!bypass && !event.getUseBlock().isFalse())) {
            InteractionResult r = state.getBlock().use(stack, state, level, pos, player, hand, hit);
            if (r.consumesAction() || r instanceof InteractionResult.Fail) return r;
        }
        if (stack.isEmpty() || event.getUseItem().isFalse()) return InteractionResult.PASS;
        return stack.getItem().useOn(new UseOnContext(level, player, hand, stack, hit));
    }

    /** A right click with an item in the air. */
    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        // An item on cooldown cannot be used.
        if (player.getCooldowns().isOnCooldown(stack)) return InteractionResult.PASS;
        PlayerInteractEvent.RightClickItem event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, hand));
        if (event.isCanceled()) return event.getCancellationResult();
        return stack.getItem().use(level, player, hand);
    }
}
