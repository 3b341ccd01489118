// Stand-in for Minecraft's RandomSource: not the real RandomSource.
package net.minecraft.util;

import java.util.Random;

/** A source of random numbers. */
public interface RandomSource {
    static RandomSource create() {
        return new Random()::nextFloat;
    }

    float nextFloat();
}
