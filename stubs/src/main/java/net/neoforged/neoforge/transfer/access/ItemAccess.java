// Stand-in for NeoForge's ItemAccess: where an item stack being looked at lives (the context of item capabilities).
package net.neoforged.neoforge.transfer.access;

public interface ItemAccess {
}
