// Stand-in for FML's ModContainer: not the real ModContainer.
package net.neoforged.fml;

import net.neoforged.bus.api.IEventBus;

/** One loaded mod: its own event bus. */
public class ModContainer {
    private final IEventBus eventBus;

    public ModContainer(IEventBus eventBus) {
        this.eventBus = eventBus;
    }

    public IEventBus getEventBus() {
        return eventBus;
    }
}
