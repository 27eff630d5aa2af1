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

    /** The text in display order, with the component's style. */
    default net.minecraft.util.FormattedCharSequence getVisualOrderText() {
        return net.minecraft.util.FormattedCharSequence.forward(getString(), getStyle());
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    /** The fallback is what a client without the key shows; like any translatable, getString() gives the key. */
    static MutableComponent translatableWithFallback(String key, String fallback, Object... args) {
        return translatable(key, args);
    }

    static MutableComponent empty() {
        return literal("");
    }
}
