/*
 * Defines a directional machine block that owns a MinerBlockEntity, which holds the block's
 * inventory, owner and per-tick work. The block state carries FACING and a LIT level; placement
 * sets the facing, and rotation and mirroring keep it consistent. The block wires the entity in at
 * each stage: it creates it, records the placing player as owner, ticks it on one side only, and
 * drops its contents when the block is replaced. Using the block hands level, position and player
 * to CommonUpgrades.
 */
package com.Telsalor.Nexus.Miner.block.miner;

import com.Telsalor.Nexus.Miner.block.custom.common.CommonUpgrades;
import com.Telsalor.Nexus.Miner.block.entity.MinerBlockEntity;
import com.Telsalor.Nexus.Miner.block.entity.ModBlockEntities;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.BooleanOp;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MinerBlock extends BaseEntityBlock {
    /**
     * LIT accepts 0 to 17 inclusive, so it has 18 distinct values that a state may carry.
     */
    public static IntegerProperty LIT = IntegerProperty.m_61631_("lit", 0, 17);
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    public MinerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public VoxelShape m_5940_(BlockState pState, BlockGetter pLevel, BlockPos pPos, CollisionContext pContext) {
        // Every state gets the same outline, because the shape is rebuilt from fixed boxes and
        // ignores state and context.
        return makeShape();
    }

    /**
     * Coordinates are block fractions in sixteenths: a base from 0 to 2/16, an inset core from
     * 2/16 to 5/16 (1/16 to 15.01/16 on x and z), a thin plate from 3/16 to 4/16, and an upper
     * body from 5/16 to the top.
     */
    private VoxelShape makeShape(){
        VoxelShape shape = Shapes.m_83040_();

        shape = Shapes.m_83113_(shape, Shapes.m_83048_(0d, 3d/16d, 0d, 1d, 4d/16d, 1d), BooleanOp.f_82695_);
        shape = Shapes.m_83113_(shape, Shapes.m_83048_(0d, 5d/16d, 0d, 1d, 1d, 1d), BooleanOp.f_82695_);
        shape = Shapes.m_83113_(shape, Shapes.m_83048_(1d/16d, 2d/16d, 1d/16d, 15.01d/16d, 5d/16d, 15.01d/16d), BooleanOp.f_82695_);
        shape = Shapes.m_83113_(shape, Shapes.m_83048_(0d, 0d, 0d, 1d, 2d/16d, 1d), BooleanOp.f_82695_);

        return shape;
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // FACING is derived from the placement context's direction; LIT keeps its default from the
        // base state.
        return this.m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    public BlockState m_6943_(BlockState state, Mirror mirror) {
        // The mirror is turned into a rotation of the current facing and applied through the
        // state, so FACING is the only property it changes.
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Both properties must be registered here, or setting FACING or LIT on a state would fail.
        builder.m_61104_(new Property[]{FACING, MinerBlock.LIT});
    }

    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // The check compares block types, so a state change such as a new FACING or LIT value does
        // not drop the inventory; only replacing the block with a different block does.
        if (state.m_60734_() != newState.m_60734_()) {
            BlockEntity blockEntity = level.m_7702_(pos);
            if (blockEntity instanceof MinerBlockEntity) {
                ((MinerBlockEntity) blockEntity).drops();
            }
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    @Override
    public @NotNull InteractionResult m_6227_(@NotNull BlockState state, Level level, @NotNull BlockPos pos,
                                              @NotNull Player player, @NotNull InteractionHand hand, @NotNull BlockHitResult hit) {
        CommonUpgrades.setUpgrades(level, pos, player);
        // The result depends on the same level flag that disables ticking. setUpgrades runs on
        // both sides before the result is chosen.
        return InteractionResult.m_19078_(level.m_5776_());
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new MinerBlockEntity(pos, state);
    }

    public void spawnParticles(BlockState state, Level level, BlockPos pos, ParticleOptions source){
        // Emits one particle at the block's centre, offset by 0.5 on each axis, with zero
        // velocity.
        level.m_7106_(source, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 0, 0, 0);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> blockEntityType) {
        if(level.m_5776_()) {
            return null;
        }
        // A ticker is returned only when the requested type matches MINER_BE; the lambda forwards
        // each tick to the entity's own tick method.
        return m_152132_(blockEntityType, ModBlockEntities.MINER_BE.get(),
                (tickLevel, tickPos, tickState, entity) -> entity.tick(tickLevel, tickPos, tickState));
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, @org.jetbrains.annotations.Nullable LivingEntity placer, ItemStack stack) {
        // Only a player placer sets an owner, so blocks placed by other entities or with a null
        // placer get none.
        if(placer instanceof Player player){
            MinerBlockEntity minerBlockEntity = (MinerBlockEntity) level.m_7702_(pos);
            minerBlockEntity.setOwner(player);
        }
        super.m_6402_(level, pos, state, placer, stack);
    }

    @Override
    public void m_5871_(ItemStack stack, @Nullable BlockGetter level, List<Component> components, TooltipFlag flag) {
        // A held-key check picks between the full description key and the hint key telling the
        // player to press Shift.
        if(Screen.m_96638_()) {
            components.add(Component.m_237115_("item.infinity_nexus_miner.miner_description"));
        } else {
            components.add(Component.m_237115_("tooltip.infinity_nexus.pressShift"));
        }
        super.m_5871_(stack, level, components, flag);
    }
}
