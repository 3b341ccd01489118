// Stand-in for Minecraft's FormattedCharSequence: not the real FormattedCharSequence.
package net.minecraft.util;

import net.minecraft.network.chat.FormattedText;

/** A piece of text ready to draw, such as one wrapped line. */
public interface FormattedCharSequence {
    /** The plain text. */
    String getString();

    static FormattedCharSequence of(FormattedText text) {
        String plain = text.getString();
        return () -> plain;
    }
}
