// Stand-in for NeoForge's NeoForge: not the real NeoForge.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;

public final class NeoForge {
    /** The game bus; like NeoForge's, it refuses listeners for mod-bus events. */
    public static final IEventBus EVENT_BUS = BusBuilder.builder()
            .classChecker(type -> {
                if (IModBusEvent.class.isAssignableFrom(type)) {
                    throw new IllegalArgumentException("Mod-bus event " + type.getName() + " cannot be listened to on the game bus");
                }
            })
            .build();
}
