/*
 * Runs scripted console sessions against the story pack and checks what the client draws and what
 * the game reports while branching dialogues play. Each test passes its input lines to run, then
 * splits the output with QuestTest.frames, one list of frame lines per render command, and
 * QuestTest.game, the chat and test-mod lines in order, and compares both with exact expectations.
 * Frame indexes count render commands only, so keys and ticks between renders add no frame. In
 * these expectations the HUD panel's bottom edge stays at y 230, and each option adds 14 px above
 * it and a speaker name 16 px, so Guard with two options and a speaker starts at 140 with height
 * 90.
 */
package com.dorlevia.sqdclib;

import static com.dorlevia.sqdclib.QuestTest.frames;
import static com.dorlevia.sqdclib.QuestTest.game;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertLinesMatch;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Issue 5: branching dialogue on the HUD and in DialogueScreen, driven through the console. */
class DialogueTest {

    /**
     * Expected lines of story:guard's first node on the HUD with both options offered: the panel
     * fill, the speaker name and the node text, in draw order.
     */
    static final String HUD = "[frame] fill 40,140 400x90 color #D0000000";
    static final String GUARD = "[frame] text \"Guard\" at 54,154 color #FFFFD24A";
    static final String HALT = "[frame] text \"Halt.\" at 54,170 color #FFFFFFFF";

    /**
     * Delegates to QuestTest.run, so these sessions load the same story pack as the quest tests,
     * each in the fresh directory TempDir gives that test.
     */
    static String run(Path world, String... lines) throws Exception {
        return QuestTest.run(world, lines);
    }

    /**
     * Builds one expected text line in the exact form the frame output uses; color is passed
     * without its leading #, so text("Pass", "60,188", "FFBFBFBF") yields [frame] text "Pass" at
     * 60,188 color #FFBFBFBF.
     */
    static String text(String text, String at, String color) {
        return "[frame] text \"" + text + "\" at " + at + " color #" + color;
    }

    @Test
    void talkShowsAmbientNodeOnTheHudAndCinematicNodeInTheScreen(@TempDir Path world) throws Exception {
        // Escape closes the second guard talk, so the key 1 after it reaches no dialogue; key
        // space finishes the oracle's typing first, so the click at 20,230 lands on Ask instead of
        // only revealing the text.
        String out = run(world,
                "/story talk \"story:guard\"", "render", "key 2", "render",
                "/story talk \"story:guard\"", "key escape", "render", "key 1",
                "/story talk \"story:oracle\"", "key space", "render", "click 20 230", "tick 2", "render",
                "key escape", "render", "logout", "login", "render");
        List<List<String>> frames = frames(out);
        assertEquals(List.of("[frame] screen none", HUD, GUARD, HALT,
                text("Pass", "60,188", "FFBFBFBF"), text("Leave", "60,202", "FFBFBFBF")), frames.get(0));
        // Key 2 picks "Leave", which has no next: the dialogue ends and the panel goes.
        assertEquals(List.of("[frame] screen none"), frames.get(1));
        // After Escape the key 1 picked nothing: the game lines below have no pass picked entry.
        assertEquals(List.of("[frame] screen none"), frames.get(2));
        // The cinematic node fills the screen; its options sit at x 20, against 60 on the HUD.
        assertEquals(List.of("[frame] screen DialogueScreen",
                "[frame] fill 0,0 480x270 color #80000000",
                "[frame] fill 0,180 480x90 color #F0000000",
                text("Oracle", "14,194", "FFFFD24A"),
                text("Speak to the stars now.", "14,210", "FFFFFFFF"),
                text("Ask", "20,228", "FFBFBFBF"),
                text("Go", "20,242", "FFBFBFBF")), frames.get(3));
        // The click at 20,230 fell on the Ask line drawn at 20,228; the reply node has no speaker,
        // so its text takes the 194 row.
        assertEquals(List.of("[frame] screen DialogueScreen",
                "[frame] fill 0,0 480x270 color #80000000",
                "[frame] fill 0,180 480x90 color #F0000000",
                text("Yes.", "14,194", "FFFFFFFF"),
                text("Thanks", "20,212", "FFBFBFBF")), frames.get(4));
        // Esc leaves on the server too: nothing resumes at the next login.
        assertEquals(List.of("[frame] screen none"), frames.get(5));
        assertEquals(List.of("[frame] screen none"), frames.get(6));
        // hello reached comes once per guard talk, from the node's reach action; the oracle talk
        // and the Ask pick add no shout.
        assertEquals(List.of("[chat] shout: hello reached", "[chat] dialogue story:guard = true",
                "[chat] shout: leave picked",
                "[chat] shout: hello reached", "[chat] dialogue story:guard = true",
                "[chat] dialogue story:oracle = true"), game(out));
    }

    @Test
    void onlyOptionsWhoseConditionHoldsAreOfferedAndTheIndexCountsThem(@TempDir Path world) throws Exception {
        // The frames show that setting stay withdraws Leave and setting rich adds Bribe as the
        // first option.
        String out = run(world,
                "/story talk \"story:guard\"", "render",
                // "Leave" is withdrawn while shown: its index 1 is out of range and the node is re-sent.
                "/story flag stay", "key 2", "render", "key 1",
                "/story flag rich", "/story talk \"story:guard\"", "render", "key 1", "render");
        List<List<String>> frames = frames(out);
        assertEquals(List.of(text("Pass", "60,188", "FFBFBFBF"), text("Leave", "60,202", "FFBFBFBF")),
                frames.get(0).subList(4, 6));
        // With one option the panel is 14 px shorter, 76 high from y 154 instead of 90 from 140,
        // and every row moves down 14: Guard 154 to 168, Halt. 170 to 184, Pass 188 to 202.
        assertEquals(List.of("[frame] screen none", "[frame] fill 40,154 400x76 color #D0000000",
                text("Guard", "54,168", "FFFFD24A"), text("Halt.", "54,184", "FFFFFFFF"),
                text("Pass", "60,202", "FFBFBFBF")), frames.get(1));
        // Bribe comes first, so key 1 picks it and Pass moves to key 2: the number counts offered
        // options, not all options of the node.
        assertEquals(List.of(text("Bribe", "60,188", "FFBFBFBF"), text("Pass", "60,202", "FFBFBFBF")),
                frames.get(2).subList(4, 6));
        // Picking Bribe prints nothing: the exact game list below ends with the second talk.
        assertEquals(text("Bribed.", "54,184", "FFFFFFFF"), frames.get(3).get(2));
        assertLinesMatch(List.of("[chat] shout: hello reached", "[chat] dialogue story:guard = true",
                "[chat] player flag stay = true",
                "[chat] shout: pass picked", "[chat] shout: relay reached",
                "[chat] player flag rich = true",
                "[chat] shout: hello reached", "[chat] dialogue story:guard = true"), game(out));
    }

    @Test
    void actionsRunOnReachAndPickAndSilentNodesMoveOnAndContinueTextIsOneOption(@TempDir Path world) throws Exception {
        // The first key 1 picks Pass, whose pick action shouts; the next node's reach action
        // shouts relay reached, and since that node shows nothing the dialogue moves on to the
        // gate node without input.
        String out = run(world, "/story talk \"story:guard\"", "key 1", "render", "key 1", "render");
        assertEquals(List.of("[chat] shout: hello reached", "[chat] dialogue story:guard = true",
                "[chat] shout: pass picked", "[chat] shout: relay reached"), game(out));
        List<List<String>> frames = frames(out);
        // The gate node has no speaker, so with one option its panel is 60 high from y 170, 16 px
        // less than Guard's 76 from 154.
        assertEquals(List.of("[frame] screen none", "[frame] fill 40,170 400x60 color #D0000000",
                text("The gate opens.", "54,184", "FFFFFFFF"), text("Walk on", "60,202", "FFBFBFBF")), frames.get(0));
        // The continue option Walk on is taken with key 1 like any other option.
        assertEquals(text("Look up.", "54,170", "FFFFFFFF"), frames.get(1).get(2));
    }

    @Test
    void silentLoopsAndMissingNodesEndTheDialogueButAHandOffDoesNot(@TempDir Path world) throws Exception {
        String out = run(world, "/story talk \"story:edge\"", "key 1", "render",
                "/story talk \"story:edge\"", "key 2", "render",
                // An option without next that starts another dialogue leaves that one open.
                "/story talk \"story:edge\"", "key 3", "render",
                // So does a node whose own actions start one, whether it shows nothing or has options;
                // the started dialogue answers its keys.
                "/story talk \"story:edge\"", "key 4", "render", "key 1", "render",
                "/story talk \"story:edge\"", "key 5", "render");
        // a -> b -> a ... stops after 64 automatic hops, 32 of them through "a".
        assertEquals(32, game(out).stream().filter("[chat] shout: hop"::equals).count());
        // Keys 1 and 2 end the edge dialogue, through the hop limit and through a missing node, so
        // the first two frames show only the screen line.
        List<List<String>> frames = frames(out);
        List<String> none = List.of("[frame] screen none");
        String shadowed = text("Code dialogue", "54,184", "FFFFFFFF");
        assertEquals(List.of(none, none), frames.subList(0, 2));
        // Keys 3 and 4 each leave testing:shadowed open, drawn from its code definition.
        assertEquals(shadowed, frames.get(2).get(2));
        assertEquals(shadowed, frames.get(3).get(2));
        // After key 4 the started dialogue takes key 1, picks Code bye and ends, so this frame is
        // empty.
        assertEquals(none, frames.get(4));
        assertEquals(List.of(shadowed, text("Code bye", "60,202", "FFBFBFBF")), frames.get(5).subList(2, 4));
    }

    @Test
    void submittedReplyIsTrimmedCutStoredAndShownThroughPlaceholders(@TempDir Path world) throws Exception {
        // The second space after type stays in the typed text as a leading space, which the trim
        // later removes.
        String out = run(world, "/story talk \"story:name\"", "render", "type  Bobby", "key enter", "render",
                // "Skip" is offered while the box is up: the node now shows options, so the reply is refused.
                "/story talk \"story:name\"", "type Al", "/story flag nameless", "key enter", "render");
        List<List<String>> frames = frames(out);
        // The node has no options; its text row carries an [Esc] hint at x 386, and the reply box
        // is two fills, the second inset 1 px on each side, with the placeholder Name inside.
        assertEquals(List.of("[frame] screen DialogueScreen", "[frame] fill 40,190 400x40 color #D0000000",
                text("Name?", "54,204", "FFFFFFFF"), text("[Esc]", "386,204", "FF8A8A8A"),
                "[frame] fill 54,228 372x18 color #FFFFFFFF", "[frame] fill 55,229 370x16 color #FF000000",
                text("Name", "58,233", "FF707070")), frames.get(0));
        // " Bobby" typed into a 5-character reply: " Bobb", stored as "Bobb".
        assertEquals(List.of("[frame] screen none", "[frame] fill 40,170 400x60 color #D0000000",
                text("Hello, Bobb.", "54,184", "FFFFFFFF"), text("Bye, Bobb", "60,202", "FFBFBFBF")), frames.get(1));
        assertEquals(List.of("[frame] screen none"), frames.get(2));
    }

    @Test
    void textTypesOutSpaceOrClickRevealsItAndSpansShowTooltipsAndRunCommands(@TempDir Path world) throws Exception {
        // The first oracle talk ticks 4 times before rendering and is then revealed with Space;
        // the second is clicked at 20,230 while still typing, then at 100,215, inside the text row
        // at 14,210.
        String out = run(world, "/story talk \"story:oracle\"", "tick 4", "render", "key space", "render",
                "/story talk \"story:oracle\"", "click 20 230", "render", "click 100 215", "render");
        List<List<String>> frames = frames(out);
        // 3 characters a tick: 12 after 4 ticks.
        assertEquals(text("Speak to the", "14,210", "FFFFFFFF"), frames.get(0).get(4));
        assertEquals(text("Speak to the stars now.", "14,210", "FFFFFFFF"), frames.get(1).get(4));
        // A click while typing only reveals: "Ask" (under the mouse) is not picked.
        assertEquals(List.of(text("Speak to the stars now.", "14,210", "FFFFFFFF"),
                text("Ask", "20,228", "FFFFD24A"), text("Go", "20,242", "FFBFBFBF")), frames.get(2).subList(4, 7));
        // The tooltip of the hovered span is drawn last, after every other line of the frame.
        assertEquals("[frame] tooltip \"Far lights\" at 100,215", frames.get(3).get(frames.get(3).size() - 1));
        // The span click runs its command, which sets stars_clicked; the click that only revealed
        // the text adds no line.
        assertEquals(List.of("[chat] dialogue story:oracle = true", "[chat] dialogue story:oracle = true",
                "[chat] player flag stars_clicked = true"), game(out));
    }

    @Test
    void keysTypedIntoAnotherScreenLeaveTheHudDialogueAlone(@TempDir Path world) throws Exception {
        // Key j opens another screen, so key 1 and Escape go to it instead of the HUD dialogue;
        // the same holds for the journal opened by /story quests and key 2.
        String out = run(world, "/story talk \"story:guard\"", "key j", "key 1", "key escape", "render",
                "/story quests", "key 2", "render");
        List<List<String>> frames = frames(out);
        // The guard panel is still drawn after Escape, which closed only the other screen.
        assertEquals(List.of("[frame] screen none", HUD, GUARD, HALT), frames.get(0).subList(0, 4));
        // Index 0 holds the open screen's line, so the HUD lines start at index 1.
        assertEquals(List.of(HUD, GUARD, HALT), frames.get(1).subList(1, 4));
        // No pick line follows: neither key 1 nor key 2 reached the dialogue.
        assertEquals(List.of("[chat] shout: hello reached", "[chat] dialogue story:guard = true"), game(out));
    }

    @Test
    void lockMovementClearsMovementWhileTheHudDialogueIsOpen(@TempDir Path world) throws Exception {
        // Each of the four key w presses prints one input line. Only the press while story:guard
        // is open reports forward 0; testing:shadowed, also a HUD dialogue, leaves movement alone,
        // and once key 2 ends the guard dialogue the next press moves again.
        String out = run(world, "key w", "/story talk \"testing:shadowed\"", "key w", "key escape",
                "/story talk \"story:guard\"", "key w", "key 2", "key w");
        String moving = "[input] forward=1.0 left=0.0 jump=false sneak=false";
        assertEquals(List.of(moving, moving, "[input] forward=0.0 left=0.0 jump=false sneak=false", moving),
                out.lines().filter(l -> l.startsWith("[input] ")).toList());
    }

    @Test
    void loggingBackInShowsTheSameNodeWithoutRerunningItsActions(@TempDir Path world) throws Exception {
        // hello reached appears once although logout, a tick and login come between the talk and
        // the render, so the node is sent again at login without its reach action.
        String out = run(world, "/story talk \"story:guard\"", "logout", "tick", "login", "render", "key 2");
        assertEquals(List.of("[frame] screen none", HUD, GUARD, HALT,
                text("Pass", "60,188", "FFBFBFBF"), text("Leave", "60,202", "FFBFBFBF")), frames(out).get(0));
        // Key 2 still picks Leave after login, so the options came back with the node.
        assertEquals(List.of("[chat] shout: hello reached", "[chat] dialogue story:guard = true",
                "[chat] shout: leave picked"), game(out));
    }

    @Test
    void awaitedCutsceneHoldsTheOptionUntilItEnds(@TempDir Path world) throws Exception {
        // The three key 1 presses pick Pass, Walk on, then the option that plays story:short and
        // waits for it; the second round's key 2 picks the option whose cutscene cannot play, and
        // the third round leaves with Escape while the cutscene plays.
        String out = run(world, "/story talk \"story:guard\"", "key 1", "key 1", "key 1", "tick 2", "render",
                "tick 5", "render",
                // A cutscene that cannot play does not hold the sequence.
                "/story talk \"story:guard\"", "key 1", "key 1", "key 2", "render",
                // Leaving while the cutscene plays: it does not bring the dialogue back.
                "/story talk \"story:guard\"", "key 1", "key 1", "key 1", "key escape", "tick 8", "render");
        List<List<String>> frames = frames(out);
        String farewell = text("Farewell.", "54,184", "FFFFFFFF");
        // Two ticks in, the cutscene still plays, so Look up. stays on screen and the option has
        // not moved on.
        assertEquals(text("Look up.", "54,170", "FFFFFFFF"), frames.get(0).get(2));
        assertEquals(farewell, frames.get(1).get(2));
        assertEquals(farewell, frames.get(2).get(2));
        // Escape then 8 ticks: the cutscene's end brings nothing back.
        assertEquals(List.of("[frame] screen none"), frames.get(3));
        // The >> >> entries let any number of lines pass, so only the order of the named lines is
        // checked.
        assertLinesMatch(List.of(">> >>", "[chat] shout: relay reached",
                "[test] cutscene finished story:short finished", "[chat] shout: after cutscene",
                ">> >>", "[chat] shout: relay reached", "[chat] shout: after none", ">> >>"), game(out));
        // held is where the first drawn Look up. line starts; after cutscene must not appear
        // before it, so the rest of the pick ran only after that held frame was drawn.
        int held = out.indexOf("Look up.\" at 54,170");
        assertEquals(-1, out.substring(0, held).indexOf("after cutscene"));
    }

    @Test
    void codeRegisteredDialogueShadowsTheDataOne(@TempDir Path world) throws Exception {
        // testing:shadowed is defined both in data and in code; the drawn lines are the code
        // definition's.
        String out = run(world, "/story talk \"testing:shadowed\"", "render");
        assertEquals(List.of("[frame] screen none", "[frame] fill 40,170 400x60 color #D0000000",
                text("Code dialogue", "54,184", "FFFFFFFF"), text("Code bye", "60,202", "FFBFBFBF")), frames(out).get(0));
    }
}
