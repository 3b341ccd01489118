// Stand-in for Minecraft's DeltaTracker: not the real DeltaTracker.
package net.minecraft.client;

/** Tells a frame how far it is between two game ticks (the partial tick, 0 to 1). */
@FunctionalInterface
public interface DeltaTracker {
    /** The flag tells whether a frozen game still counts; the stand-in ignores it. */
    float getGameTimeDeltaPartialTick(boolean runsNormally);

    static DeltaTracker of(float partialTick) {
        return runsNormally -> partialTick;
    }
}
