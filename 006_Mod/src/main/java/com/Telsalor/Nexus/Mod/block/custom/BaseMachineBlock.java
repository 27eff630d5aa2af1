/*
 * Links a machine block to the block entity its supplier makes and routes its right-clicks. An
 * item click first tries to stock an empty display; an empty-hand click first tries to empty a
 * filled display, and otherwise opens the block entity's menu. Item moves run only on the server,
 * while both sides report success.
 */
package com.Telsalor.Nexus.Mod.block.custom;

import com.Telsalor.Nexus.Mod.block.entity.DisplayBlockEntity;
import com.mojang.serialization.MapCodec;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * A machine block: it owns a block entity of the given type, opens that block entity's menu when
 * it has one, and carries the description lines its item shows. An empty display takes one of the
 * held item on show and gives it back to an empty hand.
 */
public class BaseMachineBlock extends BaseEntityBlock {
    /**
     * Read only when a block entity is created, so the type need not exist yet when the block is
     * built.
     */
    private final Supplier<? extends BlockEntityType<?>> type;
    private final String[] description;

    public BaseMachineBlock(Properties properties, Supplier<? extends BlockEntityType<?>> type, String... description) {
        super(properties);
        this.type = type;
        this.description = description;
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        // The codec carries no fields and always decodes to this same block instance.
        return MapCodec.unit(this);
    }

    /** The item's description lines, or null when the block has none. */
    public String[] getDescription() {
        // Empty varargs give null, so callers must test for null rather than for length.
        return description.length == 0 ? null : description;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return type.get().create(pos, state);
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Only a display whose shown stack is empty takes an item; anything else falls through to
        // the default handling below.
        if (level.getBlockEntity(pos) instanceof DisplayBlockEntity display && display.getRenderStack().isEmpty()) {
            // split(1) takes one item off the held stack and puts it in slot 0, so a held stack of
            // 12 leaves 11 in hand.
            if (!level.isClientSide()) display.getItemHandler(null).setItem(0, stack.split(1));
            return InteractionResult.SUCCESS;
        }
        return super.useItemOn(stack, state, level, pos, player, hand, hit);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (level.getBlockEntity(pos) instanceof DisplayBlockEntity display && !display.getRenderStack().isEmpty()) {
            if (!level.isClientSide()) {
                ItemStack shown = display.getItemHandler(null).removeItem(0, display.getRenderStack().getCount());
                // When the inventory cannot take it all, whatever is left in shown drops at the
                // block.
                if (!player.getInventory().add(shown)) Block.popResource(level, pos, shown);
            }
            return InteractionResult.SUCCESS;
        }
        // Blocks with no menu return PASS so the interaction can be handled elsewhere.
        if (!(level.getBlockEntity(pos) instanceof MenuProvider provider)) {
            return InteractionResult.PASS;
        }
        // Only the server side opens the menu; the client still returns SUCCESS.
        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.openMenu(provider, pos);
        }
        return InteractionResult.SUCCESS;
    }
}
