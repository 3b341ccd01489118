package com.dorlevia.sqdclib.storystate.action;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.dorlevia.sqdclib.storystate.FlagScope;
import com.dorlevia.sqdclib.storystate.StoryProgress;
import com.dorlevia.sqdclib.storystate.WorldState;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * A unit of side effect run for a player. Actions that touch other plugins (quests, cutscenes, dialogues) go through
 * the decoupled {@link StoryBridge}; third-party action types can be added via {@link StoryActions}.
 */
public interface StoryAction {

    /** Codec for serialising actions, dispatched on the {@code type} field. */
    Codec<StoryAction> CODEC = Codec.recursive("StoryAction", StoryAction::buildCodec);

    /** Executes this action for the given player. */
    void run(ServerPlayer player);

    /** This action's {@code type} id. */
    String type();

    /** Runs several actions in order. */
    static void runAll(ServerPlayer player, List<StoryAction> actions) {
        // Ignores await: cutscenes are started and the loop moves on at once.
        for (StoryAction action : actions) {
            action.run(player);
        }
    }

    /**
     * Runs the actions in order, but a {@code play_cutscene} with {@code await == true} pauses the sequence until the
     * owning plugin reports the cutscene finished. Actions after such a cutscene are deferred and resume once it ends;
     * if the cutscene is rejected (e.g. no cutscene plugin is wired) the sequence continues right away.
     *
     * @param onComplete invoked once every action (and any awaited cutscene) has finished
     */
    static void runSequentially(ServerPlayer player, List<StoryAction> actions, Runnable onComplete) {
        // With an empty list, onComplete runs at once and synchronously.
        runFrom(player, actions, 0, onComplete);
    }

    private static void runFrom(ServerPlayer player, List<StoryAction> actions, int index, Runnable onComplete) {
        for (int i = index; i < actions.size(); i++) {
            StoryAction action = actions.get(i);
            // Only awaited cutscenes pause the sequence; a non-awaiting one runs through its own
            // run() without waiting.
            if (action instanceof PlayCutscene cutscene && cutscene.await()) {
                // Resume index captured per cutscene, so the continuation picks up right after
                // this action.
                int resume = i + 1;
                boolean accepted = StoryBridge.playCutscene(player, cutscene.cutscene(),
                        () -> runFrom(player, actions, resume, onComplete));
                // When accepted, the rest of the list and onComplete run only from the finish
                // callback; if the runner never calls it, they never run. When rejected, the loop
                // just continues and the cutscene is not retried through run().
                if (accepted) {
                    return;
                }
            } else {
                action.run(player);
            }
        }
        // Reached once per sequence, either here or at the end of the last resumed continuation.
        onComplete.run();
    }

    private static Codec<StoryAction> buildCodec(Codec<StoryAction> self) {
        // The "type" field picks the payload codec; encoding takes it from type().
        return Codec.STRING.partialDispatch("type",
                action -> DataResult.success(action.type()),
                type -> {
                    // Third-party actions registered via StoryActions take precedence; built-ins follow.
                    MapCodec<? extends StoryAction> custom = StoryActions.lookup(type);
                    // An unnamespaced type like "set_flag" parses into the "minecraft" namespace,
                    // so a custom registration under that id shadows the built-in. Types that do
                    // not parse fall through to the built-ins.
                    if (custom != null) {
                        return DataResult.success(custom);
                    }
                    return switch (type) {
                        case SetFlag.TYPE -> DataResult.success(SetFlag.codec());
                        case AddCounter.TYPE -> DataResult.success(AddCounter.codec());
                        case SetPhase.TYPE -> DataResult.success(SetPhase.codec());
                        case SetString.TYPE -> DataResult.success(SetString.codec());
                        case Command.TYPE -> DataResult.success(Command.codec());
                        case StartQuest.TYPE -> DataResult.success(StartQuest.codec());
                        case CompleteQuest.TYPE -> DataResult.success(CompleteQuest.codec());
                        case StartDialogue.TYPE -> DataResult.success(StartDialogue.codec());
                        case PlayCutscene.TYPE -> DataResult.success(PlayCutscene.codec());
                        // Unknown types fail decoding with an error result rather than throwing.
                        default -> DataResult.error(() -> "Unknown story action type: " + type);
                    };
                });
    }

    /** Sets a story flag at the given scope. */
    record SetFlag(String flag, boolean value, FlagScope scope) implements StoryAction {
        public static final String TYPE = "set_flag";

        public static MapCodec<SetFlag> codec() {
            // value defaults to true and scope to PLAYER, so {"flag": "x"} sets a per-player flag.
            return RecordCodecBuilder.mapCodec(i -> i.group(
                    Codec.STRING.fieldOf("flag").forGetter(SetFlag::flag),
                    Codec.BOOL.optionalFieldOf("value", true).forGetter(SetFlag::value),
                    FlagScope.CODEC.optionalFieldOf("scope", FlagScope.PLAYER).forGetter(SetFlag::scope)
            ).apply(i, SetFlag::new));
        }

        @Override
        public void run(ServerPlayer player) {
            // Any scope other than WORLD writes to the player's own progress.
            if (scope == FlagScope.WORLD) {
                WorldState.get(player.serverLevel()).setFlag(flag, value);
            } else {
                StoryProgress.of(player).setFlag(flag, value);
            }
        }

        @Override
        public String type() {
            return TYPE;
        }
    }

    /** Increments a named counter by {@code amount}. */
    record AddCounter(String key, int amount) implements StoryAction {
        public static final String TYPE = "add_counter";

        public static MapCodec<AddCounter> codec() {
            // amount defaults to 1. Negative amounts are passed through unchanged.
            return RecordCodecBuilder.mapCodec(i -> i.group(
                    Codec.STRING.fieldOf("key").forGetter(AddCounter::key),
                    Codec.INT.optionalFieldOf("amount", 1).forGetter(AddCounter::amount)
            ).apply(i, AddCounter::new));
        }

        @Override
        public void run(ServerPlayer player) {
            StoryProgress.of(player).addCounter(key, amount);
        }

        @Override
        public String type() {
            return TYPE;
        }
    }

    /** Sets the world-wide story phase. */
    record SetPhase(String phase) implements StoryAction {
        public static final String TYPE = "set_phase";

        public static MapCodec<SetPhase> codec() {
            return RecordCodecBuilder.mapCodec(i -> i.group(
                    Codec.STRING.fieldOf("phase").forGetter(SetPhase::phase)
            ).apply(i, SetPhase::new));
        }

        @Override
        public void run(ServerPlayer player) {
            WorldState.get(player.serverLevel()).setPhase(phase);
        }

        @Override
        public String type() {
            return TYPE;
        }
    }

    /** Stores a string value. */
    record SetString(String key, String value) implements StoryAction {
        public static final String TYPE = "set_string";

        public static MapCodec<SetString> codec() {
            return RecordCodecBuilder.mapCodec(i -> i.group(
                    Codec.STRING.fieldOf("key").forGetter(SetString::key),
                    Codec.STRING.fieldOf("value").forGetter(SetString::value)
            ).apply(i, SetString::new));
        }

        @Override
        public void run(ServerPlayer player) {
            StoryProgress.of(player).setString(key, value);
        }

        @Override
        public String type() {
            return TYPE;
        }
    }

    /** Dispatches a server command as the player. */
    record Command(String command) implements StoryAction {
        public static final String TYPE = "command";

        public static MapCodec<Command> codec() {
            return RecordCodecBuilder.mapCodec(i -> i.group(
                    Codec.STRING.fieldOf("command").forGetter(Command::command)
            ).apply(i, Command::new));
        }

        @Override
        public void run(ServerPlayer player) {
            MinecraftServer server = player.serverLevel().getServer();
            // Runs with the player's command source, so it has that player's permission level; a
            // leading '/' is accepted.
            server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
        }

        @Override
        public String type() {
            return TYPE;
        }
    }

    /** Starts a quest via {@link StoryBridge}. */
    record StartQuest(ResourceLocation quest) implements StoryAction {
        public static final String TYPE = "start_quest";

        public static MapCodec<StartQuest> codec() {
            return RecordCodecBuilder.mapCodec(i -> i.group(
                    ResourceLocation.CODEC.fieldOf("quest").forGetter(StartQuest::quest)
            ).apply(i, StartQuest::new));
        }

        @Override
        public void run(ServerPlayer player) {
            StoryBridge.startQuest(player, quest);
        }

        @Override
        public String type() {
            return TYPE;
        }
    }

    /** Completes a quest via {@link StoryBridge}. */
    record CompleteQuest(ResourceLocation quest) implements StoryAction {
        public static final String TYPE = "complete_quest";

        public static MapCodec<CompleteQuest> codec() {
            return RecordCodecBuilder.mapCodec(i -> i.group(
                    ResourceLocation.CODEC.fieldOf("quest").forGetter(CompleteQuest::quest)
            ).apply(i, CompleteQuest::new));
        }

        @Override
        public void run(ServerPlayer player) {
            StoryBridge.completeQuest(player, quest);
        }

        @Override
        public String type() {
            return TYPE;
        }
    }

    /** Opens another dialogue via {@link StoryBridge}. */
    record StartDialogue(ResourceLocation dialogue) implements StoryAction {
        public static final String TYPE = "start_dialogue";

        public static MapCodec<StartDialogue> codec() {
            return RecordCodecBuilder.mapCodec(i -> i.group(
                    ResourceLocation.CODEC.fieldOf("dialogue").forGetter(StartDialogue::dialogue)
            ).apply(i, StartDialogue::new));
        }

        @Override
        public void run(ServerPlayer player) {
            StoryBridge.startDialogue(player, dialogue);
        }

        @Override
        public String type() {
            return TYPE;
        }
    }

    /**
     * Plays a cutscene via {@link StoryBridge}. With {@code await} set the enclosing action sequence
     * ({@link #runSequentially}) waits for the cutscene to finish before running subsequent actions.
     */
    record PlayCutscene(ResourceLocation cutscene, boolean await) implements StoryAction {
        public static final String TYPE = "play_cutscene";

        public static MapCodec<PlayCutscene> codec() {
            // await defaults to false, so cutscenes do not block the sequence unless asked.
            return RecordCodecBuilder.mapCodec(i -> i.group(
                    ResourceLocation.CODEC.fieldOf("cutscene").forGetter(PlayCutscene::cutscene),
                    Codec.BOOL.optionalFieldOf("await", false).forGetter(PlayCutscene::await)
            ).apply(i, PlayCutscene::new));
        }

        @Override
        public void run(ServerPlayer player) {
            // Fire-and-forget: await and the accept result are ignored here, and only
            // runSequentially honours await.
            StoryBridge.playCutscene(player, cutscene);
        }

        @Override
        public String type() {
            return TYPE;
        }
    }
}
