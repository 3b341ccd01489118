// Stand-in for NeoForge's InputEvent: not the real InputEvent.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Posted for raw input. */
public abstract class InputEvent extends Event {

    /** A keyboard key changed: pressed, released or repeated (GLFW codes and actions). */
    public static class Key extends InputEvent {
        private final int key;
        private final int action;

        public Key(int key, int action) {
            this.key = key;
            this.action = action;
        }

        public int getKey() {
            return key;
        }

        public int getAction() {
            return action;
        }
    }
}
