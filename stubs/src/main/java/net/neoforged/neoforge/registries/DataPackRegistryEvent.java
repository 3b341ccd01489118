// Stand-in for NeoForge's DataPackRegistryEvent: not the real DataPackRegistryEvent.
package net.neoforged.neoforge.registries;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class DataPackRegistryEvent extends Event {
    /** A registry whose entries come from data packs, decoded with its codec. */
    public record Entry<T>(ResourceKey<Registry<T>> key, Codec<T> codec, Codec<T> networkCodec) {
    }

    /** Posted on each mod bus; collects the data pack registries the mods declare. */
    public static class NewRegistry extends DataPackRegistryEvent implements IModBusEvent {
        private final List<Entry<?>> entries = new ArrayList<>();

        public <T> void dataPackRegistry(ResourceKey<Registry<T>> key, Codec<T> codec, Codec<T> networkCodec) {
            entries.add(new Entry<>(key, codec, networkCodec));
        }

        public List<Entry<?>> entries() {
            return entries;
        }
    }
}
