// Stand-in for Minecraft's ModelTemplate: a model file built from a parent and its textures.
package net.minecraft.client.data.models.model;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Optional;

import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.resources.Identifier;

public class ModelTemplate {
    private final Optional<Identifier> model;
    private final Optional<String> suffix;
    private final TextureSlot[] requiredSlots;

    public ModelTemplate(Optional<Identifier> model, Optional<String> suffix, TextureSlot... requiredSlots) {
        this.model = model;
        this.suffix = suffix;
        this.requiredSlots = requiredSlots;
    }

    /** The location of the model made for target: target's location plus the template's suffix. */
    public Identifier location(Identifier target) {
        return suffix.map(s -> Identifier.fromNamespaceAndPath(target.getNamespace(), target.getPath() + s)).orElse(target);
    }

    /** Fills every required slot with the same texture. */
    public Map<TextureSlot, Material> textures(Identifier texture) {
        Map<TextureSlot, Material> map = new java.util.LinkedHashMap<>();
        for (TextureSlot slot : requiredSlots) map.put(slot, new Material(texture));
        return map;
    }

    /** The model file: its parent and its textures. */
    public JsonObject createBaseTemplate(Identifier location, Map<TextureSlot, Material> textures) {
        JsonObject json = new JsonObject();
        model.ifPresent(parent -> json.addProperty("parent", parent.toString()));
        if (!textures.isEmpty()) {
            JsonObject textureJson = new JsonObject();
            textures.forEach((slot, material) -> textureJson.addProperty(slot.getId(), material.texture().toString()));
            json.add("textures", textureJson);
        }
        return json;
    }
}
