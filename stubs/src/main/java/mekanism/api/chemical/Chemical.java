// Stand-in for Mekanism's Chemical: a kind of gas, known by its id in MekanismAPI.CHEMICAL_REGISTRY.
package mekanism.api.chemical;

import mekanism.api.MekanismAPI;
import net.minecraft.core.Holder;

public class Chemical {
    public Holder<Chemical> getAsHolder() {
        return MekanismAPI.CHEMICAL_REGISTRY.wrapAsHolder(this);
    }

    @Override
    public String toString() {
        return "Chemical{" + MekanismAPI.CHEMICAL_REGISTRY.getKey(this) + "}";
    }
}
