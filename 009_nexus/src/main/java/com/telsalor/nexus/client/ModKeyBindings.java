/*
 * declares the keybind category and the mapping that opens the skill tree, default N, which
 * ClientEvents polls each tick to open or close the tree screen.
 */
package com.telsalor.nexus.client;

import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;

import org.lwjgl.glfw.GLFW;

/** key bindings. */
public final class ModKeyBindings {
    private ModKeyBindings() {}

    /** the binding category shown in keybind settings. */
    public static final KeyMapping.Category SKILL_CATEGORY =
            new KeyMapping.Category(Identifier.parse("skill:main"));

    public static final KeyMapping OPEN_TREE =
            new KeyMapping("key.skill.open_tree", GLFW.GLFW_KEY_N, SKILL_CATEGORY);
}
