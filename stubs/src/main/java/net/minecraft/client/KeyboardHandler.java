// Stand-in for Minecraft's KeyboardHandler: keys and typed characters as the host delivers them, and the clipboard (kept in memory).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;

public class KeyboardHandler {
    private final Minecraft minecraft;
    private String clipboard = "";

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public String getClipboard() {
        return clipboard;
    }

    public void setClipboard(String text) {
        this.clipboard = text;
    }

    /**
     * A key pressed (action 1) or released (0): the window marks it held; with a screen open the screen takes the press,
     * otherwise the key mappings on that key count a click and are held; then InputEvent.Key fires.
     */
    public void keyPress(int key, int scancode, int action, int modifiers) {
        KeyEvent event = new KeyEvent(key, scancode, modifiers);
        minecraft.getWindow().setKeyDown(key, action != 0);
        InputConstants.Key mapped = InputConstants.Type.KEYSYM.getOrCreate(key);
        if (action == 0) {
            KeyMapping.set(mapped, false);
        } else if (minecraft.screen != null) {
            minecraft.screen.keyPressed(event);
        } else {
            KeyMapping.set(mapped, true);
            KeyMapping.click(mapped);
        }
        NeoForge.EVENT_BUS.post(new InputEvent.Key(event, action));
    }

    /** A typed character goes to the open screen. */
    public void charTyped(int codepoint, int modifiers) {
        if (minecraft.screen != null) minecraft.screen.charTyped(new CharacterEvent(codepoint, modifiers));
    }
}
