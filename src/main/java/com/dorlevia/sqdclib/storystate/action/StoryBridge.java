package com.dorlevia.sqdclib.storystate.action;

import java.util.function.BiConsumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * Late-bound hook that lets {@link StoryAction}s start quests, cutscenes and other dialogues without {@code StoryState} taking
 * a compile-time dependency on those libraries. This library only dispatches; the implementation (registered by the mod
 * that wires the plugins) does the actual delegation and is responsible for that plugin's availability. The defaults
 * are safe no-ops, so an action authored before its plugin is installed degrades harmlessly.
 */
public final class StoryBridge {

    /** Starts another dialogue. Default: no-op. */
    private static BiConsumer<ServerPlayer, ResourceLocation> dialogueStarter = (player, dialogue) -> { };

    /** Plays a cutscene, optionally notifying on finish. Returns {@code true} if the cutscene was accepted (will
     * finish asynchronously); {@code false} if it was rejected. Default: no-op that rejects. */
    private static CutsceneRunner cutsceneStarter = (player, cutscene, onFinish) -> false;

    /** Starts a quest. Default: no-op. */
    private static BiConsumer<ServerPlayer, ResourceLocation> questStarter = (player, quest) -> { };

    /** Completes a quest. Default: no-op. */
    private static BiConsumer<ServerPlayer, ResourceLocation> questCompleter = (player, quest) -> { };

    private StoryBridge() {
    }

    /** Installs the dialogue starter. */
    public static void dialogueStarter(BiConsumer<ServerPlayer, ResourceLocation> starter) {
        // Only one starter is held at a time; installing replaces the previous one, including the
        // default.
        dialogueStarter = starter;
    }

    /** Installs the cutscene starter that can notify on finish and report whether it was accepted. */
    public static void cutsceneStarter(CutsceneRunner starter) {
        cutsceneStarter = starter;
    }

    /** Installs the quest starter. */
    public static void questStarter(BiConsumer<ServerPlayer, ResourceLocation> starter) {
        questStarter = starter;
    }

    /** Installs the quest completer. */
    public static void questCompleter(BiConsumer<ServerPlayer, ResourceLocation> completer) {
        questCompleter = completer;
    }

    public static void startDialogue(ServerPlayer player, ResourceLocation dialogue) {
        dialogueStarter.accept(player, dialogue);
    }

    public static void playCutscene(ServerPlayer player, ResourceLocation cutscene) {
        // Fire-and-forget: the result is dropped and the finish callback does nothing.
        cutsceneStarter.play(player, cutscene, () -> { });
    }

    /**
     * Starts {@code cutscene}, invoking {@code onFinish} when it ends.
     *
     * @return {@code true} if accepted (will finish asynchronously); {@code false} if rejected
     */
    public static boolean playCutscene(ServerPlayer player, ResourceLocation cutscene, Runnable onFinish) {
        // The caller stops and waits only when this returns true, so the runner must later call
        // onFinish in that case.
        return cutsceneStarter.play(player, cutscene, onFinish);
    }

    public static void startQuest(ServerPlayer player, ResourceLocation quest) {
        questStarter.accept(player, quest);
    }

    public static void completeQuest(ServerPlayer player, ResourceLocation quest) {
        questCompleter.accept(player, quest);
    }

    /** Starts a cutscene and reports whether it was accepted, calling a completion callback when it finishes. */
    @FunctionalInterface
    public interface CutsceneRunner {
        /**
         * Return true only if onFinish will be called when the cutscene ends. Returning true
         * without calling it leaves a sequence stalled, and its onComplete never runs.
         */
        boolean play(ServerPlayer player, ResourceLocation cutscene, Runnable onFinish);
    }
}
