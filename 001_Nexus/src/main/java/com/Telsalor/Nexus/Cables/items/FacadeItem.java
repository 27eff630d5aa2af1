/*
 * A facade item that stores a copied block state in a data component and shows that block's name
 * as its own. Clicking a block in the main hand copies a filtered version of the clicked state.
 * Sneak-using in the main hand clears a stored state. Both actions return FAIL while covers are
 * disabled in CableConfig. On the client they stop after returning SUCCESS, so the component is
 * changed and the overlay message sent only on the server.
 */
package com.Telsalor.Nexus.Cables.items;

import com.Telsalor.Nexus.Cables.components.ModDataComponents;
import com.Telsalor.Nexus.Cables.config.CableConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.jetbrains.annotations.Nullable;

public class FacadeItem extends Item {
    public FacadeItem(Properties properties) {
        super(properties);
    }

    /**
     * Returns null when the stack has no FACADE_STATE component, which callers treat as an empty
     * facade.
     */
    @Nullable
    public static BlockState getState(ItemStack stack) {
        return stack.get(ModDataComponents.FACADE_STATE.get());
    }

    /**
     * Builds a new facade stack that already holds the given state, without the checks that copyOf
     * applies.
     */
    public static ItemStack createStack(BlockState state) {
        var stack = new ItemStack(ModItems.FACADE.get());
        stack.set(ModDataComponents.FACADE_STATE.get(), state);
        return stack;
    }

    /**
     * Returns null for air, block-entity blocks, liquids and any state that is not rendered as a
     * plain model. Otherwise it returns the state with WATERLOGGED and POWERED forced to false
     * where the block has them, so a waterlogged slab is stored as a dry slab.
     */
    @Nullable
    public static BlockState copyOf(BlockState state) {
        if (state.isAir() || state.hasBlockEntity() || state.getBlock() instanceof LiquidBlock) {
            return null;
        }
        if (state.getRenderShape() != RenderShape.MODEL) {
            return null;
        }
        var copy = state;
        if (copy.hasProperty(BlockStateProperties.WATERLOGGED)) {
            copy = copy.setValue(BlockStateProperties.WATERLOGGED, false);
        }
        if (copy.hasProperty(BlockStateProperties.POWERED)) {
            copy = copy.setValue(BlockStateProperties.POWERED, false);
        }
        return copy;
    }

    /**
     * Clearing needs the main hand, sneaking and a stored state. Without any of these it returns
     * PASS before the covers setting is checked.
     */
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (hand != InteractionHand.MAIN_HAND) {
            return InteractionResult.PASS;
        }
        if (!player.isShiftKeyDown()) {
            return InteractionResult.PASS;
        }
        var stack = player.getItemInHand(hand);
        if (getState(stack) == null) {
            return InteractionResult.PASS;
        }
        if (!CableConfig.coversEnabled()) {
            return InteractionResult.FAIL;
        }
        // The client reports success without touching the stack, and the server does the removal
        // and message.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        stack.remove(ModDataComponents.FACADE_STATE.get());
        player.sendOverlayMessage(Component.translatable("item.infinity_nexus_cables.facade.cleared"));
        return InteractionResult.SUCCESS;
    }

    /**
     * Copying a block runs only in the main hand with covers enabled and a non-null player.
     */
    public InteractionResult useOn(UseOnContext context) {
        if (context.getHand() != InteractionHand.MAIN_HAND) {
            return InteractionResult.PASS;
        }
        if (!CableConfig.coversEnabled()) {
            return InteractionResult.FAIL;
        }
        var player = context.getPlayer();
        if (player == null) {
            return InteractionResult.PASS;
        }
        var stack = context.getItemInHand();
        // A facade that already holds a block only copies a new one while sneaking.
        if (getState(stack) != null && !player.isShiftKeyDown()) {
            return InteractionResult.PASS;
        }
        // Both the level's interaction permission at the clicked position and the player's
        // item-use permission on that face must pass.
        if (!context.getLevel().mayInteract(player, context.getClickedPos())
                || !player.mayUseItemAt(context.getClickedPos(), context.getClickedFace(), stack)) {
            return InteractionResult.FAIL;
        }
        var copy = copyOf(context.getLevel().getBlockState(context.getClickedPos()));
        if (copy == null) {
            return InteractionResult.FAIL;
        }
        // Copying is refused with FAIL before this side check when copyOf rejects the clicked
        // state.
        if (context.getLevel().isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        // Writing the component replaces any previously stored state, which is reached only while
        // sneaking.
        stack.set(ModDataComponents.FACADE_STATE.get(), copy);
        player.sendOverlayMessage(Component.translatable("item.infinity_nexus_cables.facade.copied",
                copy.getBlock().getName()));
        return InteractionResult.SUCCESS;
    }

    /**
     * Returning true lets the clicked block still handle a sneaking click, instead of the held
     * item skipping the block's interaction.
     */
    public boolean doesSneakBypassUse(ItemStack stack, LevelReader level, BlockPos pos, Player player) {
        return true;
    }

    /**
     * Empty facades keep the default item name, and filled ones use a translated name built from
     * the stored block's name.
     */
    @Override
    public Component getName(ItemStack stack) {
        var state = getState(stack);
        if (state == null) {
            return super.getName(stack);
        }
        return Component.translatable("item.infinity_nexus_cables.facade.named", state.getBlock().getName());
    }
}
