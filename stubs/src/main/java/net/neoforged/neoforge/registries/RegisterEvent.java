// Stand-in for NeoForge's RegisterEvent: not the real RegisterEvent.
package net.neoforged.neoforge.registries;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Posted on each mod bus once, when the loader runs registration. */
public class RegisterEvent extends Event implements IModBusEvent {
}
