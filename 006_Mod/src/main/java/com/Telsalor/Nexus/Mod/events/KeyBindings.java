/*
 * Builds the mod's default keyboard bindings once, when the class initializes, as static constants
 * that share one settings category and the in-game conflict context.
 */
package com.Telsalor.Nexus.Mod.events;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

import org.lwjgl.glfw.GLFW;

/**
 * The mod's key mappings: structure preview moves and rotation, and the toolkit collect key.
 * ModEventClientBusEvents registers them.
 */
public class KeyBindings {
    /**
     * This must stay declared above the mappings, because static fields initialize in order and
     * key() would otherwise pass a null category.
     */
    public static final KeyMapping.Category INFINITY_NEXUS_CATEGORY =
            new KeyMapping.Category(Identifier.fromNamespaceAndPath("infinity_nexus_mod", "infinity_nexus"));

    /**
     * Each name becomes a translation key: "preview_move_forward" gives
     * "key.infinity_nexus_mod.preview_move_forward". The GLFW code is only the default, which
     * players can rebind.
     */
    public static final KeyMapping PREVIEW_MOVE_FORWARD = key("preview_move_forward", GLFW.GLFW_KEY_UP);
    public static final KeyMapping PREVIEW_MOVE_BACKWARD = key("preview_move_backward", GLFW.GLFW_KEY_DOWN);
    public static final KeyMapping PREVIEW_MOVE_LEFT = key("preview_move_left", GLFW.GLFW_KEY_LEFT);
    public static final KeyMapping PREVIEW_MOVE_RIGHT = key("preview_move_right", GLFW.GLFW_KEY_RIGHT);
    public static final KeyMapping PREVIEW_MOVE_UP = key("preview_move_up", GLFW.GLFW_KEY_PAGE_UP);
    public static final KeyMapping PREVIEW_MOVE_DOWN = key("preview_move_down", GLFW.GLFW_KEY_PAGE_DOWN);
    public static final KeyMapping PREVIEW_ROTATE = key("preview_rotate", GLFW.GLFW_KEY_R);
    public static final KeyMapping TOOLKIT_COLLECT = key("toolkit_collect", GLFW.GLFW_KEY_G);

    private static KeyMapping key(String name, int keyCode) {
        // KEYSYM marks keyCode as a GLFW keyboard key, and IN_GAME makes the mapping active only
        // during gameplay with no screen open.
        return new KeyMapping("key.infinity_nexus_mod." + name, KeyConflictContext.IN_GAME,
                InputConstants.Type.KEYSYM, keyCode, INFINITY_NEXUS_CATEGORY);
    }
}
