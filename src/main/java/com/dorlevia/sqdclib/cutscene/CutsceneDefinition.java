/*
 * Decodes a cutscene from data with DFU codecs, fills a default for each optional field, then
 * passes the finished record through validate, so a bad file yields an error result rather than a
 * record. Camera keys, events and credits come from the nested types' own codecs, with Credits and
 * Line nested here. isVideo is the single switch that validate uses to decide whether a positive
 * duration is required.
 */
package com.dorlevia.sqdclib.cutscene;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.resources.ResourceLocation;

/**
 * A cutscene: time-indexed camera keys plus one-shot effects, or a single
 * video id, with one shared {@code duration}. A timed cutscene needs a
 * positive duration; a video does not.
 */
public record CutsceneDefinition(int schema, int duration, boolean lockMovement,
                                 boolean letterbox, boolean skippable,
                                 Optional<ResourceLocation> music,
                                 Optional<ResourceLocation> videoId,
                                 Optional<ResourceLocation> audio,
                                 List<CameraKeyframe> camera,
                                 List<CutsceneEvent> events,
                                 Optional<Credits> credits) {
    /**
     * The current schema version. A file may name an older one, never a
     * newer one.
     */
    public static final int CURRENT_SCHEMA = 3;

    /**
     * The validate step runs after apply, so it checks the record with defaults already filled. A
     * file that omits both "duration" and "video_id" gets duration 0 and is rejected. A file that
     * omits "schema" gets 3 and passes the schema check. DFU's validate applies the same check
     * when encoding.
     */
    public static final Codec<CutsceneDefinition> CODEC = RecordCodecBuilder.<CutsceneDefinition>create(instance -> instance.group(
            Codec.INT.optionalFieldOf("schema", CURRENT_SCHEMA).forGetter(CutsceneDefinition::schema),
            Codec.INT.optionalFieldOf("duration", 0).forGetter(CutsceneDefinition::duration),
            Codec.BOOL.optionalFieldOf("lock_movement", true).forGetter(CutsceneDefinition::lockMovement),
            Codec.BOOL.optionalFieldOf("letterbox", true).forGetter(CutsceneDefinition::letterbox),
            Codec.BOOL.optionalFieldOf("skippable", false).forGetter(CutsceneDefinition::skippable),
            ResourceLocation.CODEC.optionalFieldOf("music").forGetter(CutsceneDefinition::music),
            ResourceLocation.CODEC.optionalFieldOf("video_id").forGetter(CutsceneDefinition::videoId),
            ResourceLocation.CODEC.optionalFieldOf("audio").forGetter(CutsceneDefinition::audio),
            CameraKeyframe.CODEC.listOf().optionalFieldOf("camera", List.of()).forGetter(CutsceneDefinition::camera),
            CutsceneEvent.CODEC.listOf().optionalFieldOf("events", List.of()).forGetter(CutsceneDefinition::events),
            Credits.CODEC.optionalFieldOf("credits").forGetter(CutsceneDefinition::credits)
    ).apply(instance, CutsceneDefinition::new)).validate(CutsceneDefinition::validate);

    /** A video cut, as opposed to a timed orchestration. */
    public boolean isVideo() {
        // Only the presence of video_id counts. Camera and event lists are not consulted, so a
        // record that has both is treated as a video and escapes the duration check.
        return videoId.isPresent();
    }

    /**
     * The schema is checked first, so schema 4 with duration 0 reports the schema error only. Any
     * value up to 3 passes, including zero or negative numbers.
     */
    private static DataResult<CutsceneDefinition> validate(CutsceneDefinition cutscene) {
        if (cutscene.schema() > CURRENT_SCHEMA) {
            return DataResult.error(() -> "cutscene schema " + cutscene.schema()
                    + " is newer than this build supports (" + CURRENT_SCHEMA + ")");
        }
        // For example, a timed cut with duration 0 or -5 fails here, while a video with duration 0
        // succeeds.
        if (!cutscene.isVideo() && cutscene.duration() <= 0) {
            return DataResult.error(() -> "a timed cutscene needs a positive duration");
        }
        return DataResult.success(cutscene);
    }

    /**
     * The end-roll.
     */
    public record Credits(int start, int duration, boolean speedUp, List<Line> lines) {
        /**
         * "duration" has no default, so a credits block without it fails to decode. "speed_up"
         * defaults to true, and "start" defaults to 0. These fields line up with the parameters of
         * CreditsRoll.progress.
         */
        public static final Codec<Credits> CODEC = RecordCodecBuilder.<Credits>create(instance -> instance.group(
                Codec.INT.optionalFieldOf("start", 0).forGetter(Credits::start),
                Codec.INT.fieldOf("duration").forGetter(Credits::duration),
                Codec.BOOL.optionalFieldOf("speed_up", true).forGetter(Credits::speedUp),
                Line.CODEC.listOf().optionalFieldOf("lines", List.of()).forGetter(Credits::lines)
        ).apply(instance, Credits::new));

        /**
         * Only "text" is required. "gap" defaults to 8 and "scale" to 1.0, while "color" stays
         * empty when absent.
         */
        public record Line(Component text, float scale, int gap, Optional<Integer> color) {
            public static final Codec<Line> CODEC = RecordCodecBuilder.<Line>create(instance -> instance.group(
                    ComponentSerialization.CODEC.fieldOf("text").forGetter(Line::text),
                    Codec.FLOAT.optionalFieldOf("scale", 1.0F).forGetter(Line::scale),
                    Codec.INT.optionalFieldOf("gap", 8).forGetter(Line::gap),
                    Codec.INT.optionalFieldOf("color").forGetter(Line::color)
            ).apply(instance, Line::new));
        }
    }
}
