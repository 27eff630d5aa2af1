// Stand-in for Mekanism's MekanismAPI: only the chemical registry.
package mekanism.api;

import mekanism.api.chemical.Chemical;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class MekanismAPI {
    public static final ResourceKey<Registry<Chemical>> CHEMICAL_REGISTRY_NAME =
            ResourceKey.createRegistryKey(Identifier.fromNamespaceAndPath("mekanism", "chemical"));
    public static final Registry<Chemical> CHEMICAL_REGISTRY = new MappedRegistry<>(CHEMICAL_REGISTRY_NAME, null);

    private MekanismAPI() {
    }
}
