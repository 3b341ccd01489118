// Stand-in for Minecraft's SoundInstance: not the real SoundInstance.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/** One playing (or playable) sound: which sound, in which category, and how. */
public interface SoundInstance {
    static RandomSource createUnseededRandom() {
        return RandomSource.create();
    }

    ResourceLocation getLocation();

    SoundSource getSource();

    boolean isLooping();

    float getVolume();

    float getPitch();

    /** How the volume falls off with distance from the listener. */
    enum Attenuation {
        NONE, LINEAR
    }
}
