package com.dorlevia.sqdclib.dialogue.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.dorlevia.sqdclib.dialogue.DialogueMode;
import com.dorlevia.sqdclib.dialogue.net.DialogueOpenPayload;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.StringSplitter;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.util.FormattedCharSequence;

import org.jetbrains.annotations.Nullable;

/**
 * Renders a dialogue as an overlay sized to its content. The screen ({@link DialogueScreen})
 * and the overlay (HUD) both render this; it owns layout, typewriter reveal,
 * rich-text hover spans and click hit-testing.
 */
public final class DialoguePanel {
    private static final int MARGIN = 40;
    private static final int PADDING = 14;
    private static final int LINE_HEIGHT = 12;
    private static final int OPTION_HEIGHT = 14;
    private static final int OPTION_INDENT = 6;

    private static final int PORTRAIT_SIZE = 48;
    private static final int PORTRAIT_GAP = 10;
    private static final int BOX_MAX_WIDTH = 460;
    private static final int CINEMATIC_DIVISOR = 3;

    private static final int AMBIENT_BACKGROUND = 0xD0000000;
    private static final int DIMMER = 0x80000000;
    private static final int CINEMATIC_BACKGROUND = 0xF0000000;

    private static final int TEXT_COLOR = 0xFFFFFFFF;
    private static final int OPTION_COLOR = 0xFFBFBFBF;
    private static final int OPTION_HOVER_COLOR = 0xFFFFD24A;
    private static final int HINT_COLOR = 0xFF8A8A8A;

    // Portrait draw sizes, probed once via NativeImage and cached per texture.
    private static final Map<ResourceLocation, int[]> SIZE_CACHE = new HashMap<>();

    /** One clickable/hoverable fragment of rich text, with its on-screen cell. */
    public record ClickableSpan(int left, int top, int right, int bottom, Style style) {
        /**
         * All four edges are inclusive, so neighbouring spans share a border column and spanAt
         * returns the earlier one.
         */
        public boolean contains(double x, double y) {
            return x >= left && x <= right && y >= top && y <= bottom;
        }
    }

    private final List<ClickableSpan> spans = new ArrayList<>();

    private final DialogueOpenPayload payload;
    private final List<Component> options;
    private int typed;
    private int elapsed;
    private boolean typing;

    /**
     * These layout fields are written by render and are only meaningful after the first render
     * call.
     */
    private int hovered = -1;
    private int hoveredSpan = -1;
    private int boxLeft;
    private int boxRight;
    private int optionTop;
    private int optionLeft;
    private int textLeft;


    /** Screen position of the custom-input {@link net.minecraft.client.gui.components.EditBox}, so the screen can lay one over the overlay. */
    public int inputLeft() {
        return boxLeft + PADDING;
    }

    public int inputTop() {
        // optionTop already includes OPTION_INDENT, so subtracting it gets back to where the text
        // ends.
        return optionTop - OPTION_INDENT + LINE_HEIGHT; // one line below the end of the text
    }

    public int inputWidth() {
        // The box is at least 60 px wide, even when a narrow screen shrinks the panel below that.
        return Math.max(60, boxRight - boxLeft - 2 * PADDING);
    }

    public DialoguePanel(DialogueOpenPayload payload) {
        this.payload = payload;
        this.options = payload.options();
        // A textSpeed of 0 or less shows the whole text at once, with no typewriter reveal.
        this.typing = payload.textSpeed() > 0;
    }

    public DialogueOpenPayload payload() {
        return payload;
    }

    public List<Component> options() {
        return options;
    }

    public boolean cinematic() {
        return payload.mode() == DialogueMode.CINEMATIC;
    }

    public boolean isTyping() {
        return typing;
    }

    public void revealAll() {
        // Counts characters of the plain string, the same unit truncate uses.
        typed = payload.text().getString().length();
        typing = false;
    }

    public void tick() {
        if (!typing) {
            return;
        }
        elapsed++;
        int total = payload.text().getString().length();
        // textSpeed is characters per tick. For example, at speed 2 the fifth tick shows 10
        // characters, capped at the full length.
        typed = Math.min(total, elapsed * Math.max(1, payload.textSpeed()));
        if (typed >= total) {
            typing = false;
        }
    }

    /** Portrait texture to draw, or null. */
    @Nullable
    public ResourceLocation portraitTexture() {
        return payload.portrait().orElse(null);
    }

    /**
     * Width/height to draw a portrait at: read from the texture with {@link NativeImage} and
     * fitted to {@link #PORTRAIT_SIZE} without distortion. Falls back to a square of that size
     * when the texture cannot be read.
     */
    private int[] portraitSize(ResourceLocation texture) {
        // The cache is static and shared by all panels, and it also stores the fallback, so a
        // missing texture is probed only once.
        int[] cached = SIZE_CACHE.get(texture);
        if (cached != null) {
            return cached;
        }
        int[] size = {PORTRAIT_SIZE, PORTRAIT_SIZE};
        try {
            Resource resource = Minecraft.getInstance().getResourceManager().getResourceOrThrow(texture);
            try (InputStream in = resource.open(); NativeImage image = NativeImage.read(in)) {
                int width = image.getWidth();
                int height = image.getHeight();
                if (width > 0 && height > 0) {
                    // The longer side is fitted to 48 px. For example, 96x64 gives 48x32, and
                    // 480x4 gives 48x0, which the max raises to 48x1.
                    float scale = PORTRAIT_SIZE / (float) Math.max(width, height);
                    size = new int[]{Math.max(1, (int) (width * scale)), Math.max(1, (int) (height * scale))};
                }
            }
        } catch (Throwable ignored) {
            // Missing or unreadable texture: fall back to the placeholder square.
            size = new int[]{PORTRAIT_SIZE, PORTRAIT_SIZE};
        }
        SIZE_CACHE.put(texture, size);
        return size;
    }

    /** Rich-text span under a point, if any. */
    @Nullable
    public ClickableSpan spanAt(double x, double y) {
        // Returns the first match in list order, which is reading order.
        for (ClickableSpan span : spans) {
            if (span.contains(x, y)) {
                return span;
            }
        }
        return null;
    }

    /** Index of the option under a point, or -1. */
    public int optionAt(double x, double y) {
        // optionTop comes from the last render, so this only works after a frame has been drawn.
        if (options.isEmpty() || y < optionTop) {
            return -1;
        }
        // For example, y = optionTop + 30 with 14 px rows gives index 2. The x range matches the
        // hover test in render.
        int index = (int) ((y - optionTop) / OPTION_HEIGHT);
        if (index < 0 || index >= options.size()) {
            return -1;
        }
        return (x >= optionLeft - OPTION_INDENT && x <= boxRight - PADDING) ? index : -1;
    }

    /** Renders the panel and records hit boxes. Mouse coords of -1 mean "no hover". */
    public void render(GuiGraphics graphics, Font font, int width, int height, int mouseX, int mouseY) {
        boolean cinematic = cinematic();
        // For example, a 400 px wide screen gives a 320 px box, and anything past 540 px is capped
        // at 460.
        int boxWidth = cinematic ? width : Math.min(BOX_MAX_WIDTH, width - 2 * MARGIN);
        int textWidth = boxWidth - 2 * PADDING;

        ResourceLocation portrait = portraitTexture();
        int portraitWidth = 0;
        int portraitHeight = 0;
        if (portrait != null) {
            int[] size = portraitSize(portrait);
            portraitWidth = size[0];
            portraitHeight = size[1];
        }
        int portraitColumn = portrait == null ? 0 : portraitWidth + PORTRAIT_GAP;
        int contentWidth = textWidth - portraitColumn;

        // Wrapped from the full text, not the revealed part, so the box height and the option
        // positions stay fixed while the text types out.
        List<FormattedCharSequence> fullLines = font.split(payload.text(), Math.max(20, contentWidth));
        int nameHeight = payload.speakerName().isPresent() ? LINE_HEIGHT + 4 : 0;
        int optionsHeight = options.isEmpty() ? 0 : options.size() * OPTION_HEIGHT + OPTION_INDENT;
        // The first two text lines sit beside the portrait, so only the part taller than 24 px
        // pushes content down; a 48 px portrait adds 24.
        int portraitOverflow = portrait == null ? 0 : Math.max(0, portraitHeight - 2 * LINE_HEIGHT);
        int contentHeight = 2 * PADDING + portraitOverflow + nameHeight + fullLines.size() * LINE_HEIGHT + optionsHeight;

        boxLeft = cinematic ? 0 : (width - boxWidth) / 2;
        boxRight = cinematic ? width : boxLeft + boxWidth;

        int boxTop;
        int boxBottom;
        if (cinematic) {
            // The bar is at least a third of the screen tall and grows if the content needs more.
            // It is drawn over the full-screen dimmer.
            int bar = Math.max(height / CINEMATIC_DIVISOR, contentHeight);
            boxTop = height - bar;
            boxBottom = height;
            graphics.fill(0, 0, width, height, DIMMER);
            graphics.fill(0, boxTop, width, boxBottom, CINEMATIC_BACKGROUND);
        } else {
            boxTop = switch (payload.placement()) {
                case TOP -> MARGIN;
                case CENTER -> (height - contentHeight) / 2;
                case BOTTOM -> height - MARGIN - contentHeight;
            };
            boxBottom = boxTop + contentHeight;
            graphics.fill(boxLeft, boxTop, boxRight, boxBottom, AMBIENT_BACKGROUND);
        }

        int x = boxLeft + PADDING;
        int y = boxTop + PADDING;

        if (portrait != null) {
            graphics.blit(portrait, x, y, 0.0F, 0.0F, portraitWidth, portraitHeight, portraitWidth, portraitHeight);
            x += portraitColumn;
        }
        textLeft = x;

        if (payload.speakerName().isPresent()) {
            graphics.drawString(font, payload.speakerName().get(), x, y, payload.speakerColor(), true);
            y += nameHeight;
        }

        // The revealed prefix is re-wrapped every frame, so lines shown while typing can break
        // differently from the final layout.
        Component shown = typing ? truncate(payload.text(), typed) : payload.text();
        List<FormattedCharSequence> shownLines = font.split(shown, Math.max(20, contentWidth));
        int textTop = y;
        for (FormattedCharSequence line : shownLines) {
            graphics.drawString(font, line, x, y, TEXT_COLOR, true);
            y += LINE_HEIGHT;
        }

        // Spans are rebuilt every frame and none are recorded while typing, so partly revealed
        // links cannot be hit.
        spans.clear();
        hoveredSpan = -1;
        if (!typing) {
            collectSpans(font, textTop, x, Math.max(20, contentWidth), mouseX, mouseY);
        }

        optionLeft = textLeft;
        // Uses the full line count, so the options stay put while the text types out.
        optionTop = boxTop + PADDING + nameHeight + fullLines.size() * LINE_HEIGHT + portraitOverflow + OPTION_INDENT;
        hovered = -1;
        for (int i = 0; i < options.size(); i++) {
            int optionY = optionTop + i * OPTION_HEIGHT;
            // The mouseX >= 0 check turns hover off for the overlay's -1. Rows are half-open, so
            // only one row is hovered at a border.
            boolean isHovered = mouseX >= 0
                    && mouseX >= optionLeft - OPTION_INDENT && mouseX <= boxRight - PADDING
                    && mouseY >= optionY && mouseY < optionY + OPTION_HEIGHT;
            if (isHovered) {
                hovered = i;
            }
            graphics.drawString(font, options.get(i), optionLeft + OPTION_INDENT, optionY,
                    isHovered ? OPTION_HOVER_COLOR : OPTION_COLOR, true);
        }

        // The Esc hint shows only when there is nothing to pick and the text is complete, and
        // never in cinematic mode.
        if (!cinematic && options.isEmpty() && !typing) {
            graphics.drawString(font, Component.translatable("sqdclib.dialogue.esc"),
                    boxRight - PADDING - 40, boxTop + PADDING, HINT_COLOR, true);
        }
    }

    public int hoveredOption() {
        return hovered;
    }

    /** Style of the rich-text span under the last-rendered mouse position. */
    @Nullable
    public Style hoveredStyle() {
        // This index points into the spans collected on the last render.
        return hoveredSpan >= 0 ? spans.get(hoveredSpan).style() : null;
    }

    /** Maps the wrapped text back onto screen cells so clicks and hovers land on spans. */
    private void collectSpans(Font font, int top, int left, int width, int mouseX, int mouseY) {
        // Rebuilds the line breaks as FormattedText so each styled run can be visited and
        // measured, with the font's own splitter and the same wrap width as the drawn lines.
        StringSplitter splitter = font.getSplitter();
        List<FormattedText> wrapped = splitter.splitLines(payload.text(), width, Style.EMPTY);
        for (int lineIndex = 0; lineIndex < wrapped.size(); lineIndex++) {
            int y = top + lineIndex * LINE_HEIGHT;
            int[] cursor = {left};
            wrapped.get(lineIndex).visit((style, text) -> {
                int spanWidth = font.width(FormattedText.of(text, style));
                if (style.getClickEvent() != null || style.getHoverEvent() != null) {
                    ClickableSpan span = new ClickableSpan(cursor[0], y, cursor[0] + spanWidth, y + LINE_HEIGHT, style);
                    // The earlier span keeps a shared border, as in spanAt.
                    if (hoveredSpan < 0 && mouseX >= 0 && span.contains(mouseX, mouseY)) {
                        hoveredSpan = spans.size();
                    }
                    spans.add(span);
                }
                cursor[0] += spanWidth;
                // Returning an empty Optional keeps the visit going to the next run.
                return Optional.empty();
            }, Style.EMPTY);
        }
    }

    /** Cuts a styled component to its first {@code limit} characters, keeping styles intact. */
    public static Component truncate(Component source, int limit) {
        MutableComponent result = Component.empty();
        int[] remaining = {limit};
        source.visit((style, text) -> {
            // Returning a value stops the visit once the limit is used up. A limit of 0 or less
            // gives an empty component.
            if (remaining[0] <= 0) {
                return Optional.of(Boolean.TRUE);
            }
            // For example, with limit 5 the runs "Hel" and "lo world" give "Hel" followed by "lo".
            String piece = text.length() <= remaining[0] ? text : text.substring(0, remaining[0]);
            remaining[0] -= piece.length();
            result.append(Component.literal(piece).withStyle(style));
            return Optional.empty();
        }, Style.EMPTY);
        return result;
    }

    /** The tooltip a style's hover event carries, or null. */
    @Nullable
    public static Component hoverTooltip(Style style) {
        HoverEvent event = style.getHoverEvent();
        // Only SHOW_TEXT hover events produce a tooltip; any other action gives null.
        return event == null ? null : event.getValue(HoverEvent.Action.SHOW_TEXT);
    }
}
