package com.dorlevia.sqdclib.dialogue;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/**
 * A dialogue: a graph of {@link DialogueNode}s by id, entered at {@code start}, plus how the client
 * presents it. Like quests and cutscenes it is data, so a dialogue can be a {@code .json} file under
 * {@code data/<namespace>/sqdclib/story_dialogue/} or be {@linkplain Dialogues#register registered}
 * from code.
 *
 * @param start        id of the node the dialogue opens at
 * @param nodes        every node by its id; {@code start} and each {@code next} name keys of this map
 * @param portrait     portrait shown when neither the node nor its speaker names one
 * @param lockMovement keep the player in place while a node shows on the HUD
 * @param mode         ambient (a HUD panel) or cinematic (a full screen)
 * @param textSpeed    characters revealed per tick; 0 or less shows the whole text at once
 * @param placement    where an ambient panel sits on screen; cinematic dialogues ignore it
 * @param speakerColor ARGB colour of the speaker's name
 */
public record DialogueDefinition(
        String start,
        Map<String, DialogueNode> nodes,
        Optional<ResourceLocation> portrait,
        boolean lockMovement,
        DialogueMode mode,
        int textSpeed,
        DialoguePlacement placement,
        int speakerColor) {

    /** The speaker name colour when a file gives none, the same gold as a hovered option. */
    public static final int DEFAULT_SPEAKER_COLOR = 0xFFFFD24A;

    /**
     * Only start and nodes are required. Nothing here checks that start or a next names an existing
     * node; Dialogues closes the dialogue when it reaches a missing one. speaker_color is a signed
     * int in JSON, so an opaque colour is negative (the default is -11702); a colour without alpha
     * bits, such as 16765514 for 0xFFD24A, is drawn opaque by the font.
     */
    public static final Codec<DialogueDefinition> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.fieldOf("start").forGetter(DialogueDefinition::start),
            Codec.unboundedMap(Codec.STRING, DialogueNode.CODEC).fieldOf("nodes").forGetter(DialogueDefinition::nodes),
            ResourceLocation.CODEC.optionalFieldOf("portrait").forGetter(DialogueDefinition::portrait),
            Codec.BOOL.optionalFieldOf("lock_movement", false).forGetter(DialogueDefinition::lockMovement),
            DialogueMode.CODEC.optionalFieldOf("mode", DialogueMode.AMBIENT).forGetter(DialogueDefinition::mode),
            Codec.INT.optionalFieldOf("text_speed", 1).forGetter(DialogueDefinition::textSpeed),
            DialoguePlacement.CODEC.optionalFieldOf("placement", DialoguePlacement.BOTTOM)
                    .forGetter(DialogueDefinition::placement),
            Codec.INT.optionalFieldOf("speaker_color", DEFAULT_SPEAKER_COLOR).forGetter(DialogueDefinition::speakerColor)
    ).apply(instance, DialogueDefinition::new));
}
