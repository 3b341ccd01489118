/*
 * Carries the server player, the cutscene id and the reason a cutscene ended, as an immutable bus
 * event. The Reason constants serialize as lowercase strings through their codec.
 */
package com.dorlevia.sqdclib.cutscene.event;

import com.mojang.serialization.Codec;

import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.StringRepresentable;
import net.neoforged.bus.api.Event;

/** Fired on the server when a cutscene has finished. */
public class CutsceneFinishedEvent extends Event {
    private final ServerPlayer player;
    private final ResourceLocation cutscene;
    private final Reason reason;
    
    public CutsceneFinishedEvent(ServerPlayer player, ResourceLocation cutscene, Reason reason) {
        this.player = player;
        this.cutscene = cutscene;
        this.reason = reason;
    }
    
    public ServerPlayer getPlayer() {
        return this.player;
    }
    
    public ResourceLocation getCutscene() {
        return this.cutscene;
    }
    
    public Reason getReason() {
        return this.reason;
    }
    
    public enum Reason implements StringRepresentable {
        /** Finished playing ordinarily. */
        FINISHED,
        /** Skipped. */
        SKIPPED,
        /** Stopped before the end. */
        STOPPED;
        
        /**
         * The codec maps each constant by getSerializedName, so renaming a constant changes its
         * stored string.
         */
        public static final Codec<Reason> CODEC = StringRepresentable.fromEnum(Reason::values);
        
        @Override
        public String getSerializedName() {
            // Locale.ROOT keeps lowercasing the same under every system locale, so FINISHED always
            // becomes "finished".
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
