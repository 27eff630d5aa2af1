/*
 * Holds a static, per-type lookup of texture paths under the companion namespace, filled once in
 * the static initializer. The renderer queries it each frame with the render state's pet type and
 * gets the default texture for any type without an entry.
 */
package com.telsalor.nexus.companion.entities.client;

import com.telsalor.nexus.companion.entities.custom.PetType;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

/* manager for pet textures */
public class PetTextureManager {
    /**
     * An EnumMap never accepts a null key, and looking one up simply finds nothing, so a null type
     * also ends in the default fallback below.
     */
    private static final Map<PetType, Identifier> TEXTURE_LOCATIONS = new EnumMap<>(PetType.class);

    static {
        // register texture for each pet type
        TEXTURE_LOCATIONS.put(
                PetType.DEFAULT,
                Identifier.fromNamespaceAndPath("infinity_nexus_companion", "textures/entity/pet_default.png")
        );
        TEXTURE_LOCATIONS.put(
                PetType.ALIEN,
                Identifier.fromNamespaceAndPath("infinity_nexus_companion", "textures/entity/pet_alien.png")
        );
        TEXTURE_LOCATIONS.put(
                PetType.ORB,
                Identifier.fromNamespaceAndPath("infinity_nexus_companion", "textures/entity/pet_orb.png")
        );
        TEXTURE_LOCATIONS.put(
                PetType.SHIP,
                Identifier.fromNamespaceAndPath("infinity_nexus_companion", "textures/entity/pet_ship.png")
        );
        TEXTURE_LOCATIONS.put(
                PetType.CUBE,
                Identifier.fromNamespaceAndPath("infinity_nexus_companion", "textures/entity/pet_cube.png")
        );
        TEXTURE_LOCATIONS.put(
                PetType.ROBOT,
                Identifier.fromNamespaceAndPath("infinity_nexus_companion", "textures/entity/pet_robot.png")
        );
    }

    /* get texture location for pet type */
    public static Identifier getTextureLocation(PetType petType) {
        // The fallback argument is computed on every call, even when the type has an entry. It
        // relies on DEFAULT being registered above; without that entry, an unregistered type would
        // get null.
        return TEXTURE_LOCATIONS.getOrDefault(petType, TEXTURE_LOCATIONS.get(PetType.DEFAULT));
    }
}
