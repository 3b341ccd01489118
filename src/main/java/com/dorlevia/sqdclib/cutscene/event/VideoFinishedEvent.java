package com.dorlevia.sqdclib.cutscene.event;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.Event;

/**
 * Fired on the server when a video playback has ended.
 */
public class VideoFinishedEvent extends Event {
    private final ServerPlayer player;
    private final ResourceLocation videoId;
    /** `true` when the video actually played through, false if it failed to open or decode. */
    private final boolean success;
    
    public VideoFinishedEvent(ServerPlayer player, ResourceLocation videoId, boolean success) {
        this.player = player;
        this.videoId = videoId;
        this.success = success;
    }
    
    public ServerPlayer getPlayer() {
        return this.player;
    }
    
    public ResourceLocation getVideoId() {
        return this.videoId;
    }
    
    public boolean isSuccess() {
        return this.success;
    }
}
