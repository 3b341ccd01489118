package com.dorlevia.sqdclib.music.client;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;

import org.jetbrains.annotations.Nullable;

/**
 * The client's story music: at most one looping track, started by
 * {@link com.dorlevia.sqdclib.music.net.MusicStartPayload} and ended by
 * {@link com.dorlevia.sqdclib.music.net.MusicStopPayload} or by logging out.
 */
public final class ClientMusic {

    /** The loop playing now, kept so it can be stopped later; null when nothing plays. */
    @Nullable
    private static LoopingSoundInstance current;

    /** Loops {@code sound} at {@code volume}, replacing the track that was playing. */
    public static void play(Holder<SoundEvent> sound, float volume) {
        // The old loop is stopped first, so starting the same track again restarts it rather than
        // layering a second copy over it.
        stop();
        current = new LoopingSoundInstance(sound.value(), volume);
        Minecraft.getInstance().getSoundManager().play(current);
    }

    /** Stops the playing track. Does nothing when none plays. */
    public static void stop() {
        if (current != null) {
            Minecraft.getInstance().getSoundManager().stop(current);
            current = null;
        }
    }

    private ClientMusic() {
    }
}
