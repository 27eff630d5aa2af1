// Stand-in for NeoForge's RegisterColorHandlersEvent: mod-bus events where mods add their colour handlers.
package net.neoforged.neoforge.client.event;

import java.util.List;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class RegisterColorHandlersEvent extends Event implements IModBusEvent {
    public static class BlockTintSources extends RegisterColorHandlersEvent {
        private final BlockColors blockColors;

        public BlockTintSources(BlockColors blockColors) {
            this.blockColors = blockColors;
        }

        /** The list order is the tint index each source answers for. */
        public void register(List<BlockTintSource> tintSources, Block... blocks) {
            blockColors.register(tintSources, blocks);
        }
    }
}
