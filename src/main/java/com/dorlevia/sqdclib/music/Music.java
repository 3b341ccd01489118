package com.dorlevia.sqdclib.music;

import com.mojang.logging.LogUtils;
import com.dorlevia.sqdclib.music.net.MusicStartPayload;
import com.dorlevia.sqdclib.music.net.MusicStopPayload;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Server-side music playback.
 *
 * <p>Each player has <b>one</b> tracked track at a time: {@link #play} replaces the
 * previously recorded one.
 *
 * <h2>Use the name from a sounds.json, not the audio file</h2>
 * <p>The {@code sound} is a {@link SoundEvent} id — the top-level key in
 * {@code assets/&lt;namespace&gt;/sounds.json} — <i>not</i> the wav/ogg filename. The
 * sounds.json entry is what points at the file.
 *
 * <p>Example: given this {@code sounds.json} entry,
 * {@code assets/sqdclib/sounds.json}:
 * <pre>{@code
 * { "ost_test": {
 *     "sounds": [ { "name": "sqdclib:music_ost_test", "stream": true } ],
 *     "subtitle": "sqdclib.subtitle.ost_test" } }
 * }</pre>
 * the id to pass is {@code sqdclib:ost_test}. NOT {@code sqdclib:music_ost_test}:
 * that is the underlying <i>file</i>, referenced by the sounds.json
 * {@code "sounds": [{ "name": ... }]} field. Pass it to {@code play} and it never
 * resolves (nothing is sent + a warning).
 *
 * <p>If the id is not a registered sound event, {@code play} logs a warning and
 * plays nothing.
 */
public final class Music {

    private static final Logger LOGGER = LogUtils.getLogger();

    /** Server-side record of what each player is playing, so {@link #stop} can clear it. */
    private static final Map<UUID, ResourceLocation> PLAYING = new HashMap<>();

    /**
     * The id a player is currently playing, or {@code null} if nothing is.
     */
    @Nullable
    public static ResourceLocation current(ServerPlayer player) {
        return PLAYING.get(player.getUUID());
    }

    /**
     * Plays the sound event {@code sound} for {@code player}, replacing any track they were already on.
     *
     * <p>The {@code sound} is the sounds.json key — not the underlying file's namespaced path.
     *
     * <p>If the sound isn't registered, nothing plays and the call returns {@code false}
     * (with a warning in the log) instead of sending a packet that would do nothing.
     *
     * @param sound  the sound event id, registered in {@code assets/<namespace>/sounds.json}
     * @param volume playback volume
     * @return {@code true} if the start packet was sent
     */
    public static boolean play(ServerPlayer player, ResourceLocation sound, float volume) {
        // Resolve the id against the server's own sound registry so we know it is real.
        Holder.Reference<SoundEvent> holder = player.level().registryAccess()
                .registryOrThrow(Registries.SOUND_EVENT)
                .getHolder(sound)
                .orElse(null);

        // Returns before touching PLAYING, so an unknown id leaves any previously recorded track
        // in place and still playing on the client.
        if (holder == null) {
            LOGGER.warn("[sqdclib] music '{}' is not a registered sound event. "
                    + "The id must match an entry in a sounds.json, not an audio file path.", sound);
            return false;
        }

        // Track what this player is playing, so stop() can clear it.
        PLAYING.put(player.getUUID(), sound);
        // Sends the resolved holder rather than the raw id, so the client gets a sound already
        // checked against the registry.
        PacketDistributor.sendToPlayer(player, new MusicStartPayload(holder, volume));
        return true;
    }

    /** Convenience overload at full volume ({@code 1.0}). */
    public static void play(ServerPlayer player, ResourceLocation sound) {
        // The boolean result is dropped, so callers of this overload cannot tell that an unknown
        // id played nothing.
        play(player, sound, 1.0F);
    }

    /** Stops whatever music this player is currently playing. No-op if nothing is playing. */
    public static void stop(ServerPlayer player) {
        // remove returns null when nothing was recorded. The stop packet is sent only if the
        // server thinks music is playing; audio started any other way is not stopped.
        if (PLAYING.remove(player.getUUID()) != null) {
            PacketDistributor.sendToPlayer(player, new MusicStopPayload());
        }
    }

    /**
     * Drops the server-side "what is playing" entry for a player <b>without</b> sending a
     * stop packet. Called on player logout, so {@link #PLAYING} doesn't keep entries for
     * players who left — the client's own stop-on-logout handles the audio.
     */
    public static void forget(ServerPlayer player) {
        // Deliberately sends nothing, because the client stops its own audio on logout.
        PLAYING.remove(player.getUUID());
    }

    /** {@code true} if the server believes this player is playing music. */
    public static boolean isPlaying(ServerPlayer player) {
        // Reflects server bookkeeping only, not whether audio is actually audible on the client.
        return PLAYING.containsKey(player.getUUID());
    }

    private Music() {
    }
}
