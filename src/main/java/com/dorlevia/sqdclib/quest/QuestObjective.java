package com.dorlevia.sqdclib.quest;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.dorlevia.sqdclib.storystate.condition.StoryCondition;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;

/**
 * One step of a {@link QuestDefinition}. The objective is complete the
 * moment {@code done} passes; a quest that wants "bring 5 logs" bumps an
 * integer counter and points {@code progress} at it, while one that wants
 * "talk to the blacksmith" just uses a plain condition.
 *
 * @param id identifier of the objective within its quest
 * @param progress optional "current/max" display, read straight from a
 *                 story counter. Display-only: completion is decided by
 *                 {@code done} and nothing else.
 */
public record QuestObjective(String id, Component title, StoryCondition done,
                             Optional<Progress> progress) {

    /**
     * Display-only progress readout: a player counter rendered next to the
     * objective title as {@code "current/max"}. Never consulted for
     * completion.
     */
    public record Progress(String counter, int max) {
        /**
         * Both fields are required, and max is never checked. With a negative max, current()
         * always returns 0 and the display reads like "0/-1".
         */
        public static final Codec<Progress> CODEC = RecordCodecBuilder.create(instance ->
                instance.group(
                        Codec.STRING.fieldOf("counter").forGetter(Progress::counter),
                        Codec.INT.fieldOf("max").forGetter(Progress::max)
                ).apply(instance, Progress::new));

        /** The counter clamped into {@code [0, max]} for display. */
        public int current(int raw) {
            // For example, with max 5: raw 7 gives 5, raw -2 gives 0, raw 3 gives 3. Clamping
            // happens only when displayed, and the stored counter is untouched.
            return Math.max(0, Math.min(raw, max));
        }
    }

    /**
     * Nothing checks that id is unique within a quest. Its only use in the quest code is as a
     * label in explain(), so duplicates just make the diagnostics ambiguous.
     */
    public static final Codec<QuestObjective> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                    Codec.STRING.fieldOf("id").forGetter(QuestObjective::id),
                    ComponentSerialization.CODEC.fieldOf("title").forGetter(QuestObjective::title),
                    StoryCondition.CODEC.fieldOf("done").forGetter(QuestObjective::done),
                    Progress.CODEC.optionalFieldOf("progress").forGetter(QuestObjective::progress)
            ).apply(instance, QuestObjective::new));
}
