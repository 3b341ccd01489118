// Stand-in for NeoForge's RenderGuiEvent: not the real RenderGuiEvent.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/** Posted around drawing the HUD. */
public abstract class RenderGuiEvent extends Event {
    /** Before the HUD; cancelling it skips the HUD for this frame. */
    public static class Pre extends RenderGuiEvent implements ICancellableEvent {
    }
}
