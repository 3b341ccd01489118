// Stand-in for Minecraft's StringSplitter: not the real StringSplitter.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

/**
 * Wraps styled text into lines. A line breaks at its last space that still fits (the space is
 * dropped); a word wider than a whole line is broken where it overflows; '\n' always breaks.
 */
public class StringSplitter {

    @FunctionalInterface
    public interface WidthProvider {
        float getWidth(int codePoint, Style style);
    }

    private final WidthProvider widthProvider;

    public StringSplitter(WidthProvider widthProvider) {
        this.widthProvider = widthProvider;
    }

    /** The wrapped lines, each keeping the styles of its pieces. An empty text gives no lines. */
    public List<FormattedText> splitLines(FormattedText text, int maxWidth, Style style) {
        // Flatten the text into code points, each with its style.
        List<Integer> codePoints = new ArrayList<>();
        List<Style> styles = new ArrayList<>();
        text.visit((pieceStyle, piece) -> {
            piece.codePoints().forEach(codePoint -> {
                codePoints.add(codePoint);
                styles.add(pieceStyle);
            });
            return Optional.empty();
        }, style);

        List<FormattedText> lines = new ArrayList<>();
        int count = codePoints.size();
        int start = 0;
        while (start < count) {
            float width = 0;
            int lastSpace = -1;
            int end = start;       // the line is [start, end)
            int next = count;      // where the following line starts
            while (end < count) {
                int codePoint = codePoints.get(end);
                if (codePoint == '\n') {
                    next = end + 1;
                    break;
                }
                if (codePoint == ' ') {
                    lastSpace = end;
                }
                width += widthProvider.getWidth(codePoint, styles.get(end));
                if (width > maxWidth) {
                    if (lastSpace >= 0) {
                        // Break at the last space (which may be the one that overflowed); the
                        // space itself is dropped.
                        end = lastSpace;
                        next = lastSpace + 1;
                    } else {
                        // No space to break at: break the word, keeping at least one character.
                        end = Math.max(end, start + 1);
                        next = end;
                    }
                    break;
                }
                end++;
            }
            lines.add(line(codePoints, styles, start, end));
            start = next;
        }
        return lines;
    }

    /** The code points [start, end) as text, one piece per run of equal style. */
    private static FormattedText line(List<Integer> codePoints, List<Style> styles, int start, int end) {
        List<FormattedText> pieces = new ArrayList<>();
        StringBuilder run = new StringBuilder();
        Style runStyle = null;
        for (int i = start; i < end; i++) {
            if (run.length() > 0 && !Objects.equals(styles.get(i), runStyle)) {
                pieces.add(FormattedText.of(run.toString(), runStyle));
                run.setLength(0);
            }
            runStyle = styles.get(i);
            run.appendCodePoint(codePoints.get(i));
        }
        if (run.length() > 0) {
            pieces.add(FormattedText.of(run.toString(), runStyle));
        }
        return FormattedText.composite(pieces);
    }
}
