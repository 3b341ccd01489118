package com.dorlevia.sqdclib.music.client;

import net.minecraft.client.resources.sounds.AbstractSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/**
 * A looping background music sound.
 *
 * <p>It is {@code relative} (so it does not depend on a world position) and uses
 * {@code Attenuation.NONE}, so its volume is not affected by listener distance.
 */
public class LoopingSoundInstance extends AbstractSoundInstance {

    public LoopingSoundInstance(SoundEvent sound, float volume) {
        // SoundSource.MUSIC, so the player's music volume setting scales this on top of the given
        // volume.
        super(sound, SoundSource.MUSIC, SoundInstance.createUnseededRandom());
        this.volume = volume;
        this.looping = true;
        this.relative = true;
        this.attenuation = Attenuation.NONE;
    }

    @Override
    public boolean isLooping() {
        // Always true, whatever the looping field holds later.
        return true;
    }
}
