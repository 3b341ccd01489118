// Stand-in for Minecraft's SoundManager: not the real SoundManager.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

import org.jetbrains.annotations.Nullable;

/**
 * Plays nothing aloud: each play and stop is printed, and a sound counts as playing from play
 * until it is stopped.
 */
public class SoundManager {
    private final List<SoundInstance> playing = new ArrayList<>();

    public void play(SoundInstance sound) {
        System.out.println(String.format(Locale.ROOT, "[sound] play %s source=%s volume=%.2f pitch=%.2f loop=%b",
                sound.getLocation(), sound.getSource().name().toLowerCase(Locale.ROOT),
                sound.getVolume(), sound.getPitch(), sound.isLooping()));
        playing.add(sound);
    }

    public void stop(SoundInstance sound) {
        if (playing.remove(sound)) {
            printStop(sound);
        }
    }

    /** Stops each playing sound with this id (any id when null) in this category (any when null). */
    public void stop(@Nullable ResourceLocation id, @Nullable SoundSource source) {
        Iterator<SoundInstance> it = playing.iterator();
        while (it.hasNext()) {
            SoundInstance sound = it.next();
            if ((id == null || id.equals(sound.getLocation())) && (source == null || source == sound.getSource())) {
                it.remove();
                printStop(sound);
            }
        }
    }

    private static void printStop(SoundInstance sound) {
        System.out.println("[sound] stop " + sound.getLocation());
    }
}
