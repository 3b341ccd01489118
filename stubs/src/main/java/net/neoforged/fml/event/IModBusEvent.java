// Stand-in for FML's IModBusEvent: not the real IModBusEvent.
package net.neoforged.fml.event;

/** Marks an event that is posted on a mod's own bus. */
public interface IModBusEvent {
}
