// Stand-in for Minecraft's MutableComponent: not the real MutableComponent.
package net.minecraft.network.chat;

import net.minecraft.locale.Language;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * A literal text or a translation key with arguments, a style, and siblings that {@link #append}
 * adds. Equal when all of those are equal.
 */
public final class MutableComponent implements Component {
    /** The literal text, or null for a translatable component. */
    final String text;
    /** The translation key, or null for a literal component. */
    final String key;
    final Object[] args;
    private Style style = Style.EMPTY;
    private final List<Component> siblings = new ArrayList<>();

    private MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object[] args) {
        return new MutableComponent(null, key, args);
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String sibling) {
        return append(Component.literal(sibling));
    }

    /** Lays {@code style} over the current style: what it sets wins, the rest stays. */
    public MutableComponent withStyle(Style style) {
        this.style = style.applyTo(this.style);
        return this;
    }

    public Style getStyle() {
        return style;
    }

    @Override
    public List<Component> getSiblings() {
        return siblings;
    }

    @Override
    public <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style parent) {
        Style own = style.applyTo(parent);
        String content = text != null ? text : format(Language.getInstance().getOrDefault(key), args);
        if (!content.isEmpty()) {
            Optional<T> result = consumer.accept(own, content);
            if (result.isPresent()) return result;
        }
        for (Component sibling : siblings) {
            Optional<T> result = sibling.visit(consumer, own);
            if (result.isPresent()) return result;
        }
        return Optional.empty();
    }

    /** Fills %s (the next argument), %1$s (the first) and %% (a percent sign). */
    private static String format(String pattern, Object[] args) {
        StringBuilder out = new StringBuilder();
        int next = 0;
        int i = 0;
        while (i < pattern.length()) {
            char c = pattern.charAt(i);
            if (c != '%') {
                out.append(c);
                i++;
            } else if (pattern.startsWith("%%", i)) {
                out.append('%');
                i += 2;
            } else if (pattern.startsWith("%s", i)) {
                out.append(argument(args, next++, "%s"));
                i += 2;
            } else {
                int digits = i + 1;
                while (digits < pattern.length() && Character.isDigit(pattern.charAt(digits))) digits++;
                if (digits > i + 1 && digits <= i + 5 && pattern.startsWith("$s", digits)) {
                    String placeholder = pattern.substring(i, digits + 2);
                    out.append(argument(args, Integer.parseInt(pattern.substring(i + 1, digits)) - 1, placeholder));
                    i = digits + 2;
                } else {
                    out.append(c);
                    i++;
                }
            }
        }
        return out.toString();
    }

    /** The text of argument {@code index}; a missing one leaves its placeholder as it was. */
    private static String argument(Object[] args, int index, String placeholder) {
        if (index < 0 || index >= args.length) return placeholder;
        return args[index] instanceof Component component ? component.getString() : String.valueOf(args[index]);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MutableComponent c && Objects.equals(text, c.text) && Objects.equals(key, c.key)
                && Arrays.deepEquals(args, c.args) && style.equals(c.style) && siblings.equals(c.siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, key, Arrays.deepHashCode(args), style, siblings);
    }

    @Override
    public String toString() {
        return "Component" + ComponentSerialization.CODEC.encodeStart(this).getOrThrow();
    }
}
