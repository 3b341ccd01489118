// Stand-in for Minecraft's HolderLookup: not the real HolderLookup.
package net.minecraft.core;

public interface HolderLookup {
    /** What saved data and attachments are read and written with. */
    interface Provider {
    }
}
