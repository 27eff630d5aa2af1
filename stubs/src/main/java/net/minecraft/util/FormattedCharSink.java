// Stand-in for Minecraft's FormattedCharSink: takes styled characters; false stops the walk.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSink {
    boolean accept(int position, Style style, int codepoint);
}
