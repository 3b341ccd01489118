// Stand-in for Minecraft's FormattedText: not the real FormattedText.
package net.minecraft.network.chat;

import java.util.List;
import java.util.Optional;

/** Text made of styled runs. */
public interface FormattedText {
    /** Receives one styled run; a present result stops the visit and is its result. */
    interface StyledContentConsumer<T> {
        Optional<T> accept(Style style, String text);
    }

    /**
     * Gives each run, in order, with its style laid over {@code style}; stops at the first present
     * result.
     */
    <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style style);

    /** The plain text of all runs. */
    default String getString() {
        StringBuilder text = new StringBuilder();
        visit((style, run) -> {
            text.append(run);
            return Optional.empty();
        }, Style.EMPTY);
        return text.toString();
    }

    static FormattedText of(String text, Style style) {
        return new FormattedText() {
            public <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style parent) {
                return consumer.accept(style.applyTo(parent), text);
            }
        };
    }

    static FormattedText composite(List<? extends FormattedText> parts) {
        return new FormattedText() {
            public <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style style) {
                for (FormattedText part : parts) {
                    Optional<T> result = part.visit(consumer, style);
                    if (result.isPresent()) return result;
                }
                return Optional.empty();
            }
        };
    }
}
