/*
 * Holds the client's video playback flag and starts playback by opening a VideoCutsceneScreen.
 * That screen sets the flag in init and clears it in removed. While the flag is set, the render
 * handler cancels the HUD draw. suspendBackgroundAudio stops music and weather sounds when a video
 * starts.
 */
package com.dorlevia.sqdclib.cutscene.client.video;

import com.mojang.logging.LogUtils;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

import org.slf4j.Logger;

/** Client-side video playback state: hides the HUD while a video plays. */
@EventBusSubscriber(modid = "sqdclib", value = Dist.CLIENT)
public final class ClientVideos {
    public static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Stays true from the screen's init until its removed, including the wait after a video fails
     * to open.
     */
    private static boolean playing = false;

    private ClientVideos() {
    }

    /** Starts playing a video (opens the screen). */
    public static void play(ResourceLocation videoId, Optional<ResourceLocation> audio, boolean lockMovement) {
        Minecraft.getInstance().setScreen(new VideoCutsceneScreen(videoId, audio, lockMovement));
    }

    public static boolean isPlaying() {
        return playing;
    }

    public static void setPlaying(boolean value) {
        playing = value;
    }

    /** Silence background audio (music and weather). */
    public static void suspendBackgroundAudio() {
        Minecraft mc = Minecraft.getInstance();
        mc.getMusicManager().stopPlaying();
        // A null sound id stops every sound in the weather category, not one particular sound.
        mc.getSoundManager().stop(null, SoundSource.WEATHER);
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Pre event) {
        // Cancelling the Pre event skips the HUD for this frame, while the video screen renders on
        // its own.
        if (playing) {
            event.setCanceled(true);
        }
    }
}
