/*
 * Decodes one event fired at a fixed time. "time" is the only required field. Each kind of effect
 * is a separate optional field, so a single event may carry several effects together, or none.
 * Story actions default to an empty list. Fade and SoundCue are nested records with their own
 * codecs, which the event codec uses for its "fade" and "sound" keys.
 */
package com.dorlevia.sqdclib.cutscene;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.dorlevia.sqdclib.storystate.action.StoryAction;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.sounds.SoundEvent;

/**
 * Something that happens once during the cut, at a fixed time: a line of
 * text, a fade, a sound, an animation cue, a stand-in, a QTE or story
 * actions.
 */
public record CutsceneEvent(int time, Optional<Component> text, int duration,
                            Optional<Fade> fade, Optional<SoundCue> sound,
                            Optional<AnimationCue> animation,
                            Optional<StandInCue> standIn, Optional<QteCue> qte,
                            List<StoryAction> actions) {
    /**
     * The JSON key "player_stand_in" feeds the standIn component, so the data key and the accessor
     * name differ. "duration" falls back to 40 even when the event has no text.
     */
    public static final Codec<CutsceneEvent> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.fieldOf("time").forGetter(CutsceneEvent::time),
            ComponentSerialization.CODEC.optionalFieldOf("text").forGetter(CutsceneEvent::text),
            Codec.INT.optionalFieldOf("duration", 40).forGetter(CutsceneEvent::duration),
            Fade.CODEC.optionalFieldOf("fade").forGetter(CutsceneEvent::fade),
            SoundCue.CODEC.optionalFieldOf("sound").forGetter(CutsceneEvent::sound),
            AnimationCue.CODEC.optionalFieldOf("animation").forGetter(CutsceneEvent::animation),
            StandInCue.CODEC.optionalFieldOf("player_stand_in").forGetter(CutsceneEvent::standIn),
            QteCue.CODEC.optionalFieldOf("qte").forGetter(CutsceneEvent::qte),
            StoryAction.CODEC.listOf().optionalFieldOf("actions", List.of()).forGetter(CutsceneEvent::actions)
    ).apply(instance, CutsceneEvent::new));

    /**
     * A fade toward the target value {@code to} over the given number of ticks.
     */
    public record Fade(float to, int ticks) {
        /**
         * "to" is required and "ticks" defaults to 20.
         */
        public static final Codec<Fade> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.FLOAT.fieldOf("to").forGetter(Fade::to),
                Codec.INT.optionalFieldOf("ticks", 20).forGetter(Fade::ticks)
        ).apply(instance, Fade::new));
    }

    /**
     * Holds a registry Holder rather than a bare SoundEvent, as produced by SoundEvent.CODEC.
     */
    public record SoundCue(Holder<SoundEvent> sound, float volume, float pitch) {
        /**
         * Only "sound" is required. "volume" and "pitch" each default to 1.0.
         */
        public static final Codec<SoundCue> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                SoundEvent.CODEC.fieldOf("sound").forGetter(SoundCue::sound),
                Codec.FLOAT.optionalFieldOf("volume", 1.0F).forGetter(SoundCue::volume),
                Codec.FLOAT.optionalFieldOf("pitch", 1.0F).forGetter(SoundCue::pitch)
        ).apply(instance, SoundCue::new));
    }
}
