package com.dorlevia.sqdclib.quest;

import com.dorlevia.sqdclib.quest.event.QuestCompletedEvent;
import com.dorlevia.sqdclib.quest.event.QuestFailedEvent;
import com.dorlevia.sqdclib.quest.event.QuestStartedEvent;
import com.dorlevia.sqdclib.storystate.Story;
import com.dorlevia.sqdclib.storystate.StoryProgress;
import com.dorlevia.sqdclib.storystate.action.StoryAction;
import com.dorlevia.sqdclib.storystate.condition.StoryCondition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Registry;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Quest orchestration: definitions, the prerequisite graph, and objective
 * evaluation.
 *
 * <p>Resolution: a definition in the
 * {@link #register(ResourceLocation, QuestDefinition) code registry} wins over
 * the datapack registry {@link #REGISTRY_KEY}.
 *
 * <p>Evaluation is driven by {@link #refresh(ServerPlayer)}.
 */
public final class Quests {

    public static final ResourceKey<Registry<QuestDefinition>> REGISTRY_KEY =
            ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("sqdclib", "story_quest"));

    /**
     * A static concurrent map: entries can be registered or removed from any thread while lookups
     * run. They persist across worlds and datapack reloads until unregister() is called.
     */
    private static final Map<ResourceLocation, QuestDefinition> CODE_DEFINITIONS = new ConcurrentHashMap<>();

    public static Registry<QuestDefinition> registry(Player player) {
        // Throws if the level has no such registry, so every datapack lookup below relies on it
        // existing.
        return player.level().registryAccess().registryOrThrow(REGISTRY_KEY);
    }

    // --- Code registry ----------------------------------------------------

    public static void register(ResourceLocation id, QuestDefinition definition) {
        CODE_DEFINITIONS.put(id, definition);
    }

    public static boolean unregister(ResourceLocation id) {
        return CODE_DEFINITIONS.remove(id) != null;
    }

    public static Set<ResourceLocation> registered() {
        // A read-only live view, not a snapshot. It reflects later register and unregister calls.
        return Collections.unmodifiableSet(CODE_DEFINITIONS.keySet());
    }

    /** Every quest id the player can currently resolve, code or data. */
    public static Set<ResourceLocation> allIds(Player player) {
        // Code ids come first, then datapack ids not already present. The set drops duplicates and
        // keeps that order, matching the code-wins rule in definition().
        Set<ResourceLocation> ids = new LinkedHashSet<>(CODE_DEFINITIONS.keySet());
        ids.addAll(registry(player).keySet());
        return ids;
    }

    // --- Resolution & state -----------------------------------------------

    public static Optional<QuestDefinition> definition(Player player, ResourceLocation quest) {
        // A code definition shadows a datapack one with the same id. Unregistering it exposes the
        // datapack entry again.
        QuestDefinition code = CODE_DEFINITIONS.get(quest);
        if (code != null) {
            return Optional.of(code);
        }
        return registry(player).getOptional(quest);
    }

    /** The one place a quest's lifecycle state is defined. */
    public static QuestStatus status(Player player, ResourceLocation quest) {
        // Order matters here. Completed beats failed, and both beat active, so a quest recorded in
        // several states reports the first match.
        StoryProgress progress = StoryProgress.of(player);
        if (progress.isQuestCompleted(quest)) {
            return QuestStatus.COMPLETED;
        }
        if (progress.hasFailedQuest(quest)) {
            return QuestStatus.FAILED;
        }
        if (progress.isQuestActive(quest)) {
            return QuestStatus.ACTIVE;
        }
        Optional<QuestDefinition> definition = definition(player, quest);
        // An unknown id reports LOCKED, not an error, so status alone cannot tell a missing quest
        // from a locked one.
        if (definition.isEmpty()) {
            return QuestStatus.LOCKED;
        }
        return hasPrerequisites(player, definition.get()) ? QuestStatus.AVAILABLE : QuestStatus.LOCKED;
    }

    public static boolean hasPrerequisites(Player player, QuestDefinition definition) {
        StoryProgress progress = StoryProgress.of(player);
        // Prerequisite ids are read straight from progress and never checked against known quests.
        // An empty list always passes.
        for (ResourceLocation prerequisite : definition.prerequisites()) {
            if (!progress.isQuestCompleted(prerequisite)) {
                return false;
            }
        }
        return true;
    }

    /** {@code true} if the quest should be listed at all (e.g. in a menu). */
    public static boolean isVisible(Player player, ResourceLocation quest) {
        return definition(player, quest)
                .map(def -> def.visibleWhen().isEmpty() || def.visibleWhen().get().test(player))
                .orElse(false);
    }

    // --- Objectives -------------------------------------------------------

    /** Every objective is satisfied. A quest with no objectives never completes on its own. */
    public static boolean isReady(Player player, QuestDefinition definition) {
        // Without this guard the loop would pass vacuously, and refresh() would complete a quest
        // with no objectives at once.
        if (definition.objectives().isEmpty()) {
            return false;
        }
        for (QuestObjective objective : definition.objectives()) {
            if (!objective.done().test(player)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isFailed(Player player, QuestDefinition definition) {
        // With no fail_when, refresh() never fails the quest, though fail() can still be called
        // directly.
        return definition.failWhen().isPresent() && definition.failWhen().get().test(player);
    }

    /**
     * Display-only progress of an objective as {@code "current/max"}, or
     * empty if the objective declares no counter. Completion never reads
     * this.
     */
    public static Optional<Component> objectiveProgress(Player player, QuestObjective objective) {
        return objective.progress().map(spec -> {
            // The raw counter is clamped, e.g. a counter of 8 with max 5 shows "5/5".
            int current = spec.current(Story.getCounter(player, spec.counter()));
            return Component.literal(current + "/" + spec.max());
        });
    }

    /** The objective title, suffixed with its progress when it declares one. */
    public static Component objectiveTitle(Player player, QuestObjective objective) {
        Optional<Component> progress = objectiveProgress(player, objective);
        if (progress.isEmpty()) {
            return objective.title();
        }
        return Component.empty()
                .append(objective.title())
                .append(" (")
                .append(progress.get())
                .append(")");
    }

    // --- Diagnostics ------------------------------------------------------

    /**
     * One line per objective (with its pass/fail and a breakdown of the
     * condition) plus the {@code fail_when} state, so a stuck quest can be
     * debugged in-game.
     */
    public static List<String> explain(Player player, ResourceLocation quest) {
        List<String> lines = new ArrayList<>();
        Optional<QuestDefinition> definition = definition(player, quest);
        if (definition.isEmpty()) {
            lines.add("quest " + quest + " is not registered");
            return lines;
        }
        QuestDefinition resolved = definition.get();
        lines.add("schema=" + resolved.schema()
                + "  kind=" + resolved.kind().getSerializedName()
                + "  status=" + status(player, quest).name());
        for (QuestObjective objective : resolved.objectives()) {
            // Here "FAILED" means this objective is not done yet, not that the quest failed. Each
            // condition is tested, then explained separately.
            boolean done = objective.done().test(player);
            lines.add("objective " + objective.id()
                    + " [" + (done ? "ok" : "FAILED") + "] "
                    + objective.done().explain(player));
        }
        if (resolved.failWhen().isPresent()) {
            StoryCondition fail = resolved.failWhen().get();
            lines.add("fail_when [" + (fail.test(player) ? "TRIGGERED" : "ok") + "] "
                    + fail.explain(player));
        }
        return lines;
    }

    // --- Server-authoritative lifecycle -----------------------------------

    /**
     * Starts an available quest: activated, {@code on_start} actions run,
     * {@link QuestStartedEvent} posted. No-op (returns {@code false}) if the
     * quest is not currently {@link QuestStatus#AVAILABLE}.
     */
    public static boolean start(ServerPlayer player, ResourceLocation quest) {
        // AVAILABLE excludes active, completed, failed and unknown quests. Restarting one
        // therefore needs reset() first, or abandon() for an active quest.
        if (status(player, quest) != QuestStatus.AVAILABLE) {
            return false;
        }
        Optional<QuestDefinition> definition = definition(player, quest);
        // status() already required a definition, so this only guards the second lookup.
        if (definition.isEmpty()) {
            return false;
        }
        // State is set before on_start runs and before the event posts, so actions and listeners
        // already see ACTIVE.
        StoryProgress.of(player).activateQuest(quest);
        StoryAction.runAll(player, definition.get().onStart());
        NeoForge.EVENT_BUS.post(new QuestStartedEvent(player, quest));
        return true;
    }

    /** Completes an active quest, running {@code on_complete}. False if it was not active. */
    public static boolean complete(ServerPlayer player, ResourceLocation quest) {
        StoryProgress progress = StoryProgress.of(player);
        if (!progress.isQuestActive(quest)) {
            return false;
        }
        // State is recorded before on_complete runs and before the event posts. If the definition
        // no longer resolves, the quest still completes, with no actions.
        progress.deactivateQuest(quest);
        progress.completeQuest(quest);
        definition(player, quest).ifPresent(def -> StoryAction.runAll(player, def.onComplete()));
        NeoForge.EVENT_BUS.post(new QuestCompletedEvent(player, quest));
        return true;
    }

    /** Fails an active quest, running {@code on_fail}. False if it was not active. */
    public static boolean fail(ServerPlayer player, ResourceLocation quest) {
        StoryProgress progress = StoryProgress.of(player);
        if (!progress.isQuestActive(quest)) {
            return false;
        }
        progress.deactivateQuest(quest);
        // Same order as complete(): state first, then on_fail, then the event. A missing
        // definition only skips the actions.
        progress.failQuest(quest);
        definition(player, quest).ifPresent(def -> StoryAction.runAll(player, def.onFail()));
        NeoForge.EVENT_BUS.post(new QuestFailedEvent(player, quest));
        return true;
    }

    /**
     * Cancels an active quest: deactivated, nothing else recorded — it can be
     * started again. Returns false if it was not active.
     */
    public static boolean abandon(ServerPlayer player, ResourceLocation quest) {
        StoryProgress progress = StoryProgress.of(player);
        if (!progress.isQuestActive(quest)) {
            return false;
        }
        // Only deactivates. No actions run, no event posts, and nothing is recorded.
        return progress.deactivateQuest(quest);
    }

    /**
     * Clears the active, failed and completed state of a quest for a player,
     * so it can be started again once its prerequisites are met. Returns
     * {@code true} if anything was actually reset.
     */
    public static boolean reset(ServerPlayer player, ResourceLocation quest) {
        StoryProgress progress = StoryProgress.of(player);
        // |= does not short-circuit, so all three clears always run. No actions or events are
        // triggered.
        boolean changed = progress.deactivateQuest(quest);
        changed |= progress.clearFailedQuest(quest);
        changed |= progress.revokeQuest(quest);
        return changed;
    }

    /**
     * Evaluates every active quest once: quests whose {@code fail_when}
     * triggered fail, otherwise quests whose objectives are all met complete
     * — the fail check comes first, so a quest that is both ready and failed
     * fails. Returns the quests that changed state.
     */
    public static List<ResourceLocation> refresh(ServerPlayer player) {
        List<ResourceLocation> changed = new ArrayList<>();
        // Iterates over a copy, because fail() and complete() deactivate quests during the loop.
        for (ResourceLocation quest : List.copyOf(StoryProgress.of(player).getActiveQuests())) {
            Optional<QuestDefinition> definition = definition(player, quest);
            if (definition.isEmpty()) {
                // An active quest whose definition no longer resolves is left active and
                // untouched.
                continue;
            }
            QuestDefinition resolved = definition.get();
            // The fail check runs first, so a quest that is both ready and failing fails.
            if (isFailed(player, resolved)) {
                if (fail(player, quest)) {
                    changed.add(quest);
                }
            } else if (isReady(player, resolved) && complete(player, quest)) {
                changed.add(quest);
            }
        }
        return changed;
    }

    private Quests() {}
}
