// Stand-in for Minecraft's Font: not the real Font.
package net.minecraft.client.gui;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.StringSplitter;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/** A fixed-width font: every character is 6 px wide and a line is 9 px tall. */
public class Font {
    private static final int CHAR_WIDTH = 6;

    public final int lineHeight = 9;

    private final StringSplitter splitter = new StringSplitter((codePoint, style) -> CHAR_WIDTH);

    public int width(String text) {
        return text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    public int width(FormattedText text) {
        int[] total = {0};
        text.visit((style, piece) -> {
            total[0] += width(piece);
            return Optional.empty();
        }, Style.EMPTY);
        return total[0];
    }

    public StringSplitter getSplitter() {
        return splitter;
    }

    /** Wraps the text to lines no wider than maxWidth, as {@link StringSplitter#splitLines} does. */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        return splitter.splitLines(text, maxWidth, Style.EMPTY).stream()
                .map(FormattedCharSequence::of)
                .toList();
    }
}
