package com.dorlevia.sqdclib.storystate;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.world.entity.player.Player;

/**
 * Resolves {@code %key%} placeholders inside a {@link Component} through {@link Story}, preserving any styling.
 */
public final class StoryText {

    /** Marker for a placeholder, as {@code %key%}. */
    public static final char OPEN = '%';

    /**
     * Resolves placeholders in {@code text} using {@code player}'s scoped values, returning a new component with the
     * same styling. Returns the component unchanged when it contains no placeholder.
     *
     * @param player the player whose scoped values resolve the placeholders
     * @param text the text containing {@code %key%} placeholders
     * @return the resolved component
     */
    public static Component resolve(Player player, Component text) {
        // Checks the whole sibling tree so styled text without a marker is returned as the same
        // instance, not rebuilt.
        if (!mayContainPlaceholder(text)) {
            return text;
        }
        MutableComponent result = Component.empty();
        // Each styled segment is interpolated on its own, so a %key% only resolves when it sits
        // wholly inside one segment; returning empty keeps the visit going.
        text.visit((style, value) -> {
            result.append(Component.literal(interpolate(player, value)).withStyle(style));
            return Optional.empty();
        }, Style.EMPTY);
        return result;
    }

    /**
     * Replaces {@code %key%} placeholders in a plain string with the scoped value of each key.
     *
     * @param player the player whose scoped values resolve the placeholders
     * @param s the string to interpolate
     * @return the interpolated string
     */
    public static String interpolate(Player player, String s) {
        if (s.indexOf(OPEN) < 0) {
            return s;
        }
        StringBuilder out = new StringBuilder(s.length());
        int i = 0;
        while (i < s.length()) {
            // Pairs markers left to right: "Hi %name%!" with name "Ann" gives "Hi Ann!", and
            // "a%b%c%d" gives "a" + value of b + "c%d".
            int open = s.indexOf(OPEN, i);
            if (open < 0) {
                out.append(s, i, s.length());
                break;
            }
            int close = s.indexOf(OPEN, open + 1);
            // A lone trailing marker has no partner and is copied literally, so "50%" stays "50%".
            if (close < 0) {
                out.append(s, i, s.length());
                break;
            }
            out.append(s, i, open);
            // The text between the markers is passed as the key exactly, with no trimming; "%%"
            // looks up an empty key.
            out.append(Story.getString(player, s.substring(open + 1, close)));
            i = close + 1;
        }
        return out.toString();
    }

    /** Whether {@code text} (or any of its siblings) contains the placeholder marker. */
    private static boolean mayContainPlaceholder(Component text) {
        if (text.getString().indexOf(OPEN) >= 0) {
            return true;
        }
        for (Component sibling : text.getSiblings()) {
            if (mayContainPlaceholder(sibling)) {
                return true;
            }
        }
        return false;
    }

    private StoryText() {}
}
