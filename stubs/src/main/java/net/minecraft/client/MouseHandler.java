// Stand-in for Minecraft's MouseHandler: mouse buttons as the host delivers them, at the client's mouse position.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;

public class MouseHandler {
    private final Minecraft minecraft;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** A button pressed (action 1) or released (0): InputEvent.MouseButton.Pre first (cancelling ends it), then the open screen, or the mappings on that button in game. */
    public void onButton(int button, int action, int modifiers) {
        MouseButtonInfo info = new MouseButtonInfo(button, modifiers);
        if (NeoForge.EVENT_BUS.post(new InputEvent.MouseButton.Pre(info, action)).isCanceled()) return;
        if (minecraft.screen != null) {
            MouseButtonEvent event = new MouseButtonEvent(minecraft.mouseX(), minecraft.mouseY(), info);
            if (action == 1) minecraft.screen.mouseClicked(event, false);
            else minecraft.screen.mouseReleased(event);
            return;
        }
        InputConstants.Key key = InputConstants.Type.MOUSE.getOrCreate(button);
        KeyMapping.set(key, action == 1);
        if (action == 1) KeyMapping.click(key);
    }
}
