package com.dorlevia.sqdclib.dialogue;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.dorlevia.sqdclib.storystate.action.StoryAction;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.resources.ResourceLocation;

/**
 * One step of a conversation.
 *
 * @param speaker  optional speaker of this node
 * @param text     the line being spoken
 * @param options  the responses offered; empty plus a {@code continue_text} and a {@code next} is a click-through
 * @param actions  AUTHORITATIVE story actions run on the server when this node is reached
 * @param next     the node to advance to when this node has no options; absent ends the dialogue
 */
public record DialogueNode(
        Optional<Speaker> speaker,
        Component text,
        Optional<String> next,
        List<DialogueOption> options,
        List<StoryAction> actions,
        Optional<Component> continueText,
        Optional<InputSpec> input,
        Optional<ResourceLocation> portrait) {

    /**
     * When options or actions are omitted they decode as empty lists rather than absent, so code
     * reading them never has to handle a missing list.
     */
    public static final Codec<DialogueNode> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Speaker.CODEC.optionalFieldOf("speaker").forGetter(DialogueNode::speaker),
            ComponentSerialization.CODEC.fieldOf("text").forGetter(DialogueNode::text),
            Codec.STRING.optionalFieldOf("next").forGetter(DialogueNode::next),
            DialogueOption.CODEC.listOf().optionalFieldOf("options", List.of()).forGetter(DialogueNode::options),
            StoryAction.CODEC.listOf().optionalFieldOf("actions", List.of()).forGetter(DialogueNode::actions),
            ComponentSerialization.CODEC.optionalFieldOf("continue_text").forGetter(DialogueNode::continueText),
            InputSpec.CODEC.optionalFieldOf("input").forGetter(DialogueNode::input),
            ResourceLocation.CODEC.optionalFieldOf("portrait").forGetter(DialogueNode::portrait)
    ).apply(instance, DialogueNode::new));

    /**
     * The synthetic "continue" option used for click-through narration: it carries the node's
     * continue text (or "...") and leads to the node's {@code next}, making the advancement an
     * explicit, client-driven step.
     */
    public DialogueOption continueOption() {
        // The synthetic option has no condition and no actions, so choosing it only moves to next.
        // If next were absent it would end the dialogue, and waitsForClick rules that case out.
        return new DialogueOption(continueText.orElseGet(() -> Component.literal("...")), Optional.empty(), next, List.of());
    }

    /** {@code true} when this node is click-through narration rather than a player choice. */
    public boolean waitsForClick() {
        // Continue text alone is not enough. Without next there is nothing to click through to, so
        // the engine skips the node or ends the dialogue instead.
        return this.continueText.isPresent() && this.next.isPresent();
    }

    /**
     * {@code true} when this node asks the player to type a reply. The dialogue holds and the
     * client opens a text box; the reply is stored at {@link InputSpec#key()} and the dialogue then
     * advances to {@link #next()}. Like {@link #waitsForClick()}, this needs an explicit {@code next}.
     */
    public boolean expectsInput() {
        // An input without next is never presented, and submit ignores replies to such a node.
        return this.input.isPresent() && this.next.isPresent();
    }
}
