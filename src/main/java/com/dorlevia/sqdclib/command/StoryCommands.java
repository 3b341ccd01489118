/*
 * Registers a `/story` command tree with Brigadier when NeoForge fires its command-registration
 * event, and routes each subcommand to one static handler here. Every handler first resolves the
 * executing player with `getPlayerOrException`, so a console or command-block source without a
 * player fails before any state is read or changed. Handlers read their arguments, delegate to
 * Story, StoryProgress, WorldState, Quests, Dialogues, Cutscenes or Music, and echo the outcome as
 * chat feedback. Handlers that change state pass `true` to `sendSuccess` so the message is also
 * broadcast to other operators, while pure reports pass `false`.
 */
package com.dorlevia.sqdclib.command;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.dorlevia.sqdclib.cutscene.Cutscenes;
import com.dorlevia.sqdclib.dialogue.Dialogues;
import com.dorlevia.sqdclib.music.Music;
import com.dorlevia.sqdclib.quest.QuestStatus;
import com.dorlevia.sqdclib.quest.Quests;
import com.dorlevia.sqdclib.storystate.Story;
import com.dorlevia.sqdclib.storystate.StoryProgress;
import com.dorlevia.sqdclib.storystate.WorldState;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/** {@code /story} admin commands — inspect and drive story, quest, dialogue, cutscene and music state. */
@EventBusSubscriber(modid = "sqdclib")
public final class StoryCommands {

    /**
     * Builds the whole tree in one `register` call, and the `requires(hasPermission(2))` on the
     * root literal gates every subcommand beneath it at once.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Id arguments use `StringArgumentType.string()`, whose unquoted form does not accept ':',
        // so a namespaced id has to be typed quoted, as in `/story quest "sqdclib:intro" start`,
        // while a bare `intro` is accepted unquoted. Under `music`, Brigadier prefers the literal
        // child, so `music stop` runs `stopMusic` rather than playing an id named `stop`. `phase`
        // alone reports the phase and `phase <word>` sets it.
        event.getDispatcher().register(Commands.literal("story")
                .requires(s -> s.hasPermission(2))

                .then(Commands.literal("status").executes(StoryCommands::status))

                .then(Commands.literal("flag")
                        .then(Commands.argument("name", StringArgumentType.word())
                                .executes(StoryCommands::togglePlayerFlag)))
                .then(Commands.literal("worldflag")
                        .then(Commands.argument("name", StringArgumentType.word())
                                .executes(StoryCommands::toggleWorldFlag)))
                .then(Commands.literal("counter")
                        .then(Commands.argument("key", StringArgumentType.word())
                                .then(Commands.argument("amount", IntegerArgumentType.integer())
                                        .executes(StoryCommands::addCounter))))

                .then(Commands.literal("phase")
                        .executes(StoryCommands::reportPhase)
                        .then(Commands.argument("phase", StringArgumentType.word())
                                .executes(StoryCommands::setPhase)))

                .then(Commands.literal("quest")
                        .then(Commands.argument("id", StringArgumentType.string())
                                .executes(StoryCommands::reportQuest)
                                .then(Commands.literal("start").executes(StoryCommands::startQuest))
                                .then(Commands.literal("complete").executes(StoryCommands::completeQuest))
                                .then(Commands.literal("fail").executes(StoryCommands::failQuest))
                                .then(Commands.literal("abandon").executes(StoryCommands::abandonQuest))
                                .then(Commands.literal("reset").executes(StoryCommands::resetQuest))
                                .then(Commands.literal("why").executes(StoryCommands::explainQuest))))

                .then(Commands.literal("talk")
                        .then(Commands.argument("id", StringArgumentType.string())
                                .executes(StoryCommands::talk)))

                .then(Commands.literal("cutscene")
                        .then(Commands.argument("id", StringArgumentType.string())
                                .executes(StoryCommands::cutscene)
                                .then(Commands.argument("start", IntegerArgumentType.integer(0))
                                        .executes(StoryCommands::cutsceneAt))))

                .then(Commands.literal("seek")
                        .then(Commands.argument("tick", IntegerArgumentType.integer(0))
                                .executes(StoryCommands::seek)))

                .then(Commands.literal("music")
                        .then(Commands.literal("stop").executes(StoryCommands::stopMusic))
                        .then(Commands.argument("id", StringArgumentType.string())
                                .executes(StoryCommands::playMusic))));
    }

    private static int status(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        StoryProgress progress = StoryProgress.of(player);
        WorldState world = WorldState.get(player.serverLevel());
        // An empty phase string means no phase has been set and is shown as `<unset>`; `getPhase`
        // must not return null or `isEmpty` throws.
        String phase = world.getPhase().isEmpty() ? "<unset>" : world.getPhase();
        ctx.getSource().sendSuccess(() -> Component.literal("phase: " + phase), false);
        ctx.getSource().sendSuccess(() -> Component.literal("world flags: " + world.getFlags()), false);
        ctx.getSource().sendSuccess(() -> Component.literal("player flags: " + progress.getFlags()), false);
        ctx.getSource().sendSuccess(() -> Component.literal("active quests: " + progress.getActiveQuests()), false);
        // The list printed under this label comes from `getCompletedQuests`, not from every quest
        // the player knows about.
        ctx.getSource().sendSuccess(() -> Component.literal("quests: " + progress.getCompletedQuests()), false);
        // Reports always return 1 regardless of how many flags or quests exist, so the result says
        // nothing about the contents.
        return 1;
    }

    private static int togglePlayerFlag(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        String flag = StringArgumentType.getString(ctx, "name");
        // This is a toggle: it reads the player's flag and writes its inverse. The reported value
        // is the new one, and the result is 1 when the flag ends up set and 0 when it ends up
        // cleared.
        boolean now = !StoryProgress.of(player).hasFlag(flag);
        // The read goes through `StoryProgress` while the write goes through `Story.setFlag`, so
        // the two must stay consistent for the toggle to flip rather than set the same value
        // twice.
        Story.setFlag(player, flag, now);
        ctx.getSource().sendSuccess(() -> Component.literal("player flag " + flag + " = " + now), true);
        return now ? 1 : 0;
    }

    private static int toggleWorldFlag(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        String flag = StringArgumentType.getString(ctx, "name");
        WorldState w = WorldState.get(player.serverLevel());
        // Same toggle as the player flag, but the flag lives in the `WorldState` fetched for the
        // player's current level, so it is shared by anyone who reads that level's state rather
        // than kept per player.
        boolean now = !w.hasFlag(flag);
        w.setFlag(flag, now);
        ctx.getSource().sendSuccess(() -> Component.literal("world flag " + flag + " = " + now), true);
        return now ? 1 : 0;
    }

    private static int addCounter(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        String key = StringArgumentType.getString(ctx, "key");
        int amount = IntegerArgumentType.getInteger(ctx, "amount");
        // The amount argument has no bounds, so negative values subtract; with a counter at 5,
        // `counter k -2` reports and returns 3. The command result is the new total itself, so it
        // can be zero or negative.
        int total = Story.addCounter(player, key, amount);
        ctx.getSource().sendSuccess(() -> Component.literal("counter " + key + " = " + total), true);
        return total;
    }

    private static int reportPhase(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        // Same empty-means-unset rule as in `status`.
        String phase = WorldState.get(player.serverLevel()).getPhase();
        ctx.getSource().sendSuccess(() -> Component.literal("phase: " + (phase.isEmpty() ? "<unset>" : phase)), false);
        return 1;
    }

    private static int setPhase(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        String phase = StringArgumentType.getString(ctx, "phase");
        // Any single word is accepted and stored as-is; no check is made here that it names a
        // known phase.
        WorldState.get(player.serverLevel()).setPhase(phase);
        ctx.getSource().sendSuccess(() -> Component.literal("phase = " + phase), true);
        return 1;
    }

    // ---- quests ----

    private static int reportQuest(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        ResourceLocation quest = id(ctx, "id");
        QuestStatus status = Quests.status(player, quest);
        ctx.getSource().sendSuccess(() -> Component.literal("quest " + quest + " = " + status), false);
        // The result is the enum ordinal, so a caller storing it (for example via `execute store
        // result`) depends on the declaration order of `QuestStatus`; reordering its constants
        // changes the numbers.
        return status.ordinal();
    }

    private static int startQuest(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        ResourceLocation quest = id(ctx, "id");
        // Returns 1 when `Quests.start` accepts the transition and 0 when it refuses; the feedback
        // line carries the same boolean, and the other quest actions below follow this pattern.
        boolean ok = Quests.start(player, quest);
        ctx.getSource().sendSuccess(() -> Component.literal("start quest " + quest + " = " + ok), true);
        return ok ? 1 : 0;
    }

    private static int completeQuest(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        ResourceLocation quest = id(ctx, "id");
        // Only the `Quests` call differs from `startQuest`; whether a refused transition leaves
        // the quest untouched is decided inside `Quests`.
        boolean ok = Quests.complete(player, quest);
        ctx.getSource().sendSuccess(() -> Component.literal("complete quest " + quest + " = " + ok), true);
        return ok ? 1 : 0;
    }

    private static int failQuest(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        ResourceLocation quest = id(ctx, "id");
        boolean ok = Quests.fail(player, quest);
        ctx.getSource().sendSuccess(() -> Component.literal("fail quest " + quest + " = " + ok), true);
        return ok ? 1 : 0;
    }

    private static int abandonQuest(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        ResourceLocation quest = id(ctx, "id");
        boolean ok = Quests.abandon(player, quest);
        ctx.getSource().sendSuccess(() -> Component.literal("abandon quest " + quest + " = " + ok), true);
        return ok ? 1 : 0;
    }

    private static int resetQuest(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        ResourceLocation quest = id(ctx, "id");
        // Reset goes through the same boolean contract, so 0 here means `Quests.reset` declined,
        // not that the id failed to parse, since a bad id throws earlier in `id`.
        boolean ok = Quests.reset(player, quest);
        ctx.getSource().sendSuccess(() -> Component.literal("reset quest " + quest + " = " + ok), true);
        return ok ? 1 : 0;
    }

    /** Send each line of the quest engine's explanation for this quest. */
    private static int explainQuest(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        ResourceLocation quest = id(ctx, "id");
        // Each string becomes its own chat message in order; if the explanation is empty nothing
        // is sent but the command still returns 1.
        for (String line : Quests.explain(player, quest)) {
            ctx.getSource().sendSuccess(() -> Component.literal(line), false);
        }
        return 1;
    }

    // ---- dialogue / cutscene / music ----

    private static int talk(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        ResourceLocation dialogue = id(ctx, "id");
        // The result mirrors whether `Dialogues.start` accepted the request, 1 for true and 0 for
        // false.
        boolean ok = Dialogues.start(player, dialogue);
        ctx.getSource().sendSuccess(() -> Component.literal("dialogue " + dialogue + " = " + ok), true);
        return ok ? 1 : 0;
    }

    private static int cutscene(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        ResourceLocation cutscene = id(ctx, "id");
        // Plays from the cutscene's default start; `cutsceneAt` is the variant with an explicit
        // tick.
        boolean ok = Cutscenes.play(player, cutscene);
        ctx.getSource().sendSuccess(() -> Component.literal("cutscene " + cutscene + " = " + ok), true);
        return ok ? 1 : 0;
    }

    private static int cutsceneAt(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        ResourceLocation cutscene = id(ctx, "id");
        // The argument is declared with `integer(0)`, so Brigadier rejects negative ticks before
        // this handler runs; any upper bound is left to `Cutscenes.play`.
        int start = IntegerArgumentType.getInteger(ctx, "start");
        boolean ok = Cutscenes.play(player, cutscene, start);
        ctx.getSource().sendSuccess(() -> Component.literal("cutscene " + cutscene + " @" + start + " = " + ok), true);
        return ok ? 1 : 0;
    }

    private static int seek(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        int tick = IntegerArgumentType.getInteger(ctx, "tick");
        // The tick is only bounded below by 0 at parse time; whether it falls within a cutscene's
        // length is left to `Cutscenes.seek`, whose boolean becomes the 1 or 0 result.
        boolean ok = Cutscenes.seek(player, tick);
        ctx.getSource().sendSuccess(() -> Component.literal("seek " + tick + " = " + ok), true);
        return ok ? 1 : 0;
    }

    private static int playMusic(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        ResourceLocation sound = id(ctx, "id");
        // The third argument is fixed at `1.0f` for every command invocation; the command offers
        // no way to change it.
        boolean ok = Music.play(player, sound, 1.0f);
        ctx.getSource().sendSuccess(() -> Component.literal("music " + sound + " = " + ok), true);
        return ok ? 1 : 0;
    }

    private static int stopMusic(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        // `Music.stop` returns nothing, so this command always reports success and returns 1, even
        // if no music was playing.
        Music.stop(player);
        ctx.getSource().sendSuccess(() -> Component.literal("music stopped"), true);
        return 1;
    }

    /** Parse a string into an id — {@code namespace:path}, or a bare {@code path} in this mod. */
    private static ResourceLocation id(CommandContext<CommandSourceStack> ctx, String arg) throws CommandSyntaxException {
        // Reads the raw string under the given argument name; every id-taking subcommand routes
        // through here so they share one defaulting rule.
        String raw = StringArgumentType.getString(ctx, arg);
        try {
            // Any ':' selects full parsing, so `minecraft:foo` keeps its namespace, while a bare
            // `intro` becomes `sqdclib:intro`.
            return raw.indexOf(':') >= 0
                    ? ResourceLocation.parse(raw)
                    : ResourceLocation.fromNamespaceAndPath("sqdclib", raw);
        } catch (Exception e) {
            throw new SimpleCommandExceptionType(Component.literal("invalid id: " + raw)).create();
        }
    }

    /**
     * The private constructor keeps the class from being instantiated, since every member is
     * static.
     */
    private StoryCommands() {}
}
