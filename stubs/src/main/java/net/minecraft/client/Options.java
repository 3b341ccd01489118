// Stand-in for Minecraft's Options: not the real Options.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.Arrays;

import org.lwjgl.glfw.GLFW;

/** The client's key bindings: the vanilla movement and inventory keys, then the mods' keys. */
public class Options {
    public KeyMapping[] keyMappings = {
            vanilla("key.forward", GLFW.GLFW_KEY_W, "key.categories.movement"),
            vanilla("key.left", GLFW.GLFW_KEY_A, "key.categories.movement"),
            vanilla("key.back", GLFW.GLFW_KEY_S, "key.categories.movement"),
            vanilla("key.right", GLFW.GLFW_KEY_D, "key.categories.movement"),
            vanilla("key.jump", GLFW.GLFW_KEY_SPACE, "key.categories.movement"),
            vanilla("key.sneak", GLFW.GLFW_KEY_LEFT_SHIFT, "key.categories.movement"),
            vanilla("key.inventory", GLFW.GLFW_KEY_E, "key.categories.inventory"),
    };

    private static KeyMapping vanilla(String name, int keyCode, String category) {
        return new KeyMapping(name, InputConstants.Type.KEYSYM, keyCode, category);
    }

    /** Appends a mod's mapping, as {@code RegisterKeyMappingsEvent.register} does. */
    public void addKeyMapping(KeyMapping mapping) {
        keyMappings = Arrays.copyOf(keyMappings, keyMappings.length + 1);
        keyMappings[keyMappings.length - 1] = mapping;
    }
}
