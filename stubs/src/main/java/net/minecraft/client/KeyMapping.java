// Stand-in for Minecraft's KeyMapping: a named key that counts presses (consumeClick) and knows whether it is held.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.settings.IKeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyModifier;

import java.util.ArrayList;
import java.util.List;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();
    private final IKeyConflictContext conflictContext;
    private final InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int keyCode, Category category) {
        this(name, InputConstants.Type.KEYSYM, keyCode, category);
    }

    public KeyMapping(String name, InputConstants.Type type, int keyCode, Category category) {
        this(name, KeyConflictContext.UNIVERSAL, type, keyCode, category);
    }

    public KeyMapping(String name, IKeyConflictContext conflictContext, InputConstants.Type type, int keyCode, Category category) {
        this(name, conflictContext, KeyModifier.NONE, type, keyCode, category);
    }

    public KeyMapping(String name, IKeyConflictContext conflictContext, KeyModifier modifier, InputConstants.Type type, int keyCode, Category category) {
        this.conflictContext = conflictContext;
        this.key = type.getOrCreate(keyCode);
        ALL.add(this);
    }

    /** One press of the key: counted for consumeClick() by every mapping on that key whose context is live. */
    public static void click(InputConstants.Key key) {
        for (KeyMapping mapping : ALL) {
            if (mapping.key.equals(key) && mapping.conflictContext.isActive()) mapping.clickCount++;
        }
    }

    /** The key held down or let go. */
    public static void set(InputConstants.Key key, boolean down) {
        for (KeyMapping mapping : ALL) {
            if (mapping.key.equals(key)) mapping.setDown(down && mapping.conflictContext.isActive());
        }
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean isDown() {
        return isDown;
    }

    public void setDown(boolean down) {
        this.isDown = down;
    }

    /** Whether a key press that a screen got is this mapping's key. */
    public boolean matches(net.minecraft.client.input.KeyEvent event) {
        return key.type() == InputConstants.Type.KEYSYM && key.value() == event.key();
    }

    public InputConstants.Key getKey() {
        return key;
    }

    /** The key's name as the controls screen shows it: the character of a printable key, else its translation key. */
    public Component getTranslatedKeyMessage() {
        int code = key.value();
        if (key.type() == InputConstants.Type.KEYSYM && code > 32 && code < 97) return Component.literal(String.valueOf((char) code));
        return Component.translatable("key.keyboard." + code);
    }

    public record Category(Identifier id) {
        public static final Category MOVEMENT = new Category(Identifier.withDefaultNamespace("movement"));
    }
}
