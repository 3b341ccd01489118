/*
 * Drives quest sessions through the console against the story pack and holds the output parsers
 * that DialogueTest also uses. run hands the pack to ConsoleRun, game keeps the chat and test-mod
 * lines in order, frames cuts the output into one list of frame lines per render, and titles picks
 * the journal card titles out of one frame. The tests then compare quest states, the actions that
 * completion and failure run, and the journal's card layout, order and scrolling.
 */
package com.dorlevia.sqdclib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertLinesMatch;

import com.dorlevia.sqdclib.testing.ConsoleRun;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Issue 4: quest lifecycle, prerequisites, visibility and the journal, driven through the console. */
class QuestTest {

    /**
     * Path relative to the working directory; every session in this class and in DialogueTest
     * loads this pack.
     */
    static final String PACK = "src/test/resources/packs/story";

    static String run(Path world, String... lines) throws Exception {
        return ConsoleRun.run(world, List.of(PACK), lines);
    }

    /** The chat and test-mod lines, in order. */
    static List<String> game(String out) {
        // Frame, input, sound and log lines are dropped.
        return out.lines().filter(l -> l.startsWith("[chat] ") || l.startsWith("[test] ")).toList();
    }

    /** Each rendered frame: its "[frame] ..." lines after the camera line. */
    static List<List<String>> frames(String out) {
        // A frame begins at each [frame] camera line, which is not kept itself. Later [frame]
        // lines join it, and lines without a leading bracket are log output, skipped without
        // ending it. Any other bracketed line, such as a chat line, ends it, so [frame] lines
        // after that are dropped until the next camera line. A render with nothing after its
        // camera line gives an empty list.
        List<List<String>> frames = new ArrayList<>();
        List<String> current = null;
        for (String line : out.lines().toList()) {
            if (line.startsWith("[frame] camera")) frames.add(current = new ArrayList<>());
            else if (!line.startsWith("[")) continue; // log lines
            else if (current != null && line.startsWith("[frame] ")) current.add(line);
            else current = null;
        }
        return frames;
    }

    static List<String> titles(List<String> frame) {
        // Card titles are the text lines at x 40 whose text starts with a capital letter;
        // checklist lines at x 44 and the heading at x 201 do not match. Index 14 is the length of
        // [frame] text plus the opening quote, so the title runs from there to the next quote.
        return frame.stream().filter(l -> l.matches("\\[frame] text \"[A-Z][^\"]*\" at 40,.*"))
                .map(l -> l.substring(14, l.indexOf('"', 14))).toList();
    }

    @Test
    void questCompletesOnTheTickAfterItsObjectivesHoldAndFailsWhenFailWhenHolds(@TempDir Path world) throws Exception {
        // Right after logs and reported are set the quest is still ACTIVE; its completion, with
        // the on_complete shout and the test-mod event, comes with the next tick.
        String out = run(world,
                "/story quest \"story:errand\" start", "/story counter logs 2", "/story flag reported",
                "/story quest \"story:errand\"", "tick", "/story quest \"story:errand\"",
                "/story quest \"story:doomed\" start", "/story flag task_done", "/story flag doom",
                "tick", "/story quest \"story:doomed\"");
        assertLinesMatch(List.of(
                "[chat] start quest story:errand = true",
                "[chat] counter logs = 2",
                "[chat] player flag reported = true",
                "[chat] quest story:errand = ACTIVE",
                "[chat] shout: errand done",
                "[test] quest completed story:errand",
                "[chat] quest story:errand = COMPLETED",
                "[chat] start quest story:doomed = true",
                "[chat] player flag task_done = true",
                "[chat] player flag doom = true",
                // Ready and failing at once: it fails, and on_complete does not run.
                "[chat] shout: doomed lost",
                "[test] quest failed story:doomed",
                "[chat] quest story:doomed = FAILED"), game(out));
    }

    @Test
    void prerequisitesLockUntilCompletedAndVisibleWhenHidesFromTheJournal(@TempDir Path world) throws Exception {
        // Errand completes and doomed fails on tick 2; secret is active but hidden until
        // secret_known is set, and custom_action stays active.
        String out = run(world,
                "/story quest \"story:sequel\"", "/story quest \"story:sequel\" start",
                "/story quest \"story:errand\" start", "/story counter logs 2", "/story flag reported",
                "/story quest \"story:doomed\" start", "/story flag doom",
                "/story quest \"story:secret\" start", "/story quest \"testing:custom_action\" start",
                "tick 2",
                // A finished quest is no longer evaluated; a quest without objectives never completes.
                "/story flag errand_lost", "tick",
                "/story quest \"story:errand\"", "/story quest \"testing:custom_action\"",
                // One prerequisite completed, the other failed: still locked.
                "/story quest \"story:sequel\"",
                "key j", "render", "key escape",
                "/story quest \"story:doomed\" reset", "/story quest \"story:doomed\" start",
                "/story quest \"story:doomed\" complete", "/story quest \"story:sequel\"",
                "/story flag secret_known", "key j", "render");
        // The >> starts >> entry lets the lines of the earlier starts pass unchecked.
        assertLinesMatch(List.of(
                "[chat] quest story:sequel = LOCKED",
                "[chat] start quest story:sequel = false",
                ">> starts >>",
                "[chat] start quest story:secret = true",
                "[chat] shout: from data",
                "[chat] start quest testing:custom_action = true",
                "[chat] shout: errand done",
                "[test] quest completed story:errand",
                "[chat] shout: doomed lost",
                "[test] quest failed story:doomed",
                "[chat] player flag errand_lost = true",
                "[chat] quest story:errand = COMPLETED",
                "[chat] quest testing:custom_action = ACTIVE",
                "[chat] quest story:sequel = LOCKED",
                ">> reset and complete doomed >>",
                "[chat] complete quest story:doomed = true",
                "[chat] quest story:sequel = AVAILABLE",
                "[chat] player flag secret_known = true"), game(out));
        List<List<String>> frames = frames(out);
        // Neither the locked Sequel nor the hidden (though active) Secret has a card.
        assertEquals(List.of("Code quest", "First Steps", "Custom action", "Errand"), titles(frames.get(0)));
        // After doomed is reset, restarted and completed, both prerequisites of Sequel are
        // complete and it gains a card; Secret shows once secret_known is set.
        assertEquals(List.of("Code quest", "First Steps", "Sequel", "Secret"), titles(frames.get(1)));
    }

    @Test
    void journalShowsSortedCardsWithChecklistAndStatusColoursAndScrolls(@TempDir Path world) throws Exception {
        String out = run(world,
                "/story quest \"story:errand\" start", "/story counter logs 5", "/story flag reported",
                "/story quest \"story:doomed\" start", "/story flag doom",
                "/story quest \"testing:custom_action\" start", "tick",
                "/story quests", "render", "scroll -1", "render", "scroll -9", "render",
                "key escape", "render", "key j", "render");
        List<List<String>> frames = frames(out);
        // Cards stack from y 30 with an 8 px gap, and a card is 31 px for its title plus 11 px per
        // description or checklist line, so First Steps with three lines is 31 + 33 = 64 and ends
        // at 133, with Custom action at 141. Errand shows (2/2) although logs was set to 5, so the
        // shown count stops at the target.
        assertEquals(List.of(
                "[frame] screen QuestScreen",
                "[frame] fill 0,0 480x270 color #E0101010",
                "[frame] fill 30,30 420x31 color #80000000",
                "[frame] text \"Code quest\" at 40,40 color #FFBFBFBF",
                "[frame] fill 30,69 420x64 color #80000000",
                "[frame] text \"First Steps\" at 40,79 color #FFBFBFBF",
                "[frame] text \"Gather herbs for the village and speak with the elder.\" at 44,90 color #FF9A9A9A",
                "[frame] text \"[ ] Gather 3 herbs (0/3)\" at 44,101 color #FFFFD24A",
                "[frame] text \"[ ] Speak with the elder\" at 44,112 color #FFFFD24A",
                "[frame] fill 30,141 420x31 color #80000000",
                "[frame] text \"Custom action\" at 40,151 color #FFFFD24A",
                "[frame] fill 30,180 420x53 color #80000000",
                "[frame] text \"Errand\" at 40,190 color #FF7FE07F",
                "[frame] text \"[x] Bring logs (2/2)\" at 44,201 color #FF7FE07F",
                "[frame] text \"[x] Report back\" at 44,212 color #FF7FE07F",
                "[frame] text \"Quest Journal\" at 201,15 color #FFFFFFFF"), frames.get(0));
        // One notch down moves 22 px and brings the failed card below into view.
        assertLinesMatch(List.of(
                "[frame] screen QuestScreen",
                ">> >>",
                "[frame] text \"Code quest\" at 40,18 color #FFBFBFBF",
                ">> >>",
                "[frame] fill 30,219 420x42 color #80000000",
                "[frame] text \"Doomed\" at 40,229 color #FFFF7F7F",
                "[frame] text \"[ ] Do the task\" at 44,240 color #FFFFD24A",
                "[frame] text \"Quest Journal\" at 201,15 color #FFFFFFFF"), frames.get(1));
        // Scrolling stops at the end of the list (321 px of content on a 270 px screen).
        assertEquals(List.of("First Steps", "Custom action", "Errand", "Doomed"), titles(frames.get(2)));
        assertEquals("[frame] text \"Doomed\" at 40,200 color #FFFF7F7F",
                frames.get(2).stream().filter(l -> l.contains("Doomed")).findFirst().orElseThrow());
        // Escape closes the journal.
        assertEquals(List.of("[frame] screen none"), frames.get(3));
        // Reopening with key j draws the same frame as the first opening, so the scroll offset
        // does not carry over.
        assertEquals(frames.get(0), frames.get(4));
    }
}
