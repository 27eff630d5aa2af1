// Stand-in for Minecraft's Style: carries colour, click and hover parts.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(ChatFormatting color, boolean bold, boolean italic, ClickEvent clickEvent, HoverEvent hoverEvent) {
    public static final Style EMPTY = new Style(null, false, false, null, null);

    public Style withClickEvent(ClickEvent event) {
        return new Style(color, bold, italic, event, hoverEvent);
    }

    public Style withHoverEvent(HoverEvent event) {
        return new Style(color, bold, italic, clickEvent, event);
    }

    public Style withColor(ChatFormatting format) {
        return new Style(format, bold, italic, clickEvent, hoverEvent);
    }

    public Style withBold(Boolean value) {
        return new Style(color, value, italic, clickEvent, hoverEvent);
    }

    public Style withItalic(Boolean value) {
        return new Style(color, bold, value, clickEvent, hoverEvent);
    }

    public Style applyFormat(ChatFormatting f) {
        return switch (f) {
            case BOLD -> withBold(true);
            case ITALIC -> withItalic(true);
            case RESET -> EMPTY;
            default -> f.isColor() ? withColor(f) : this;
        };
    }

    public ClickEvent getClickEvent() {
        return clickEvent;
    }

    public HoverEvent getHoverEvent() {
        return hoverEvent;
    }
}
