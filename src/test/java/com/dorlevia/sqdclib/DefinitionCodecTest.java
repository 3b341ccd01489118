/*
 * Checks that the quest, dialogue and cutscene JSON files on the test classpath decode through
 * each type's CODEC and come back equal after an encode and decode round trip, then feeds small
 * inline JSON strings that break one rule each and checks the error text. The file helper loads a
 * resource, decodeAndRoundTrip asserts both directions and returns the decoded value for field
 * checks, and error asserts failure and returns the DataResult message. The tests share no state,
 * so they can run in any order.
 */
package com.dorlevia.sqdclib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.dorlevia.sqdclib.cutscene.CutsceneDefinition;
import com.dorlevia.sqdclib.dialogue.DialogueDefinition;
import com.dorlevia.sqdclib.dialogue.DialogueMode;
import com.dorlevia.sqdclib.dialogue.DialoguePlacement;
import com.dorlevia.sqdclib.quest.QuestDefinition;
import com.dorlevia.sqdclib.quest.QuestKind;
import com.dorlevia.sqdclib.storystate.action.StoryAction;
import com.dorlevia.sqdclib.storystate.condition.StoryCondition;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

/** Issue 2: the three definition files decode through the mod's codecs, and its rules reject bad files. */
class DefinitionCodecTest {

    /**
     * Reads a resource under /definitions as UTF-8 and parses it into a Gson tree;
     * try-with-resources closes the reader even when parsing throws.
     */
    private static JsonElement file(String name) throws IOException {
        try (Reader reader = new InputStreamReader(
                DefinitionCodecTest.class.getResourceAsStream("/definitions/" + name), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }

    /** Decodes, then checks that encoding the value and decoding it again gives an equal value. */
    private static <T> T decodeAndRoundTrip(Codec<T> codec, JsonElement json) {
        // The failure messages are suppliers, so they are only built when an assertion fails;
        // message() is empty on success, hence orElse("").
        DataResult<T> decoded = codec.parse(json);
        assertTrue(decoded.isSuccess(), () -> decoded.message().orElse(""));
        T value = decoded.getOrThrow();
        // Values are compared rather than JSON trees, so the encoder may write a defaulted field
        // differently as long as decoding it again gives an equal record.
        DataResult<JsonElement> encoded = codec.encodeStart(value);
        assertTrue(encoded.isSuccess(), () -> encoded.message().orElse(""));
        assertEquals(value, codec.parse(encoded.getOrThrow()).getOrThrow());
        return value;
    }

    /**
     * Returns the decode error for a string that must not decode; orElseThrow also fails the test
     * if a failed result carries no message.
     */
    private static String error(Codec<?> codec, String json) {
        DataResult<?> result = codec.parse(JsonParser.parseString(json));
        assertFalse(result.isSuccess(), () -> "decoded: " + json);
        return result.message().orElseThrow();
    }

    @Test
    void questFileDecodesAndRoundTrips() throws IOException {
        QuestDefinition quest = decodeAndRoundTrip(QuestDefinition.CODEC, file("quest.json"));
        assertEquals(Component.translatable("quest.test.title"), quest.title());
        assertEquals(QuestKind.SIDE, quest.kind());
        assertEquals(List.of(ResourceLocation.parse("example:first_steps")), quest.prerequisites());
        assertEquals(List.of("ore", "smith"), quest.objectives().stream().map(o -> o.id()).toList());
        assertEquals(5, quest.objectives().get(0).progress().orElseThrow().max());
        // Record equality checks both the condition type and its numbers: a Counter on "ore" with
        // 5, the same 5 as the progress max above.
        assertEquals(new StoryCondition.Counter("ore", 5), quest.objectives().get(0).done());
        assertEquals(List.of("set_flag", "set_string", "start_dialogue"),
                quest.onStart().stream().map(StoryAction::type).toList());
        // The second on_fail action must be a PlayCutscene of example:intro with its flag true;
        // every record field takes part in the comparison.
        assertEquals(new StoryAction.PlayCutscene(ResourceLocation.parse("example:intro"), true), quest.onFail().get(1));
    }

    @Test
    void dialogueFileDecodesAndRoundTrips() throws IOException {
        DialogueDefinition dialogue = decodeAndRoundTrip(DialogueDefinition.CODEC, file("dialogue.json"));
        assertEquals("hello", dialogue.start());
        // List equality is order-sensitive, so this also checks that the decoded map iterates the
        // nodes as hello, thanks, bye.
        assertEquals(List.of("hello", "thanks", "bye"), List.copyOf(dialogue.nodes().keySet()));
        assertEquals(DialogueMode.CINEMATIC, dialogue.mode());
        assertEquals(DialoguePlacement.TOP, dialogue.placement());
        assertEquals(0xFF00FF00, dialogue.speakerColor());
        assertEquals(Optional.of("thanks"), dialogue.nodes().get("hello").options().get(0).next());
        assertEquals("Brann", dialogue.nodes().get("thanks").speaker().orElseThrow().name().getString());
        assertEquals(12, dialogue.nodes().get("thanks").input().orElseThrow().maxLength());
    }

    @Test
    void cutsceneFileDecodesAndRoundTrips() throws IOException {
        // isVideo and letterbox are both false, so this file is a timed cutscene whose duration is
        // 80 and whose letterbox is off.
        CutsceneDefinition cutscene = decodeAndRoundTrip(CutsceneDefinition.CODEC, file("cutscene.json"));
        assertEquals(80, cutscene.duration());
        assertFalse(cutscene.isVideo());
        assertFalse(cutscene.letterbox());
        assertEquals(Optional.of(ResourceLocation.parse("minecraft:music.game")), cutscene.music());
        assertEquals(2, cutscene.camera().size());
        assertEquals(55.0F, cutscene.camera().get(1).fov());
        assertEquals(6, cutscene.events().size());
        assertEquals(2, cutscene.credits().orElseThrow().lines().size());
    }

    @Test
    void rulesRejectBadFilesWithMessagesThatNameTheFault() {
        // Each string is the smallest JSON that trips a single rule, so the message check pins
        // which rule fired: an unknown action type at the top of a quest and nested in a dialogue
        // option, and an unknown condition nested under not.
        assertTrue(error(QuestDefinition.CODEC, "{\"title\": \"t\", \"on_start\": [{\"type\": \"explode\"}]}")
                .contains("Unknown story action type: explode"));
        assertTrue(error(DialogueDefinition.CODEC, "{\"start\": \"a\", \"nodes\": {\"a\": {\"text\": \"x\","
                + " \"options\": [{\"text\": \"y\", \"actions\": [{\"type\": \"explode\"}]}]}}}")
                .contains("Unknown story action type: explode"));
        assertTrue(error(QuestDefinition.CODEC, "{\"title\": \"t\", \"objectives\": [{\"id\": \"a\", \"title\": \"a\","
                + " \"done\": {\"type\": \"not\", \"value\": {\"type\": \"weather\"}}}]}")
                .contains("Unknown story condition type: weather"));
        // Schemas above the supported version are rejected, and the message names both numbers: 2
        // against 1 for quests, 4 against 3 for cutscenes.
        assertTrue(error(QuestDefinition.CODEC, "{\"schema\": 2, \"title\": \"t\"}")
                .contains("quest schema 2 is newer than this build supports (1)"));
        assertTrue(error(CutsceneDefinition.CODEC, "{\"schema\": 4, \"duration\": 20}")
                .contains("cutscene schema 4 is newer than this build supports (3)"));
        // With neither duration nor video_id the cutscene counts as timed, and the absent duration
        // fails the same positive-duration rule as -5 below.
        assertTrue(error(CutsceneDefinition.CODEC, "{\"camera\": [{\"time\": 0, \"position\": [0, 0, 0]}]}")
                .contains("a timed cutscene needs a positive duration"));
        assertTrue(error(CutsceneDefinition.CODEC, "{\"duration\": -5}")
                .contains("a timed cutscene needs a positive duration"));
        // A video needs no duration: the same rule lets it through.
        assertTrue(CutsceneDefinition.CODEC.parse(JsonParser.parseString("{\"video_id\": \"example:opening\"}")).isSuccess());
    }
}
