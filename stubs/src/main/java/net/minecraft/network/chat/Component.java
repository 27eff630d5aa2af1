// Stand-in for Minecraft's Component: text is kept, styles are carried but not drawn.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

import java.util.List;

public interface Component extends Message {
    /** The literal text, or the key of a translatable part, followed by every sibling's. */
    @Override
    String getString();

    Style getStyle();

    List<Component> getSiblings();

    MutableComponent copy();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent empty() {
        return literal("");
    }
}
