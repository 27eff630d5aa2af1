// Stand-in for Mekanism's IChemicalHandler: a block's chemical storage, moved through the NeoForge transfer API.
package mekanism.api.chemical;

import net.neoforged.neoforge.transfer.ResourceHandler;

public interface IChemicalHandler extends ResourceHandler<ChemicalResource> {
}
