package com.dorlevia.sqdclib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorlevia.sqdclib.testing.ConsoleRun;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Cutscenes through the console (issue 6), with the cut:* definitions of the cutscene pack. */
class CutsceneTest {

    private static final String PACK = "src/test/resources/packs/cutscene";
    /** A console line whose only output, "[console] op level 4", splits the output into steps. */
    private static final String STEP = "op 4";
    private static final String LETTERBOX = "[frame] fill 0,0 480x45 color #FF000000";

    @Test
    void timedCutscenePlaysOnBothSides(@TempDir Path world) throws Exception {
        String[] s = steps(ConsoleRun.run(world, List.of(PACK),
                "/story seek 5", "/story cutscene \"cut:nope\"", "/story cutscene \"cut:timed\"", "tick 5", "render", STEP,
                "tick", "render", STEP,
                "tick 5", "render", STEP,
                "tick 5", "render", STEP,
                "tick 16", "render", STEP,
                "tick 7", STEP,
                "tick 2", STEP,
                "/story cutscene \"cut:timed\"", "tick 3", "/story seek 25", "/story seek 20", "render", "tick 14", STEP,
                "/story cutscene \"cut:timed\" 20", "tick", "render", STEP,
                "/story talk \"cut:cinema\"", "key 2", "tick 2", "/story cutscene \"cut:timed\""));
        // Nothing to seek in, no such cutscene.
        assertLines(s[0], "[chat] seek 5 = false", "[chat] cutscene cut:nope = false");
        // Tick 5: music started, letterbox, the first subtitle, the camera eased in and turned the short way over 0.
        assertLines(s[0], "[sound] play minecraft:music.game source=music volume=1.00 pitch=1.00 loop=true",
                "[frame] camera 0.63,10.00,0.00 yaw=351.3 pitch=1.3 roll=0.6 fov=67.5",
                LETTERBOX, "[frame] fill 0,225 480x45 color #FF000000", "[frame] text \"First\" at 225,201 color #FFFFFFFF");
        // The action at 5 runs in the step of tick 5, not before; the second subtitle stacks above the first.
        assertFalse(s[0].contains("shout: at 5"));
        assertLines(s[1], "[chat] shout: at 5", "[frame] text \"First\" at 225,201 color #FFFFFFFF",
                "[frame] text \"Second\" at 222,187 color #FFFFFFFF");
        // Tick 11: the first has expired, the second moved down; the fade is a quarter in.
        assertLines(s[2], "[frame] text \"Second\" at 222,201 color #FFFFFFFF", "[frame] fill 0,0 480x270 color #3F000000");
        assertFalse(s[2].contains("\"First\""));
        assertLines(s[3], "[sound] play minecraft:ui.button.click source=master volume=0.50 pitch=1.00 loop=false",
                "[frame] fill 0,0 480x270 color #FF000000");
        assertFalse(s[3].contains("\"Second\""));
        // Tick 32: toward a look_at key (yaw 90, pitch 45), the credits rolling up.
        assertLines(s[4], "[chat] shout: at 20", "[chat] shout: at 30",
                "[frame] camera 10.00,16.00,0.00 yaw=58.0 pitch=35.0 roll=4.0 fov=54.0");
        assertTrue(s[4].contains("[frame] text \"Cast\" at 228,209 ") && s[4].contains("[frame] text \"Crew\" at 216,218 "), s[4]);
        assertFalse(s[5].contains("cutscene finished"), s[5]);
        assertLines(s[6], "[test] cutscene finished cut:timed finished", "[sound] stop minecraft:music.game");
        // A seek moves both sides ahead and skips the events in between; it never goes back.
        assertLines(s[7], "[chat] seek 25 = true", "[chat] seek 20 = false", "[chat] shout: at 30",
                "[frame] camera 10.00,12.50,0.00 yaw=30.0 pitch=26.3 roll=7.5 fov=40.0");
        assertFalse(s[7].contains("shout: at 5") || s[7].contains("shout: at 20"), s[7]);
        // Starting at 20 stops the one playing, runs the event at 20 and none before.
        assertLines(s[8], "[test] cutscene finished cut:timed stopped", "[chat] cutscene cut:timed @20 = true", "[chat] shout: at 20",
                "[frame] camera 10.00,10.50,0.00 yaw=14.0 pitch=21.3 roll=9.5 fov=32.0");
        assertFalse(s[8].contains("shout: at 5"), s[8]);
        // The stopped one's finisher starts a follow-up: that is stopped too, and the option's actions go on.
        assertLines(s[9], "[test] cutscene finished cut:skip stopped\n[test] cutscene finished cut:standin stopped\n"
                + "[chat] shout: after both\n", "[chat] cutscene cut:timed = true");
    }

    @Test
    void qteAnswersRunTheirActions(@TempDir Path world) throws Exception {
        String out = ConsoleRun.run(world, List.of(PACK),
                "/story cutscene \"cut:qte\"", "tick 2", "render", "key g", STEP,
                "tick 8", "key f", "key f", "key f", "key f", "render", "key f", STEP,
                "tick 5", "key space", STEP,
                "tick 9", "key k", "tick 5", "key g");
        String[] s = steps(out);
        assertLines(s[0], "[frame] text \"Duck!\" at 225,186 color #FFFFFFFF", "[frame] text \"G\" at 237,198 color #FFFFD24A",
                "[chat] shout: g hit");
        // Mash: each press counts once, the fifth succeeds; the prompt defaults to the translated one.
        assertLines(s[1], "[frame] text \"Quick! Press the key\" at 180,186 color #FFFFFFFF",
                "[frame] text \"Mash F (1 left)\" at 195,198 color #FFFFD24A", "[chat] shout: mash hit");
        // The default key.jump is bound to space; the movement the press would make is held.
        assertLines(s[2], "[chat] shout: jump hit", "[input] forward=0.0 left=0.0 jump=false sneak=false");
        // Another key does not answer; the deadline fails it, and a late press does nothing.
        assertEquals(List.of("[chat] shout: g hit", "[chat] shout: mash hit", "[chat] shout: jump hit", "[chat] shout: late missed"),
                out.lines().filter(l -> l.startsWith("[chat] shout")).toList());
    }

    @Test
    void standInShowsThePlayerModelAlongItsKeys(@TempDir Path world) throws Exception {
        String out = ConsoleRun.run(world, List.of(PACK),
                "/story cutscene \"cut:standin\"", "tick 3", "render", STEP,
                "tick 10", "render", STEP, "tick 5", "render", STEP, "tick 13", "render");
        String[] s = steps(out);
        // Feet on the ground: the model's origin stands 1.5 above the player's feet, the camera 1.62.
        assertLines(s[0], "[frame] player model at 0.20,-0.12,0.00");
        assertLines(s[1], "[frame] player model at 2.00,-0.02,0.40 rightArm.xRot=0.09 leftArm.xRot=-0.09 rightLeg.xRot=-0.09 leftLeg.xRot=0.09");
        assertLines(s[2], "[frame] player model at 2.00,0.48,2.40 rightArm.xRot=-2.94 rightArm.zRot=0.40");
        assertLines(s[3], "[test] cutscene finished cut:standin finished");
        assertFalse(s[3].contains("player model"), s[3]);
        assertFalse(out.contains(LETTERBOX), "letterbox: false");
    }

    @Test
    void escapeSkipsRunningTheEventsNotYetFired(@TempDir Path world) throws Exception {
        String[] s = steps(ConsoleRun.run(world, List.of(PACK),
                "/story cutscene \"cut:skip\"", "tick 3", "key escape", STEP,
                "/story cutscene \"cut:qte\"", "key escape", "render", STEP,
                "/story cutscene \"cut:skip\"", "/story seek 10", "key escape", STEP,
                "/story cutscene \"cut:skip\" 10", "key escape", STEP,
                "/story cutscene \"cut:chain\"", "key escape", "tick 5", "render"));
        assertTrue(s[0].contains("[chat] shout: opening\n[chat] shout: qte won\n[chat] shout: ending\n"
                + "[test] cutscene finished cut:skip skipped\n[sound] stop minecraft:music.menu\n"), s[0]);
        // cut:qte is not skippable: it plays on.
        assertFalse(s[1].contains("cutscene finished"), s[1]);
        assertLines(s[1], "[frame] text \"Duck!\" at 225,186 color #FFFFFFFF");
        // Events passed by a seek or a later start are not run by the skip either.
        for (String step : new String[]{s[2], s[3]}) {
            assertLines(step, "[chat] shout: ending\n[test] cutscene finished cut:skip skipped");
            assertFalse(step.contains("opening") || step.contains("qte won"), step);
        }
        // A skipped event that starts another cutscene: cut:chain ends once, and cut:timed plays on.
        assertEquals(1, s[4].split("cutscene finished cut:chain").length - 1, s[4]);
        assertLines(s[4], "[chat] shout: at 5", "[frame] text \"Second\" at 222,187 color #FFFFFFFF");
    }

    @Test
    void animationCueTriggersOnItsTarget(@TempDir Path world) throws Exception {
        String out = ConsoleRun.run(world, List.of(PACK), "summon Bob", "/story cutscene \"cut:anim\"", "tick 5");
        // @nearest and the name both find Bob; an unknown name and the player (not animatable) do nothing.
        assertEquals(List.of("[anim] Bob main/wave", "[anim] Bob arms/bow"),
                out.lines().filter(l -> l.startsWith("[anim]")).toList());
    }

    @Test
    void playNearPlaysForTheNearbyPlayers(@TempDir Path world) throws Exception {
        String out = ConsoleRun.run(world, List.of(PACK),
                "/testing near 4 \"cut:timed\"", "tick", "render", "/testing near 4 \"cut:nope\"");
        assertLines(out, "[test] played near for 1", "[frame] text \"First\" at 225,201 color #FFFFFFFF", "[test] played near for 0");
    }

    @Test
    void videoCutscenePlaysAndReportsItsEnd(@TempDir Path world) throws Exception {
        String[] s = steps(ConsoleRun.run(world, List.of(PACK),
                "/story cutscene \"cut:missing\"", "render", "tick 59", STEP, "tick", "render", STEP,
                "/story cutscene \"cut:timed\"", "/story talk \"cut:cinema\"", "tick", "key 1", "render", STEP,
                "wait 1000", "tick", "render", "wait 1000", "tick", "render", "wait 1000", "tick", "render",
                "wait 1000", "tick", "render"));
        // A video that cannot be opened: the screen waits 60 ticks, then reports a failure.
        assertLines(s[0], "[sound] background music stopped", "[frame] screen VideoCutsceneScreen");
        assertFalse(s[0].contains("video finished"), s[0]);
        assertLines(s[1], "[test] video finished cut:missing success=false", "[frame] screen none");
        // The dialogue option awaits the video; the HUD (the letterbox of cut:timed) is hidden.
        assertLines(s[2], "[sound] background music stopped", "[frame] screen VideoCutsceneScreen",
                "[frame] fill 0,0 480x270 color #FF000000");
        assertFalse(s[2].contains(LETTERBOX) || s[2].contains("after the film"), s[2]);
        assertLines(s[3], "[frame] blit sqdclib:video_frame at 60,0 360x270", "[sound] stop minecraft:music.menu",
                "[test] video finished example:opening success=true\n[chat] shout: after the film", LETTERBOX);
    }

    private static void assertLines(String output, String... expected) {
        for (String line : expected) {
            assertTrue(output.contains(line), () -> "missing: " + line + "\nin:\n" + output);
        }
    }

    private static String[] steps(String output) {
        return output.split("\\[console\\] op level 4\n", -1);
    }
}
