// Stand-in for Minecraft's ClickEvent: not the real ClickEvent.
package net.minecraft.network.chat;

import java.util.Objects;

/** What clicking a run of text does. */
public final class ClickEvent {
    /**
     * Lacks the open_file and change_page actions that Minecraft has.
     */
    public enum Action {
        OPEN_URL("open_url"),
        RUN_COMMAND("run_command"),
        SUGGEST_COMMAND("suggest_command"),
        COPY_TO_CLIPBOARD("copy_to_clipboard");

        /** The name in JSON. */
        final String name;

        Action(String name) {
            this.name = name;
        }
    }

    private final Action action;
    private final String value;

    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }

    public Action getAction() {
        return action;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ClickEvent e && e.action == action && e.value.equals(value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(action, value);
    }
}
