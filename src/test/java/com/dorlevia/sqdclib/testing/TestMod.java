/*
 * Registers a custom story action and code-built quest and dialogue definitions at mod
 * construction, then hooks listeners and a command onto NeoForge's game event bus. The Shout codec
 * is registered first, before the quest whose definition carries a Shout in one of its action
 * lists. Every listener and the command report through print, so each event and each playNear
 * count appears as a "[test] " line on standard output, which ConsoleRun captures together with
 * the log lines of the console process.
 */
package com.dorlevia.sqdclib.testing;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.dorlevia.sqdclib.cutscene.Cutscenes;
import com.dorlevia.sqdclib.cutscene.event.CutsceneFinishedEvent;
import com.dorlevia.sqdclib.cutscene.event.VideoFinishedEvent;
import com.dorlevia.sqdclib.dialogue.DialogueDefinition;
import com.dorlevia.sqdclib.dialogue.DialogueMode;
import com.dorlevia.sqdclib.dialogue.DialogueNode;
import com.dorlevia.sqdclib.dialogue.DialogueOption;
import com.dorlevia.sqdclib.dialogue.DialoguePlacement;
import com.dorlevia.sqdclib.dialogue.Dialogues;
import com.dorlevia.sqdclib.quest.QuestDefinition;
import com.dorlevia.sqdclib.quest.QuestKind;
import com.dorlevia.sqdclib.quest.Quests;
import com.dorlevia.sqdclib.quest.event.QuestCompletedEvent;
import com.dorlevia.sqdclib.quest.event.QuestFailedEvent;
import com.dorlevia.sqdclib.storystate.action.StoryAction;
import com.dorlevia.sqdclib.storystate.action.StoryActions;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * A second mod, on the test class path only, that uses sqdclib the way another mod would: a custom
 * story action type, code-registered definitions that shadow the test pack's, a command around
 * Cutscenes.playNear, and listeners that print the events sqdclib posts as "[test] ..." lines.
 */
@Mod("sqdclib_test")
public final class TestMod {

    /** {@code {"type": "sqdclib_test:shout", "text": "..."}} says the text to the player. */
    public record Shout(String text) implements StoryAction {
        /**
         * The codec covers only the "text" field, so {"text": "hi"} decodes to new Shout("hi"); it
         * has no field of its own for the "type" key.
         */
        static final MapCodec<Shout> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Codec.STRING.fieldOf("text").forGetter(Shout::text)
        ).apply(i, Shout::new));

        @Override
        public void run(ServerPlayer player) {
            // For text "hi" the player receives "shout: hi", a line a test can match in the
            // console output.
            player.sendSystemMessage(Component.literal("shout: " + text));
        }

        @Override
        public String type() {
            // The same namespace and path under which the constructor registers CODEC.
            return "sqdclib_test:shout";
        }
    }

    public TestMod(IEventBus modBus, ModContainer container) {
        StoryActions.register(ResourceLocation.fromNamespaceAndPath("sqdclib_test", "shout"), Shout.CODEC);
        Quests.register(ResourceLocation.fromNamespaceAndPath("testing", "shadowed"), new QuestDefinition(1,
                Component.literal("Code quest"), Optional.empty(), QuestKind.SIDE, List.of(), Optional.empty(),
                List.of(), Optional.empty(), List.of(new Shout("code quest started")), List.of(), List.of()));
        // The first argument, "start", is the key of the only node in the map; that node offers a
        // single option labelled "Code bye" and leaves its other lists empty.
        Dialogues.register(ResourceLocation.fromNamespaceAndPath("testing", "shadowed"), new DialogueDefinition("start",
                Map.of("start", new DialogueNode(Optional.empty(), Component.literal("Code dialogue"), Optional.empty(),
                        List.of(new DialogueOption(Component.literal("Code bye"), Optional.empty(), Optional.empty(), List.of())),
                        List.of(), Optional.empty(), Optional.empty(), Optional.empty())),
                Optional.empty(), false, DialogueMode.AMBIENT, 0, DialoguePlacement.BOTTOM, 0xFFFFD24A));

        // These listeners go on NeoForge.EVENT_BUS, not on the modBus parameter; each turns one
        // sqdclib event into "quest completed ", "quest failed " and so on, followed by the string
        // form of the event's values.
        NeoForge.EVENT_BUS.addListener(QuestCompletedEvent.class, e -> print("quest completed " + e.getQuest()));
        NeoForge.EVENT_BUS.addListener(QuestFailedEvent.class, e -> print("quest failed " + e.getQuest()));
        NeoForge.EVENT_BUS.addListener(CutsceneFinishedEvent.class,
                e -> print("cutscene finished " + e.getCutscene() + " " + e.getReason().getSerializedName()));
        NeoForge.EVENT_BUS.addListener(VideoFinishedEvent.class,
                e -> print("video finished " + e.getVideoId() + " success=" + e.isSuccess()));
        // Builds /testing near <radius> <id>, where radius must be an integer of at least 0 and id
        // is a bare word or a quoted string; only the id node has executes, so both arguments are
        // required.
        NeoForge.EVENT_BUS.addListener(RegisterCommandsEvent.class, e -> e.getDispatcher().register(
                Commands.literal("testing").then(Commands.literal("near")
                        .then(Commands.argument("radius", IntegerArgumentType.integer(0))
                                .then(Commands.argument("id", StringArgumentType.string()).executes(ctx -> {
                                    // getPlayerOrException fails when the source is not a player,
                                    // and ResourceLocation.parse fails on an id it cannot read, so
                                    // either case ends the command before anything plays.
                                    int started = Cutscenes.playNear(ctx.getSource().getPlayerOrException(),
                                            IntegerArgumentType.getInteger(ctx, "radius"),
                                            ResourceLocation.parse(StringArgumentType.getString(ctx, "id")));
                                    // The count from playNear is printed and also returned, so it
                                    // becomes the command's numeric result.
                                    print("played near for " + started);
                                    return started;
                                }))))));
    }

    /**
     * Uses System.out rather than a logger so the "[test] " prefix is the whole line start a test
     * searches for.
     */
    private static void print(String line) {
        System.out.println("[test] " + line);
    }
}
