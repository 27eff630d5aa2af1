// Stand-in for NeoForge's Capabilities: the capabilities this project looks up.
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.Container;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.level.block.AbstractCauldronBlock;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.fluid.CauldronWrapper;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.item.VanillaContainerWrapper;
import net.neoforged.neoforge.transfer.item.WorldlyContainerWrapper;

public final class Capabilities {
    private Capabilities() {
    }

    public static final class Fluid {
        /** Cauldrons hold one bucket of fluid, as NeoForge wraps them. */
        public static final BlockCapability<ResourceHandler<FluidResource>, Direction> BLOCK = BlockCapability.<ResourceHandler<FluidResource>, Direction>create(name("fluid_handler"))
                .withVanillaBlockProvider((level, pos, state, blockEntity, side) ->
                        state.getBlock() instanceof AbstractCauldronBlock ? new CauldronWrapper(level, pos) : null);
        public static final ItemCapability<ResourceHandler<FluidResource>, ItemAccess> ITEM = ItemCapability.create(name("fluid_handler_item"));

        private Fluid() {
        }
    }

    public static final class Item {
        /** Vanilla containers (chests, barrels, hoppers...) are wrapped as NeoForge does for them. */
        public static final BlockCapability<ResourceHandler<ItemResource>, Direction> BLOCK = BlockCapability.<ResourceHandler<ItemResource>, Direction>create(name("item_handler"))
                .withVanillaProvider((blockEntity, side) -> blockEntity instanceof WorldlyContainer worldly
                        ? new WorldlyContainerWrapper(worldly, side)
                        : blockEntity instanceof Container container ? VanillaContainerWrapper.of(container) : null);
        public static final ItemCapability<ResourceHandler<ItemResource>, ItemAccess> ITEM = ItemCapability.create(name("item_handler_item"));

        private Item() {
        }
    }

    public static final class Energy {
        public static final BlockCapability<EnergyHandler, Direction> BLOCK = BlockCapability.create(name("energy_handler"));
        public static final ItemCapability<EnergyHandler, ItemAccess> ITEM = ItemCapability.create(name("energy_handler_item"));

        private Energy() {
        }
    }

    private static Identifier name(String path) {
        return Identifier.fromNamespaceAndPath("neoforge", path);
    }
}
