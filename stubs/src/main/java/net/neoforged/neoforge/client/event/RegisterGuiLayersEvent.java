// Stand-in for NeoForge's RegisterGuiLayersEvent: mods add HUD layers in order around the vanilla ones; the host draws them each frame in that order.
package net.neoforged.neoforge.client.event;

import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.gui.GuiLayer;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RegisterGuiLayersEvent extends Event implements IModBusEvent {
    /**
     * Only these two vanilla layers can be ordered against here, where NeoForge starts from the
     * full vanilla layer list; registerAbove with any other name throws at indexOf.
     */
    private final List<Identifier> order = new ArrayList<>(List.of(VanillaGuiLayers.HOTBAR, VanillaGuiLayers.CHAT));
    private final Map<Identifier, GuiLayer> layers = new LinkedHashMap<>();

    public void registerAboveAll(Identifier id, GuiLayer layer) {
        add(order.size(), id, layer);
    }

    public void registerAbove(Identifier other, Identifier id, GuiLayer layer) {
        add(indexOf(other) + 1, id, layer);
    }

    private int indexOf(Identifier other) {
        int index = order.indexOf(other);
        if (index < 0) throw new IllegalArgumentException("Attempted to order against an unregistered layer " + other);
        return index;
    }

    private void add(int index, Identifier id, GuiLayer layer) {
        if (order.contains(id)) throw new IllegalArgumentException("Layer already registered: " + id);
        order.add(index, id);
        layers.put(id, layer);
    }

    /** The mod layers in drawing order (the host's read). */
    public List<GuiLayer> layers() {
        List<GuiLayer> out = new ArrayList<>();
        for (Identifier id : order) if (layers.containsKey(id)) out.add(layers.get(id));
        return out;
    }
}
