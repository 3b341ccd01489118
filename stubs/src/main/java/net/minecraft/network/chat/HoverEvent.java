// Stand-in for Minecraft's HoverEvent: not the real HoverEvent.
package net.minecraft.network.chat;

import org.jetbrains.annotations.Nullable;

import java.util.Objects;

/** What hovering over a run of text shows. */
public final class HoverEvent {
    /** A kind of hover event; T is the type of its value. */
    public static final class Action<T> {
        public static final Action<Component> SHOW_TEXT = new Action<>("show_text");

        /** The name in JSON. */
        final String name;

        private Action(String name) {
            this.name = name;
        }
    }

    private final Action<?> action;
    private final Object value;

    public <T> HoverEvent(Action<T> action, T value) {
        this.action = action;
        this.value = value;
    }

    public Action<?> getAction() {
        return action;
    }

    /** The value when this event is of {@code action}, else null. */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T getValue(Action<T> action) {
        return this.action == action ? (T) value : null;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof HoverEvent e && e.action == action && e.value.equals(value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(action.name, value);
    }
}
