// Stand-in for NeoForge's ClientPlayerNetworkEvent: not the real ClientPlayerNetworkEvent.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Posted when the local player's connection changes. */
public abstract class ClientPlayerNetworkEvent extends Event {

    /** The local player is leaving the world. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
