// Stand-in for Minecraft's Style: not the real Style.
package net.minecraft.network.chat;

import org.jetbrains.annotations.Nullable;

import java.util.Objects;

/** How a run of text looks and acts. A field left null is taken from the surrounding text. */
public final class Style {
    public static final Style EMPTY = new Style(null, null, null, null, null);

    /** An RGB colour such as 0xFFAA00. */
    @Nullable final Integer color;
    @Nullable final Boolean bold;
    @Nullable final Boolean italic;
    @Nullable final ClickEvent clickEvent;
    @Nullable final HoverEvent hoverEvent;

    private Style(@Nullable Integer color, @Nullable Boolean bold, @Nullable Boolean italic,
                  @Nullable ClickEvent clickEvent, @Nullable HoverEvent hoverEvent) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
    }

    @Nullable
    public ClickEvent getClickEvent() {
        return clickEvent;
    }

    @Nullable
    public HoverEvent getHoverEvent() {
        return hoverEvent;
    }

    /**
     * Takes a plain RGB Integer, where Minecraft's Style stores a TextColor and also accepts a
     * TextColor or ChatFormatting.
     */
    public Style withColor(@Nullable Integer rgb) {
        return new Style(rgb, bold, italic, clickEvent, hoverEvent);
    }

    public Style withBold(@Nullable Boolean bold) {
        return new Style(color, bold, italic, clickEvent, hoverEvent);
    }

    public Style withItalic(@Nullable Boolean italic) {
        return new Style(color, bold, italic, clickEvent, hoverEvent);
    }

    public Style withClickEvent(@Nullable ClickEvent clickEvent) {
        return new Style(color, bold, italic, clickEvent, hoverEvent);
    }

    public Style withHoverEvent(@Nullable HoverEvent hoverEvent) {
        return new Style(color, bold, italic, clickEvent, hoverEvent);
    }

    /** This style laid over {@code parent}: each field this one leaves null comes from the parent. */
    Style applyTo(Style parent) {
        return new Style(
                color != null ? color : parent.color,
                bold != null ? bold : parent.bold,
                italic != null ? italic : parent.italic,
                clickEvent != null ? clickEvent : parent.clickEvent,
                hoverEvent != null ? hoverEvent : parent.hoverEvent);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Style s && Objects.equals(color, s.color) && Objects.equals(bold, s.bold)
                && Objects.equals(italic, s.italic) && Objects.equals(clickEvent, s.clickEvent)
                && Objects.equals(hoverEvent, s.hoverEvent);
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, bold, italic, clickEvent, hoverEvent);
    }
}
