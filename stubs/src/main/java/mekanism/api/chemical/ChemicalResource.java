// Stand-in for Mekanism's ChemicalResource: a chemical without an amount, as the transfer API moves it.
package mekanism.api.chemical;

import net.minecraft.core.Holder;
import net.neoforged.neoforge.transfer.resource.Resource;

public final class ChemicalResource implements Resource {
    public static final ChemicalResource EMPTY = new ChemicalResource(null);
    private final Chemical chemical;

    private ChemicalResource(Chemical chemical) {
        this.chemical = chemical;
    }

    public static ChemicalResource of(Chemical chemical) {
        return chemical == null ? EMPTY : new ChemicalResource(chemical);
    }

    public Holder<Chemical> typeHolder() {
        return chemical.getAsHolder();
    }

    @Override
    public boolean isEmpty() {
        return chemical == null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ChemicalResource other && other.chemical == chemical;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(chemical);
    }
}
