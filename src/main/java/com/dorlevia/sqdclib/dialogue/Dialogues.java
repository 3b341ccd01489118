package com.dorlevia.sqdclib.dialogue;

import com.dorlevia.sqdclib.dialogue.net.DialogueClosePayload;
import com.dorlevia.sqdclib.dialogue.net.DialogueOpenPayload;
import com.dorlevia.sqdclib.storystate.StoryProgress;
import com.dorlevia.sqdclib.storystate.StoryText;
import com.dorlevia.sqdclib.storystate.action.StoryAction;
import com.dorlevia.sqdclib.storystate.condition.StoryCondition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Engine for interactive dialogue.
 * <p>
 * A {@link DialogueDefinition} is a dialogue graph. This class
 * walks the graph server-side — filtering options through {@link StoryCondition}s,
 * running {@link StoryAction}s authoritatively, and advancing nodes with sensible
 * rules — and renders each step to the client over {@link DialogueOpenPayload}.
 * <h2>Node semantics</h2>
 * When a node is reached:
 * <ol>
 *     <li>its actions run sequentially (so "this NPC spoke" facts precede later
 *         conditions evaluated within the same dialogue),</li>
 *     <li>every option whose {@code condition} holds is offered,</li>
 *     <li>if none survive, a node with a continue text and a {@code next} shows a synthetic
 *         "continue" option, and a node with an input and a {@code next} asks for a typed reply,</li>
 *     <li>otherwise the dialogue moves on to {@code next}, or ends if there is none.</li>
 * </ol>
 * The server tracks the open node and validates the client's selection, so no
 * impossible choice can be forged.
 * <h2>Persistence</h2>
 * A player's position is recorded in {@link StoryProgress}
 * ({@link StoryProgress#setDialogue}). {@link #suspend} pauses it (on
 * logout) and {@link #resume} restores and re-renders it (on login), so a
 * conversation survives disconnects.
 */
public final class Dialogues {

    /** The dynamic registry dialogue definitions are loaded into. */
    public static final ResourceKey<Registry<DialogueDefinition>> REGISTRY_KEY =
            ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("sqdclib", "story_dialogue"));

    /** The selection index a client sends to dismiss the dialogue ("leave"). */
    public static final int CLOSE_INDEX = -1;

    /** Guard against authoring loops (A → B → A …) of nodes that never present anything. */
    public static final int MAX_AUTO_ADVANCE = 64;

    /**
     * Records the player's position in memory. present writes the same dialogue and node to
     * StoryProgress.
     */
    private record Session(ResourceLocation dialogue, String node) {}

    /**
     * Holds only players whose current node has actually been shown. Entries are added in present
     * and removed by stop and suspend.
     */
    private static final Map<UUID, Session> SESSIONS = new HashMap<>();

    /**
     * Dialogue definitions registered from code via {@link #register}, checked
     * before the server {@linkplain #REGISTRY_KEY datapack registry}.
     */
    private static final Map<ResourceLocation, DialogueDefinition> CODE_DEFINITIONS = new ConcurrentHashMap<>();

    private Dialogues() {
    }

    /** The loaded dialogue registry for the player's server. */
    public static Registry<DialogueDefinition> registry(Player player) {
        // Throws if the dialogue registry is missing from the player's level registry access.
        return player.level().registryAccess().registryOrThrow(REGISTRY_KEY);
    }

    // ===== Code-defined registration =====

    /**
     * Registers a {@link DialogueDefinition} from code at {@code id}, shadowing any datapack
     * dialogue with the same id.
     */
    public static void register(ResourceLocation id, DialogueDefinition definition) {
        CODE_DEFINITIONS.put(id, definition);
    }

    /** Removes a code-registered dialogue. Returns {@code true} if one was removed. */
    public static boolean unregister(ResourceLocation id) {
        return CODE_DEFINITIONS.remove(id) != null;
    }

    /** The ids of all code-registered dialogues. */
    public static Set<ResourceLocation> registered() {
        // A read-only live view, so later register and unregister calls show through it.
        return Collections.unmodifiableSet(CODE_DEFINITIONS.keySet());
    }

    /**
     * Resolves a dialogue by id: a code-{@linkplain #register registered} definition first, then
     * the datapack registry (so code and JSON definitions share the same id space, and code wins).
     */
    public static Optional<DialogueDefinition> definition(Player player, ResourceLocation dialogue) {
        // Code definitions are checked first, so register can override a datapack dialogue that
        // has the same id.
        DialogueDefinition code = CODE_DEFINITIONS.get(dialogue);
        if (code != null) {
            return Optional.of(code);
        }
        return registry(player).getOptional(dialogue);
    }

    /** Whether the player currently has an open dialogue. */
    public static boolean isTalking(ServerPlayer player) {
        return SESSIONS.containsKey(player.getUUID());
    }

    /** The dialogue id the player is in, or {@code null}. */
    public static ResourceLocation currentDialogue(ServerPlayer player) {
        Session session = SESSIONS.get(player.getUUID());
        return session == null ? null : session.dialogue();
    }

    /** The node id the player is at, or {@code null}. */
    public static String currentNode(ServerPlayer player) {
        Session session = SESSIONS.get(player.getUUID());
        return session == null ? null : session.node();
    }

    /**
     * Begins a dialogue for the player at its start node.
     *
     * @return {@code true} if the dialogue exists and started
     */
    public static boolean start(ServerPlayer player, ResourceLocation dialogue) {
        Optional<DialogueDefinition> definition = definition(player, dialogue);
        if (definition.isEmpty()) {
            return false;
        }
        // An existing session is overwritten once a node is presented. If nothing can be
        // presented, the dialogue is stopped instead.
        advance(player, dialogue, definition.get(), definition.get().start(), 0);
        return true;
    }

    /**
     * Handles the player choosing option {@code index} from the node they're viewing,
     * or {@link #CLOSE_INDEX} to leave.
     */
    public static void select(ServerPlayer player, int index) {
        Session session = SESSIONS.get(player.getUUID());
        if (session == null) {
            return;
        }
        // Leaving is checked before the definition lookup, so a player can always close the
        // dialogue even if its definition has since disappeared.
        if (index == CLOSE_INDEX) {
            stop(player);
            return;
        }
        Optional<DialogueDefinition> definition = definition(player, session.dialogue());
        if (definition.isEmpty()) {
            stop(player);
            return;
        }
        DialogueNode node = definition.get().nodes().get(session.node());
        if (node == null) {
            stop(player);
            return;
        }
        // The options render showed, a click-through node's synthetic continue included.
        List<DialogueOption> available = shownOptions(player, node);
        // Indexes count into the filtered list, not node.options. An out-of-range index re-sends
        // the current node instead of failing, which brings the client back in line.
        if (index < 0 || index >= available.size()) {
            render(player, session.dialogue(), definition.get(), session.node(), node);
            return;
        }
        DialogueOption option = available.get(index);
        // The session and definition are captured before the actions run. advance restarts at
        // guard 0 because a player choice breaks any chain of automatic hops.
        StoryAction.runSequentially(player, option.actions(), () -> {
            // The actions may have left this session: Esc during an awaited cutscene, or a
            // start_dialogue that opened another one. Then there is nothing to move on from.
            if (SESSIONS.get(player.getUUID()) != session) {
                return;
            }
            if (option.next().isPresent()) {
                advance(player, session.dialogue(), definition.get(), option.next().get(), 0);
            } else {
                stop(player);
            }
        });
    }

    /**
     * Handles the client submitting a typed reply for an {@linkplain DialogueNode#expectsInput()
     * input node}: stores {@code text} (trimmed and capped to the node's {@link InputSpec#maxLength})
     * at the node's key, then advances to the node's {@code next}. Ignored if the player isn't in a
     * dialogue or the current node isn't shown as an input node.
     */
    public static void submit(ServerPlayer player, String text) {
        Session session = SESSIONS.get(player.getUUID());
        if (session == null) {
            return;
        }
        Optional<DialogueDefinition> definition = definition(player, session.dialogue());
        if (definition.isEmpty()) {
            stop(player);
            return;
        }
        DialogueNode node = definition.get().nodes().get(session.node());
        if (node == null) {
            stop(player);
            return;
        }
        Optional<InputSpec> input = node.input();
        // A reply to a node that takes no input is dropped, and the dialogue stays open. So is one to
        // a node that render shows as options or continue text, which take precedence over the input.
        if (input.isEmpty() || node.next().isEmpty() || !shownOptions(player, node).isEmpty()) {
            return;
        }
        // A null reply counts as empty. The reply is trimmed before it is capped, e.g. with
        // maxLength 5, "  hello world " becomes "hello world" and is stored as "hello".
        String value = text == null ? "" : text.trim();
        // A negative maxLength clamps to 0, so substring never gets a negative end and the stored
        // reply is empty.
        int max = Math.max(0, input.get().maxLength());
        if (value.length() > max) {
            value = value.substring(0, max);
        }
        StoryProgress.of(player).setString(input.get().key(), value);
        advance(player, session.dialogue(), definition.get(), node.next().get(), 0);
    }

    /** Ends the player's dialogue and clears its persisted state. */
    public static void stop(ServerPlayer player) {
        // Only a player who had a session gets the close packet and a cleared record. Calling stop
        // a second time does nothing.
        if (SESSIONS.remove(player.getUUID()) != null) {
            StoryProgress.of(player).clearDialogue();
            PacketDistributor.sendToPlayer(player, new DialogueClosePayload());
        }
    }

    /** Pauses the player's dialogue (logout): stops talking but keeps persisted state. */
    public static void suspend(ServerPlayer player) {
        // StoryProgress is left intact, because that persisted node is what resume reads back on
        // login.
        SESSIONS.remove(player.getUUID());
    }

    /**
     * Restores and re-renders a persisted dialogue (login). Does nothing if the player was
     * not mid-dialogue, and clears the persisted state if the definition/node no longer exists
     * or can't be presented.
     */
    public static boolean resume(ServerPlayer player) {
        StoryProgress progress = StoryProgress.of(player);
        Optional<ResourceLocation> dialogue = progress.getDialogue();
        if (dialogue.isEmpty()) {
            return false;
        }
        Optional<DialogueDefinition> definition = definition(player, dialogue.get());
        if (definition.isEmpty()) {
            progress.clearDialogue();
            return false;
        }
        String nodeId = progress.getDialogueNode();
        DialogueNode node = definition.get().nodes().get(nodeId);
        // Option conditions are re-tested against current progress. A node that can no longer show
        // anything is dropped rather than leaving the player stuck.
        if (node == null || !canPresent(player, node)) {
            progress.clearDialogue();
            return false;
        }
        // The node's actions are not run again here. render only re-sends the node and re-creates
        // the session.
        render(player, dialogue.get(), definition.get(), nodeId, node);
        return true;
    }

    // ===== Internals =====

    /** The options actually offered to this player for a node (conditions applied). */
    public static List<DialogueOption> availableOptions(Player player, DialogueNode node) {
        List<DialogueOption> available = new ArrayList<>();
        for (DialogueOption option : node.options()) {
            // An option with no condition is always offered. The order of node.options is kept,
            // and the indexes sent by the client rely on that order.
            if (option.condition().isEmpty() || option.condition().get().test(player)) {
                available.add(option);
            }
        }
        return available;
    }

    /** The options a node is shown with: its available ones, else its synthetic "continue", else none. */
    private static List<DialogueOption> shownOptions(Player player, DialogueNode node) {
        List<DialogueOption> available = availableOptions(player, node);
        return available.isEmpty() && node.waitsForClick() ? List.of(node.continueOption()) : available;
    }

    /** A node is presentable if it has player-facing options, click-to-continue narration, or asks for input. */
    private static boolean canPresent(Player player, DialogueNode node) {
        // Must agree with the branches in render. Anything true here gets a packet there, so
        // advance never records a node the client wasn't shown.
        return !availableOptions(player, node).isEmpty() || node.waitsForClick() || node.expectsInput();
    }

    private static void advance(ServerPlayer player, ResourceLocation dialogue, DialogueDefinition definition,
                                String nodeId, int guard) {
        // Counts only automatic hops through nodes that show nothing. After 64 hops in a row the
        // dialogue closes.
        if (guard >= MAX_AUTO_ADVANCE) {
            // A dialogue with no way to ever present a choice — close rather than spin.
            stop(player);
            return;
        }
        DialogueNode node = definition.nodes().get(nodeId);
        if (node == null) {
            stop(player);
            return;
        }
        // Actions run before presentability is checked, so facts they set can unlock this same
        // node's options.
        Session session = SESSIONS.get(player.getUUID());
        StoryAction.runSequentially(player, node.actions(), () -> {
            // As in select: the actions may have left the dialogue this call was advancing (a
            // start_dialogue, or Esc during an awaited cutscene), and then this node goes no further.
            if (SESSIONS.get(player.getUUID()) != session) {
                return;
            }
            if (canPresent(player, node)) {
                render(player, dialogue, definition, nodeId, node);
            } else if (node.next().isPresent()) {
                // Each hop through a node that can't be presented raises guard by one.
                advance(player, dialogue, definition, node.next().get(), guard + 1);
            } else {
                stop(player);
            }
        });
    }

    /** Presents a node: its real options, else a synthetic "continue", else the typed-reply box. */
    private static void render(ServerPlayer player, ResourceLocation dialogue, DialogueDefinition definition,
                               String nodeId, DialogueNode node) {
        // Branch order sets precedence: real options hide continue text and input, and continue
        // text hides input.
        List<DialogueOption> shown = shownOptions(player, node);
        if (!shown.isEmpty()) {
            present(player, dialogue, definition, nodeId, node, shown, Optional.empty());
        } else if (node.expectsInput()) {
            present(player, dialogue, definition, nodeId, node, List.of(), node.input());
        }
    }

    private static void present(ServerPlayer player, ResourceLocation dialogue, DialogueDefinition definition,
                                String nodeId, DialogueNode node, List<DialogueOption> available,
                                Optional<InputSpec> input) {
        // The session and the persisted position change together, and only when something is
        // shown, so the tracked node is always the one on the client.
        SESSIONS.put(player.getUUID(), new Session(dialogue, nodeId));
        StoryProgress.of(player).setDialogue(dialogue, nodeId);

        // The speaker's name is passed through StoryText.resolve for this player. The speaker's
        // portrait is used only in the fallback chain below.
        Speaker speaker = node.speaker()
                .map(raw -> new Speaker(StoryText.resolve(player, raw.name()), raw.portrait()))
                .orElse(null);
        // Portrait precedence is the node, then the speaker, then the definition. Whichever wins
        // is expanded to a texture path.
        Optional<ResourceLocation> portrait = node.portrait()
                .or(() -> node.speaker().flatMap(Speaker::portrait))
                .or(definition::portrait)
                .map(PortraitTextures::resolve);
        // Option texts are sent in the same order as available, so the index the client returns
        // maps back through shownOptions in select.
        PacketDistributor.sendToPlayer(player, new DialogueOpenPayload(
                dialogue,
                nodeId,
                speaker == null ? Optional.empty() : Optional.of(speaker.name()),
                portrait,
                StoryText.resolve(player, node.text()),
                available.stream().map(option -> StoryText.resolve(player, option.text())).toList(),
                definition.lockMovement(),
                definition.mode(),
                definition.textSpeed(),
                definition.placement(),
                definition.speakerColor(),
                input));
    }
}
