// Stand-in for Minecraft's ClientTooltipComponent: one line (or image) of a tooltip as the client draws it.
package net.minecraft.client.gui.screens.inventory.tooltip;

import net.minecraft.util.FormattedCharSequence;

public interface ClientTooltipComponent {
    /** The line's text, as a reader sees it. */
    String text();

    static ClientTooltipComponent create(FormattedCharSequence text) {
        StringBuilder sb = new StringBuilder();
        text.accept((index, style, codepoint) -> {
            sb.appendCodePoint(codepoint);
            return true;
        });
        String line = sb.toString();
        return () -> line;
    }
}
