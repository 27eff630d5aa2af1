// Stand-in for NeoForge's ICapabilityProvider: builds a capability for one object (stack or block entity) and context.
package net.neoforged.neoforge.capabilities;

@FunctionalInterface
public interface ICapabilityProvider<O, C, T> {
    T getCapability(O object, C context);
}
