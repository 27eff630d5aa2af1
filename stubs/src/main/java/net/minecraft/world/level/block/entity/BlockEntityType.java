// Stand-in for Minecraft's BlockEntityType: only what this project calls.
package net.minecraft.world.level.block.entity;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntityType<T extends BlockEntity> {
    public static final BlockEntityType<ChestBlockEntity> CHEST = register("chest", ChestBlockEntity::new, Blocks.CHEST);
    public static final BlockEntityType<BarrelBlockEntity> BARREL = register("barrel", BarrelBlockEntity::new, Blocks.BARREL);
    /**
     * Command and structure blocks get a plain BlockEntity here, not Minecraft's
     * CommandBlockEntity or StructureBlockEntity, so they hold no command or structure data.
     */
    public static final BlockEntityType<BlockEntity> COMMAND_BLOCK =
            register("command_block", (pos, state) -> new BlockEntity(BlockEntityType.COMMAND_BLOCK, pos, state), Blocks.COMMAND_BLOCK);
    public static final BlockEntityType<BlockEntity> STRUCTURE_BLOCK =
            register("structure_block", (pos, state) -> new BlockEntity(BlockEntityType.STRUCTURE_BLOCK, pos, state), Blocks.STRUCTURE_BLOCK);

    private final BlockEntitySupplier<? extends T> factory;
    private final Set<Block> validBlocks;

    public BlockEntityType(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks) {
        this.factory = factory;
        this.validBlocks = validBlocks;
    }

    public BlockEntityType(BlockEntitySupplier<? extends T> factory, Block... validBlocks) {
        this(factory, Set.of(validBlocks));
    }

    private static <T extends BlockEntity> BlockEntityType<T> register(String name, BlockEntitySupplier<T> factory, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, name, new BlockEntityType<>(factory, block));
    }

    public T create(BlockPos pos, BlockState state) {
        return factory.create(pos, state);
    }

    public boolean isValid(BlockState state) {
        return validBlocks.contains(state.getBlock());
    }

    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        T create(BlockPos pos, BlockState state);
    }
}
