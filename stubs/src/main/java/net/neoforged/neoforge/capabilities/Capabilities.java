// Stand-in for NeoForge's Capabilities: the capabilities this project looks up.
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.fluid.FluidResource;

public final class Capabilities {
    private Capabilities() {
    }

    public static final class Fluid {
        public static final BlockCapability<ResourceHandler<FluidResource>, Direction> BLOCK = BlockCapability.create(name("fluid_handler"));
        public static final ItemCapability<ResourceHandler<FluidResource>, ItemAccess> ITEM = ItemCapability.create(name("fluid_handler_item"));

        private Fluid() {
        }
    }

    private static Identifier name(String path) {
        return Identifier.fromNamespaceAndPath("neoforge", path);
    }
}
