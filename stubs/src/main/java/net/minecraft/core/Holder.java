// Stand-in for Minecraft's Holder: not the real Holder.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

/** A value, with the registry id it was found under when it came from a registry. */
public interface Holder<T> {
    T value();

    static <T> Holder<T> direct(T value) {
        return () -> value;
    }

    /** A registry entry. */
    record Reference<T>(ResourceLocation id, T value) implements Holder<T> {
    }
}
