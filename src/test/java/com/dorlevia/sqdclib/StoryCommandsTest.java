/*
 * Runs console sessions as a player would and checks the /story command replies, the client
 * effects they cause and the state that outlives a session. Tests filter the output by line prefix
 * with lines, marks and listed and compare the result with exact lists, so the order of replies is
 * part of what they check. The state test runs two sessions, with the commands pack, on the same
 * world directory to show that flags, counters, phase and quests carry over to the second run. The
 * startup test also starts a misplaced stub pack to check the diagnostic it logs.
 */
package com.dorlevia.sqdclib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorlevia.sqdclib.testing.ConsoleRun;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Issue 3: the {@code /story} commands, driven through the console the way a user does. */
class StoryCommandsTest {

    /**
     * Loaded only by the state test, for the commands:keep quest.
     */
    private static final String COMMANDS_PACK = "src/test/resources/packs/commands";
    private static final String FIRST = "\"example:first_steps\"";

    /**
     * JUnit gives each test its own empty directory; the state test reuses it for both of its
     * runs.
     */
    @TempDir
    Path world;

    /** The output lines that start with one of the prefixes, in order. */
    private static List<String> lines(String output, String... prefixes) {
        // A line is kept once, in output order, if it starts with any of the prefixes.
        return output.lines().filter(line -> Arrays.stream(prefixes).anyMatch(line::startsWith)).toList();
    }

    /** The markers ("[x]" or "[ ]") of each drawn journal line for the objective, in order. */
    private static List<String> marks(String output, String objective) {
        // Only text lines whose quoted text starts with a bracket and ends with the objective name
        // count; the 3 characters after the opening quote are the marker, [x] or [ ].
        return output.lines().filter(line -> line.startsWith("[frame] text \"[") && line.contains("] " + objective + "\""))
                .map(line -> line.substring("[frame] text \"".length(), "[frame] text \"".length() + 3)).toList();
    }

    /** The elements of the last "[chat] <label>[a, b]" line, as a set. */
    private static Set<String> listed(String output, String label) {
        // The last matching line wins, so a later /story status overrides an earlier one; with no
        // matching line the index is -1 and get throws.
        List<String> found = lines(output, "[chat] " + label);
        String last = found.get(found.size() - 1);
        // Skips the label, its following space and the opening bracket, and drops the closing
        // bracket: [chat] player flags: [brave] gives brave. An empty list gives the empty set,
        // not a set of one empty string.
        String inner = last.substring(("[chat] " + label).length() + 2, last.length() - 1);
        return inner.isEmpty() ? Set.of() : Set.of(inner.split(", "));
    }

    @Test
    void statusShowsTheStateThatFlagCounterAndPhaseCommandsChange() throws Exception {
        // flag and worldflag toggle, so naming one twice sets then clears it; counter adds its
        // argument, 3 then -5 giving -2; phase with no argument reports the phase and with one
        // sets it.
        String out = ConsoleRun.run(world,
                "/story status",
                "/story flag seen", "/story flag seen",
                "/story worldflag dawn", "/story worldflag dawn",
                "/story worldflag shared", "/story flag shared",
                "/story counter coins 3", "/story counter coins -5",
                "/story phase", "/story phase act1", "/story phase",
                "/story status");
        assertEquals(List.of(
                "[chat] phase: <unset>",
                "[chat] world flags: []",
                "[chat] player flags: []",
                "[chat] active quests: []",
                "[chat] quests: []",
                "[chat] player flag seen = true",
                "[chat] player flag seen = false",
                "[chat] world flag dawn = true",
                "[chat] world flag dawn = false",
                "[chat] world flag shared = true",
                // A player flag of the same name as a world flag is the player's own.
                "[chat] player flag shared = true",
                "[chat] counter coins = 3",
                "[chat] counter coins = -2",
                "[chat] phase: <unset>",
                "[chat] phase = act1",
                "[chat] phase: act1",
                "[chat] phase: act1",
                "[chat] world flags: [shared]",
                "[chat] player flags: [shared]",
                "[chat] active quests: []",
                "[chat] quests: []"), lines(out, "[chat]"));
    }

    @Test
    void questCommandsFollowTheLifecycleAndRunItsActions() throws Exception {
        // A second start, complete or abandon is refused with false, and so is the final reset on
        // a quest already AVAILABLE; an id without namespace gets sqdclib, and an uppercase
        // namespace is rejected as invalid.
        String q = "/story quest " + FIRST;
        String out = ConsoleRun.run(world,
                q, q + " start", q + " start", q + " why",
                q + " complete", q + " complete", q,
                q + " reset", q + " start", q + " fail", q,
                q + " reset", q + " start", q + " abandon", q + " abandon", q, q + " reset",
                "/story status",
                "/story quest nowhere", "/story quest nowhere why",
                "/story quest \"Bad:id\"");
        // why prints the schema line, then one line per objective and per fail_when condition,
        // each with its current value and what it needs.
        assertEquals(List.of(
                "[chat] quest example:first_steps = AVAILABLE",
                "[chat] start quest example:first_steps = true",
                "[chat] start quest example:first_steps = false",
                "[chat] schema=1  kind=main  status=ACTIVE",
                "[chat] objective herbs [FAILED] counter \"herbs\" is 0, need >= 3",
                "[chat] objective elder [FAILED] flag \"met_elder\" (any) is false, expected true",
                "[chat] fail_when [ok] flag \"elder_angered\" (any) is false, expected true",
                // on_complete: a set_flag, then a command run as the player.
                "[chat] counter quests_done = 1",
                "[test] quest completed example:first_steps",
                "[chat] complete quest example:first_steps = true",
                "[chat] complete quest example:first_steps = false",
                "[chat] quest example:first_steps = COMPLETED",
                "[chat] reset quest example:first_steps = true",
                "[chat] start quest example:first_steps = true",
                "[test] quest failed example:first_steps",
                "[chat] fail quest example:first_steps = true",
                "[chat] quest example:first_steps = FAILED",
                "[chat] reset quest example:first_steps = true",
                "[chat] start quest example:first_steps = true",
                "[chat] abandon quest example:first_steps = true",
                "[chat] abandon quest example:first_steps = false",
                "[chat] quest example:first_steps = AVAILABLE",
                "[chat] reset quest example:first_steps = false",
                "[chat] quest sqdclib:nowhere = LOCKED",
                "[chat] quest sqdclib:nowhere is not registered",
                "[chat] error: invalid id: Bad:id"),
                lines(out, "[chat] quest ", "[chat] start", "[chat] complete", "[chat] fail", "[chat] reset",
                        "[chat] abandon", "[chat] schema", "[chat] objective", "[chat] fail_when", "[chat] counter",
                        "[chat] error", "[test]"));
        // The started, done and failed flags stay set through the resets, while the final abandon
        // leaves no quest active.
        assertEquals(Set.of("first_steps_started", "first_steps_done", "first_steps_failed"), listed(out, "player flags:"));
        assertEquals(Set.of(), listed(out, "active quests:"));
    }

    @Test
    void talkCutsceneAndSeekReachTheClient() throws Exception {
        // Each command is followed by a render, so every frame after the first shows the state
        // that command left.
        String out = ConsoleRun.run(world,
                "/story talk \"example:elder\"", "tick 40", "render",
                "/story cutscene \"example:intro\"", "tick 2", "render",
                "/story seek 50", "render",
                "/story cutscene \"example:intro\" 90", "render");
        // Splitting on the camera prefix gives the text before the first render plus one part per
        // render, so 4 renders make 5 parts; each part starts with the camera line's values.
        String[] frames = out.split("\\[frame] camera ");
        assertEquals(5, frames.length, out);
        assertTrue(out.contains("[chat] dialogue example:elder = true"), out);
        assertTrue(frames[1].contains("[frame] text \"Village Elder\""), frames[1]);
        assertTrue(out.contains("[chat] cutscene example:intro = true\n"
                + "[sound] play minecraft:music.game source=music volume=1.00 pitch=1.00 loop=true"), out);
        // (?s) lets .* cross line ends; the part must start with a decimal number, a comma and a
        // value beginning 80.
        assertTrue(frames[2].matches("(?s)-?\\d+\\.\\d+,80\\..*") && frames[2].contains("[frame] text \"Long ago...\""), frames[2]);
        assertTrue(out.contains("[chat] seek 50 = true"), out);
        // The camera's first value begins with 12 after seek 50 and with 19 after the start at 90.
        assertTrue(frames[3].startsWith("12."), frames[3]);
        assertTrue(out.contains("[chat] cutscene example:intro @90 = true"), out);
        assertTrue(frames[4].startsWith("19.") && frames[4].contains("[frame] text \"Thanks for playing\""), frames[4]);
    }

    @Test
    void musicLoopsOnTheClientUntilStoppedOrLoggedOut() throws Exception {
        // An unknown sound is refused and plays nothing; logout stops the playing track on the
        // client, so after login stop still replies but no sound line follows.
        String out = ConsoleRun.run(world,
                "/story music \"minecraft:music.menu\"",
                "/story music \"minecraft:no_such_sound\"",
                "/story music stop",
                "/story music \"minecraft:music.game\"",
                "logout", "login",
                "/story music stop");
        assertEquals(List.of(
                "[console] Dev joined",
                "[chat] music minecraft:music.menu = true",
                "[sound] play minecraft:music.menu source=music volume=1.00 pitch=1.00 loop=true",
                "[chat] music minecraft:no_such_sound = false",
                "[chat] music stopped",
                "[sound] stop minecraft:music.menu",
                "[chat] music minecraft:music.game = true",
                "[sound] play minecraft:music.game source=music volume=1.00 pitch=1.00 loop=true",
                "[sound] stop minecraft:music.game",
                "[console] Dev left",
                "[console] Dev joined",
                "[chat] music stopped",
                "[console] Dev left",
                "[console] stopped"), lines(out, "[chat]", "[sound]", "[console] Dev", "[console] stopped"));
    }

    @Test
    void storyNeedsAPlayerAndPermissionLevelTwo() throws Exception {
        // console runs the command from the server console, which has no player; at permission
        // level 1 the player does not know the command, at level 2 it runs.
        String out = ConsoleRun.run(world,
                "console story status",
                "op 1", "/story phase",
                "op 2", "/story phase");
        assertEquals(List.of(
                "[console] error: A player is required to run this command here",
                "[chat] error: Unknown command at position 0: <--[HERE]",
                "[chat] phase: <unset>"), lines(out, "[console] error", "[chat]"));
    }

    @Test
    void startupReportsEachRegistryAndWarnsAboutAMisplacedPack() throws Exception {
        // With no extra pack, each registry reports its count and ids and no StoryDiagnostics
        // warning appears.
        String out = ConsoleRun.run(world, List.of());
        assertTrue(out.contains("[sqdclib] story_quest holds 5 entries [example:first_steps, example:hidden, "
                + "example:second_steps, testing:custom_action, testing:shadowed] loaded from 5 resource file(s) "
                + "under data/<pack_namespace>/sqdclib/story_quest/"), out);
        assertTrue(out.contains("[sqdclib] story_dialogue holds 3 entries [example:council, example:elder, "
                + "testing:shadowed] loaded from 3 resource file(s) under data/<pack_namespace>/sqdclib/story_dialogue/"), out);
        assertTrue(out.contains("[sqdclib] story_cutscene holds 2 entries [example:intro, example:opening_video] "
                + "loaded from 2 resource file(s) under data/<pack_namespace>/sqdclib/story_cutscene/"), out);
        assertEquals(List.of(), lines(out, "WARN StoryDiagnostics"));
        // The misplaced files are explained when they leave the registry empty, and the README's start
        // command shows it, though Maven itself is quiet.
        String misplaced = ConsoleRun.start(world, "stubs/example-misplaced");
        List<String> warnings = lines(misplaced, "WARN StoryDiagnostics");
        assertTrue(warnings.stream().anyMatch(w -> w.contains("found 1 json file(s) under 'story_quest' instead")
                && w.contains("it must be data/<pack_namespace>/sqdclib/story_quest/")), misplaced);
    }

    @Test
    void stateSurvivesRestartAndRespawnAndTheClientCopyFollowsIt() throws Exception {
        // Three console lines joined by newlines, so each use opens the journal, renders it and
        // closes it.
        String journal = "/story quests\nrender\nkey escape";
        // The journal is rendered before and after setting the world flag and after a dimension
        // change; the later commands set the state the second run reads back.
        String first = ConsoleRun.run(world, List.of(COMMANDS_PACK),
                journal,
                "/story worldflag beacon", journal,
                "dimension", journal, "/story status",
                "/story flag brave", "/story phase act1", "/story counter coins 2",
                "/story quest \"commands:keep\" start",
                "/story quest \"testing:custom_action\" start", "/story quest \"testing:custom_action\" complete");
        // The journal reads the client's copy: a world-scope objective follows each change.
        assertEquals(List.of("[ ]", "[x]", "[x]"), marks(first, "Beacon lit"));
        assertTrue(first.contains("[chat] world flags: [beacon]"), first);

        String status = "/story status\n/story quest \"commands:keep\" why";
        // Same world directory as the first run, so this run starts with its state; status and why
        // run before and after a respawn and must read the same.
        String second = ConsoleRun.run(world, List.of(COMMANDS_PACK),
                journal, status, "/story counter coins 1",
                "respawn", status, "/story counter coins 0", journal);
        List<String> expected = List.of(
                "[chat] phase: act1",
                "[chat] world flags: [beacon]",
                "[chat] player flags: [brave]",
                "[chat] active quests: [commands:keep]",
                "[chat] quests: [testing:custom_action]",
                "[chat] schema=1  kind=main  status=ACTIVE",
                "[chat] objective city [ok] string \"city\" is \"arnor\", expected \"arnor\"",
                "[chat] objective never [FAILED] flag \"never\" (any) is false, expected true");
        // coins was 2 from the first run, so adding 1 gives 3, and adding 0 after the respawn
        // reports 3 again.
        List<String> counted = List.of("[chat] counter coins = 3");
        // Expected, counted, expected, counted: the status output is the same on both sides of the
        // respawn.
        assertEquals(Stream.of(expected, counted, expected, counted).flatMap(List::stream).toList(), lines(second, "[chat]"));
        // At login and after the respawn the client holds the world flag and the player's string.
        assertEquals(List.of("[x]", "[x]"), marks(second, "Beacon lit"));
        assertEquals(List.of("[x]", "[x]"), marks(second, "City chosen"));
    }

    @Test
    void storyActionsRunAsDataSaysAndCodeDefinitionsShadowData() throws Exception {
        // Each quest's start action shout comes before its start reply; testing:shadowed's code
        // version supplies both the quest shout and the dialogue text, and Data dialogue never
        // appears.
        String out = ConsoleRun.run(world,
                "/story quest \"testing:custom_action\" start",
                "/story quest \"testing:shadowed\" start",
                "/story status",
                "/story talk \"testing:shadowed\"", "tick", "render");
        // The prefixes [chat] s, p, w and d pick out shout, start, phase, player, world and
        // dialogue lines.
        assertEquals(List.of(
                "[chat] shout: from data",
                "[chat] start quest testing:custom_action = true",
                "[chat] shout: code quest started",
                "[chat] start quest testing:shadowed = true",
                "[chat] phase: <unset>",
                "[chat] world flags: []",
                "[chat] player flags: []",
                "[chat] dialogue testing:shadowed = true"), lines(out, "[chat] s", "[chat] p", "[chat] w", "[chat] d"));
        assertTrue(out.contains("[frame] text \"Code dialogue\""), out);
        assertFalse(out.contains("Data dialogue"), out);
    }
}
