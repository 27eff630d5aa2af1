// Stand-in for NeoForge's RegisterKeyMappingsEvent: mods register their key mappings (for the controls list) and categories.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

import java.util.ArrayList;
import java.util.List;

public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {
    private final List<KeyMapping> mappings = new ArrayList<>();
    private final List<KeyMapping.Category> categories = new ArrayList<>();

    public void register(KeyMapping mapping) {
        // The mapping is only kept in this list; NeoForge adds it to the options' key mappings.
        mappings.add(mapping);
    }

    public void registerCategory(KeyMapping.Category category) {
        if (categories.contains(category)) throw new IllegalArgumentException("Category already registered: " + category.id());
        categories.add(category);
    }
}
