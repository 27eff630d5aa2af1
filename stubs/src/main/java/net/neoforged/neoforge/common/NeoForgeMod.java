// Stand-in for NeoForge's NeoForgeMod: only what this project calls.
package net.neoforged.neoforge.common;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;

public final class NeoForgeMod {
    /** Above 0, the entity may fly as in creative. */
    public static final Holder<Attribute> CREATIVE_FLIGHT = Holder.direct(new Attribute("neoforge.creative_flight", 0.0));

    private NeoForgeMod() {
    }
}
