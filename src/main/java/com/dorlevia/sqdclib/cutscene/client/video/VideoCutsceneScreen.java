package com.dorlevia.sqdclib.cutscene.client.video;

import com.mojang.blaze3d.platform.NativeImage;
import com.dorlevia.sqdclib.cutscene.net.VideoFinishedPayload;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * Fullscreen video: decodes the file with JCodec on a background thread, shows the frames on a texture and optionally plays an audio sound event.
 */
public class VideoCutsceneScreen extends Screen {
    
    /** How many ticks to wait before skipping when the video fails to open. */
    private static final int FAIL_TICKS = 60;
    /** Extra time after the last frame before the video counts as finished. */
    private static final double TAIL_SECONDS = 0.4;
    /**
     * The alpha byte 0xFF makes the fill opaque, so the world cannot show through the bars around
     * a letterboxed frame.
     */
    private static final int BACKGROUND = 0xFF000000;
    
    private final ResourceLocation videoId;
    private final Optional<ResourceLocation> audio;
    private final boolean lockMovement;
    private final ResourceLocation textureId;
    
    @Nullable
    private VideoDecoder decoder;
    @Nullable
    private DynamicTexture texture;
    @Nullable
    private NativeImage displayed;
    /** The audio track playing, stopped when the screen closes. */
    @Nullable
    private SoundInstance sound;
    
    private double startedAt;
    private double lastTimestamp;
    private int waitTicks;
    private int frameWidth;
    private int frameHeight;
    private boolean finished;
    
    public VideoCutsceneScreen(ResourceLocation videoId, Optional<ResourceLocation> audio, boolean lockMovement) {
        super(Component.empty());
        this.videoId = videoId;
        this.audio = audio;
        this.lockMovement = lockMovement;
        // Every screen uses this same texture id, so a later screen registers its texture over an
        // earlier one's.
        this.textureId = ResourceLocation.fromNamespaceAndPath("sqdclib", "video_frame");
    }
    
    @Override
    protected void init() {
        // A resize runs init again: the open decoder and its audio play on.
        if (this.decoder != null) {
            return;
        }
        // The flag is set before the open attempt, so the HUD also stays hidden during the
        // FAIL_TICKS wait after a failed open.
        ClientVideos.setPlaying(true);
        ClientVideos.suspendBackgroundAudio();
        
        Optional<VideoDecoder> opened = VideoDecoder.tryOpen(this.videoId);
        if (opened.isEmpty()) {
            // Integer division at 20 ticks per second: 60 ticks logs as 3.
            ClientVideos.LOGGER.warn("[sqdclib] video '{}' could not be opened, skipping in {} seconds", VideoDecoder.videoFile(this.videoId), FAIL_TICKS / 20);
            return;
        }
        this.decoder = opened.get();
        // The wall clock starts only once the decoder is open. Frame timestamps are compared
        // against it, so playback speed does not depend on the tick rate.
        this.startedAt = System.nanoTime() / 1_000_000_000.0;
        
        this.audio.ifPresent(this::playAudio);
    }
    
    /** Starts playback of an audio track - without a loaded level it isn't played. */
    private void playAudio(ResourceLocation soundId) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) {
            return;
        }
        
        Holder.Reference<SoundEvent> holder = minecraft.level.registryAccess()
                .registryOrThrow(Registries.SOUND_EVENT)
                .getHolder(soundId)
                .orElse(null);
        if (holder == null) {
            ClientVideos.LOGGER.warn("[sqdclib] video audio '{}' is not a registered sound event", soundId);
            return;
        }
        // forUI plays the sound without a position, at full volume and pitch.
        this.sound = SimpleSoundInstance.forUI(holder.value(), 1.0F, 1.0F);
        minecraft.getSoundManager().play(this.sound);
    }
    
    @Override
    public void tick() {
        if (this.finished) {
            return;
        }
        if (this.decoder == null) {
            // The video could not be opened: wait briefly, then finish as failed.
            if (++this.waitTicks >= FAIL_TICKS) {
                finish(false);
            }
            return;
        }
        
        // Example: started at 100.0 s and now at 101.25 s gives 1.25. Only frames stamped at or
        // before 1.25 s are due.
        double elapsed = (System.nanoTime() / 1_000_000_000.0) - this.startedAt;
        
        // At most one frame is shown per tick. Frames that fall due between ticks are skipped in
        // favour of the newest one.
        VideoDecoder.Frame frame = this.decoder.poll(elapsed);
        if (frame != null) {
            this.lastTimestamp = frame.timestamp();
            upload(frame.image());
        }
        
        if (this.decoder.failed()) {
            ClientVideos.LOGGER.error("[sqdclib] video '{}' failed while decoding", this.videoId, this.decoder.failure());
            finish(false);
            return;
        }
        
        // Only finish after the video has "used up its time" - not simply after the decoded frames run out.
        if (this.decoder.finished() && elapsed > this.lastTimestamp + TAIL_SECONDS) {
            finish(true);
        }
    }
    
    /** Replaces the texture content with a new frame. */
    private void upload(NativeImage image) {
        // The frame size is kept for the aspect-ratio scaling in render.
        this.frameWidth = image.getWidth();
        this.frameHeight = image.getHeight();
        
        if (this.texture == null) {
            // The first frame becomes the texture's own pixels. The texture is registered only
            // once per screen.
            this.texture = new DynamicTexture(image);
            Minecraft.getInstance().getTextureManager().register(this.textureId, this.texture);
        } else {
            this.texture.setPixels(image);
            this.texture.upload();
        }
        
        // The old image is closed only after the texture points at the new one. The identity check
        // keeps the image now in use from being closed.
        if (this.displayed != null && this.displayed != image) {
            this.displayed.close();
        }
        this.displayed = image;
    }
    
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, this.width, this.height, BACKGROUND);
        if (this.texture == null || this.frameWidth <= 0 || this.frameHeight <= 0) {
            return;
        }
        
        // Scale uniformly to fit the screen, centered.
        float scale = Math.min((float) this.width / this.frameWidth, (float) this.height / this.frameHeight);
        int drawWidth = Math.max(1, (int) (this.frameWidth * scale));
        int drawHeight = Math.max(1, (int) (this.frameHeight * scale));
        int x = (this.width - drawWidth) / 2;
        int y = (this.height - drawHeight) / 2;
        
        graphics.blit(this.textureId, x, y, 0.0F, 0.0F, drawWidth, drawHeight, this.frameWidth, this.frameHeight);
    }
    
    public boolean locksMovement() {
        return this.lockMovement;
    }
    
    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game ticking while the video plays.
        return false;
    }
    
    @Override
    public boolean shouldCloseOnEsc() {
        // Esc does nothing, so the screen closes through finish.
        return false;
    }

    /** Tells the server the video is over and returns to the game. */
    private void finish(boolean success) {
        // This guard means the server gets at most one VideoFinishedPayload per screen.
        if (this.finished) {
            return;
        }
        this.finished = true;
        PacketDistributor.sendToServer(new VideoFinishedPayload(this.videoId, success));
        
        if (this.minecraft != null) {
            // Closing the screen runs removed(), which releases the decoder and image.
            this.minecraft.setScreen(null);
        }
    }
    
    @Override
    public void removed() {
        super.removed();
        // removed runs however the screen closes, so the flag, resources and audio are released even
        // if another screen replaces this one without finish being called.
        ClientVideos.setPlaying(false);
        
        if (this.decoder != null) {
            this.decoder.close();
            this.decoder = null;
        }
        if (this.displayed != null) {
            this.displayed.close();
            this.displayed = null;
        }
        if (this.sound != null) {
            Minecraft.getInstance().getSoundManager().stop(this.sound);
            this.sound = null;
        }
        // The texture stays registered under textureId. Only this reference is dropped.
        this.texture = null;
    }
}
