package com.dorlevia.sqdclib.dialogue;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.dorlevia.sqdclib.storystate.action.StoryAction;
import com.dorlevia.sqdclib.storystate.condition.StoryCondition;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;

/**
 * A selectable response.
 *
 * @param text      the line shown to the player (localisable component)
 * @param condition optional gate — the option is only offered when this holds
 * @param next      the node to go to, or absent to end the dialogue
 * @param actions   AUTHORITATIVE story actions run when the option is chosen
 */
public record DialogueOption(
        Component text,
        Optional<StoryCondition> condition,
        Optional<String> next,
        List<StoryAction> actions) {

    /**
     * Omitted actions decode to an empty list. An omitted next makes the option end the dialogue
     * when chosen. Field order must match the record components, because apply passes them to the
     * constructor by position.
     */
    public static final Codec<DialogueOption> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ComponentSerialization.CODEC.fieldOf("text").forGetter(DialogueOption::text),
            StoryCondition.CODEC.optionalFieldOf("condition").forGetter(DialogueOption::condition),
            Codec.STRING.optionalFieldOf("next").forGetter(DialogueOption::next),
            StoryAction.CODEC.listOf().optionalFieldOf("actions", List.of()).forGetter(DialogueOption::actions)
    ).apply(instance, DialogueOption::new));
}
