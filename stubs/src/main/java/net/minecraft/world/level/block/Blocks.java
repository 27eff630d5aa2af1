// Stand-in for Minecraft's Blocks: the vanilla blocks this project names, registered with their ids.
package net.minecraft.world.level.block;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Fluids;

public final class Blocks {
    public static final Block AIR = register("air", AirBlock::new);
    public static final Block STONE = register("stone", Block::new);
    public static final Block DIRT = register("dirt", Block::new);
    public static final Block COBBLESTONE = register("cobblestone", Block::new);
    public static final Block MOSSY_COBBLESTONE = register("mossy_cobblestone", Block::new);
    public static final Block GLASS = register("glass", Block::new);
    public static final Block OAK_PLANKS = register("oak_planks", Block::new);
    public static final Block BARRIER = register("barrier", Block::new);
    public static final Block LIGHT = register("light", LightBlock::new);
    public static final Block WATER = register("water", p -> new LiquidBlock(Fluids.WATER, p));
    public static final Block LAVA = register("lava", p -> new LiquidBlock(Fluids.LAVA, p));
    public static final Block CHEST = register("chest", ChestBlock::new);
    public static final Block COMMAND_BLOCK = register("command_block", CommandBlock::new);
    public static final Block STRUCTURE_BLOCK = register("structure_block", StructureBlock::new);

    private Blocks() {
    }

    private static Block register(String name, Function<BlockBehaviour.Properties, Block> factory) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.BLOCK, key.identifier(), factory.apply(BlockBehaviour.Properties.of().setId(key)));
    }
}
