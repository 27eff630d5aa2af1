// Stand-in for Minecraft's FarmlandBlock: moisture 0..7, trampled back to dirt by a fall (NeoForge's trample event may cancel).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

public class FarmlandBlock extends Block {
    public static final IntegerProperty MOISTURE = BlockStateProperties.MOISTURE;
    public static final int MAX_MOISTURE = 7;

    public FarmlandBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(MOISTURE);
    }

    /** The host's hook when an entity lands on this block after falling. */
    public void fallOn(Level level, BlockState state, BlockPos pos, Entity entity, double fallDistance) {
        // Any living entity may trample here, while Minecraft also needs a player or the
        // mobGriefing rule and a large enough entity, and still deals fall damage.
        if (level.isClientSide() || !(entity instanceof LivingEntity)) return;
        if (level.random.nextFloat() >= fallDistance - 0.5) return;
        BlockEvent.FarmlandTrampleEvent event = new BlockEvent.FarmlandTrampleEvent(level, pos, state, fallDistance, entity);
        if (NeoForge.EVENT_BUS.post(event).isCanceled()) return;
        level.setBlock(pos, Blocks.DIRT.defaultBlockState(), 3);
    }
}
