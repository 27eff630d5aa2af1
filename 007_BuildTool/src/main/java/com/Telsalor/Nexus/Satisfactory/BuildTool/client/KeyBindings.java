/*
 * Static key mappings for the build tool, all keyboard keys with the in-game conflict context and
 * grouped under one controls category. ClientModEvents registers them and ClientForgeEvents polls
 * them on key input.
 */
package com.Telsalor.Nexus.Satisfactory.BuildTool.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import org.lwjgl.glfw.GLFW;

public class KeyBindings {
    /**
     * Category under which every mapping below appears in the controls menu.
     */
    public static final KeyMapping.Category KEY_CATEGORY_TUTORIAL =
            new KeyMapping.Category(Identifier.fromNamespaceAndPath("satisfactory_build_tool", "satisfactory_build_tool"));

    /**
     * R by default; each press rotates the structure preview.
     */
    public static final KeyMapping ROTATE_KEY = new KeyMapping(
            "key.satisfactory_build_tool.rotate",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_R,
            KEY_CATEGORY_TUTORIAL
    );
    /**
     * X by default; toggles whether the preview is fixed in place, which is also what enables the
     * move keys.
     */
    public static final KeyMapping FIX_KEY = new KeyMapping(
            "key.satisfactory_build_tool.fix",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_X,
            KEY_CATEGORY_TUTORIAL
    );
    /**
     * C by default; toggles zoop on the preview.
     */
    public static final KeyMapping ZOOP_KEY = new KeyMapping(
            "key.satisfactory_build_tool.zoop",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_C,
            KEY_CATEGORY_TUTORIAL
    );
    /**
     * M by default; despite its name, it cycles through all tool modes via BuildTool.cycleMode.
     */
    public static final KeyMapping DESTRUCTION_MODE_KEY = new KeyMapping(
            "key.satisfactory_build_tool.destruction_mode",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_M,
            KEY_CATEGORY_TUTORIAL
    );

    /**
     * Z by default; steps to the next structure via BuildTool.cycleStructures.
     */
    public static final KeyMapping CYCLE_STRUCTURE_KEY = new KeyMapping(
            "key.satisfactory_build_tool.cycle_structure",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_Z,
            KEY_CATEGORY_TUTORIAL
    );
    /**
     * Page Up and Page Down move the fixed preview one step up or down.
     */
    public static final KeyMapping MOVE_UP_KEY = new KeyMapping(
            "key.satisfactory_build_tool.move_up",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_PAGE_UP,
            KEY_CATEGORY_TUTORIAL
    );
    public static final KeyMapping MOVE_DOWN_KEY = new KeyMapping(
            "key.satisfactory_build_tool.move_down",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_PAGE_DOWN,
            KEY_CATEGORY_TUTORIAL
    );
    /**
     * The arrow keys move the fixed preview: Up goes north, Down south, Left west, Right east, in
     * world directions rather than relative to where the player looks.
     */
    public static final KeyMapping MOVE_NORTH_KEY = new KeyMapping(
            "key.satisfactory_build_tool.move_north",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_UP,
            KEY_CATEGORY_TUTORIAL
    );
    public static final KeyMapping MOVE_SOUTH_KEY = new KeyMapping(
            "key.satisfactory_build_tool.move_south",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_DOWN,
            KEY_CATEGORY_TUTORIAL
    );
    /**
     * IN_GAME context means these mappings only act while no screen is open, which matches the
     * screen check in the key handler.
     */
    public static final KeyMapping MOVE_WEST_KEY = new KeyMapping(
            "key.satisfactory_build_tool.move_west",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_LEFT,
            KEY_CATEGORY_TUTORIAL
    );
    public static final KeyMapping MOVE_EAST_KEY = new KeyMapping(
            "key.satisfactory_build_tool.move_east",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_RIGHT,
            KEY_CATEGORY_TUTORIAL
    );
}
