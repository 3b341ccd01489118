// Stand-in for Mojang's InputConstants: not the real InputConstants.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/** Keyboard keys by GLFW key code and by name ({@code key.keyboard.j}). */
public final class InputConstants {
    public static final int KEY_J = GLFW.GLFW_KEY_J;

    /** Keys by name: escape, enter, space, left.shift, the digits and the letters. */
    private static final Map<String, Key> BY_NAME = new HashMap<>();
    private static final Map<Integer, Key> BY_CODE = new HashMap<>();

    public static final Key UNKNOWN = new Key(Type.KEYSYM, GLFW.GLFW_KEY_UNKNOWN, "key.keyboard.unknown");

    static {
        add("escape", GLFW.GLFW_KEY_ESCAPE);
        add("enter", GLFW.GLFW_KEY_ENTER);
        add("space", GLFW.GLFW_KEY_SPACE);
        add("left.shift", GLFW.GLFW_KEY_LEFT_SHIFT);
        for (char digit = '0'; digit <= '9'; digit++) {
            add(String.valueOf(digit), GLFW.GLFW_KEY_0 + (digit - '0'));
        }
        for (char letter = 'a'; letter <= 'z'; letter++) {
            add(String.valueOf(letter), GLFW.GLFW_KEY_A + (letter - 'a'));
        }
    }

    private static void add(String name, int code) {
        Key key = new Key(Type.KEYSYM, code, "key.keyboard." + name);
        BY_NAME.put(key.getName(), key);
        BY_CODE.put(code, key);
    }

    /** The key named {@code key.keyboard.<name>}; an unknown name throws IllegalArgumentException. */
    public static Key getKey(String name) {
        Key key = BY_NAME.get(name);
        if (key == null) {
            throw new IllegalArgumentException("Unknown key name: " + name);
        }
        return key;
    }

    public enum Type {
        KEYSYM;

        /** The key with this GLFW code, or {@link #UNKNOWN} for a code without a name here. */
        public Key getOrCreate(int keyCode) {
            return BY_CODE.getOrDefault(keyCode, UNKNOWN);
        }
    }

    public static final class Key {
        private final Type type;
        private final int value;
        private final String name;

        private Key(Type type, int value, String name) {
            this.type = type;
            this.value = value;
            this.name = name;
        }

        /** The GLFW key code. */
        public int getValue() {
            return value;
        }

        /** For example {@code key.keyboard.left.shift}. */
        public String getName() {
            return name;
        }

        /** For example "J" or "Left Shift". */
        public Component getDisplayName() {
            String[] words = name.substring("key.keyboard.".length()).split("\\.");
            StringBuilder label = new StringBuilder();
            for (String word : words) {
                if (label.length() > 0) {
                    label.append(' ');
                }
                label.append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
            }
            return Component.literal(label.toString());
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Key key && key.type == type && key.value == value;
        }

        @Override
        public int hashCode() {
            return Objects.hash(type, value);
        }
    }
}
