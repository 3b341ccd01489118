package com.dorlevia.sqdclib.cutscene.event;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.Event;

/** Fired on the server while a cutscene is playing. */
public class CutsceneTickEvent extends Event {
    /**
     * The values are stored as given. Nothing here checks that tick lies within duration or that
     * either is non-negative.
     */
    private final ServerPlayer player;
    private final ResourceLocation cutscene;
    private final int tick;
    private final int duration;
    
    public CutsceneTickEvent(ServerPlayer player, ResourceLocation cutscene, int tick, int duration) {
        this.player = player;
        this.cutscene = cutscene;
        this.tick = tick;
        this.duration = duration;
    }
    
    public ServerPlayer getPlayer() {
        return this.player;
    }
    
    public ResourceLocation getCutscene() {
        return this.cutscene;
    }
    
    /** Tick relative to the start of the cutscene. */
    public int getTick() {
        return this.tick;
    }
    
    /** Total length of the cutscene, in ticks. */
    public int getDuration() {
        return this.duration;
    }
}
