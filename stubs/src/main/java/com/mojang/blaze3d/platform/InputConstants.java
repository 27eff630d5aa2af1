// Stand-in for Mojang's InputConstants: key codes, key kinds and the held-key query.
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;

public class InputConstants {
    public static final int KEY_Z = GLFW.GLFW_KEY_Z;

    public static boolean isKeyDown(Window window, int key) {
        return window.isKeyDown(key);
    }

    public enum Type {
        KEYSYM,
        SCANCODE,
        MOUSE;

        public Key getOrCreate(int value) {
            return new Key(this, value);
        }
    }

    public record Key(Type type, int value) {
    }
}
