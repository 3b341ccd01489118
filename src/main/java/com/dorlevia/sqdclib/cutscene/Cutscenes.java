package com.dorlevia.sqdclib.cutscene;

import com.mojang.brigadier.StringReader;
import com.dorlevia.sqdclib.cutscene.event.CutsceneFinishedEvent;
import com.dorlevia.sqdclib.cutscene.event.CutsceneTickEvent;
import com.dorlevia.sqdclib.cutscene.event.VideoFinishedEvent;
import com.dorlevia.sqdclib.cutscene.net.CutsceneSeekPayload;
import com.dorlevia.sqdclib.cutscene.net.CutsceneStartPayload;
import com.dorlevia.sqdclib.cutscene.net.CutsceneStopPayload;
import com.dorlevia.sqdclib.cutscene.net.PlayVideoPayload;
import com.dorlevia.sqdclib.cutscene.net.QteStartPayload;
import com.dorlevia.sqdclib.cutscene.net.StandInPayload;
import com.dorlevia.sqdclib.music.Music;
import com.dorlevia.sqdclib.storystate.action.StoryAction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.commands.arguments.selector.EntitySelectorParser;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * Server-side cutscene player:
 *
 * <ul>
 *   <li>{@link Music} drives the audio;</li>
 *   <li>{@link StoryAction}s dispatch as the events fire;</li>
 *   <li>animations resolve through {@link AnimationBridge};</li>
 *   <li>start, seek and stop are sent to the client as packets.</li>
 * </ul>
 *
 * <p>{@link #tick} posts {@link CutsceneTickEvent} each step.</p>
 */
public final class Cutscenes {
	public static final ResourceKey<Registry<CutsceneDefinition>> REGISTRY_KEY =
			ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("sqdclib", "story_cutscene"));

	private static final double NEAREST_RADIUS = 16.0D;

	/**
	 * One session per player UUID, so a player has at most one cutscene at a time; play() finishes
	 * the old one before storing the new one.
	 */
	private static final Map<UUID, Session> SESSIONS = new HashMap<>();

	/** id -> {@link CutsceneDefinition}s registered by code. A concurrent map,
	 *  so registration may happen from any thread. */
	private static final Map<ResourceLocation, CutsceneDefinition> CODE_DEFINITIONS = new ConcurrentHashMap<>();

	/** Pre-rendered videos in flight: player -> video. Its id is what the finished
	 *  event reports back; its finisher, if any, runs once the client reports it. */
	private static final Map<UUID, PendingVideo> PENDING_VIDEOS = new HashMap<>();

	private record PendingVideo(ResourceLocation id, @Nullable Runnable onFinish) {}

	/**
	 * id matches the id sent in QteStartPayload; deadline is an absolute session tick, not a
	 * length.
	 */
	private record PendingQte(int id, QteCue cue, int deadline) {}

	private static final class Session {
		private final ResourceLocation cutscene;
		private final CutsceneDefinition definition;
		/**
		 * Indices into definition.events(), not times, so two events at the same tick each fire
		 * exactly once.
		 */
		private final Set<Integer> fired = new HashSet<>();
		private final List<Runnable> finishers = new ArrayList<>();
		private int tick;
		/**
		 * Each new QTE gets a higher id, so a late answer to an earlier prompt no longer matches
		 * and is ignored.
		 */
		private int qteCounter;
		private boolean standIn;
		@Nullable private PendingQte pending;

		private Session(ResourceLocation cutscene, CutsceneDefinition definition, @Nullable Runnable onFinish) {
			this.cutscene = cutscene;
			this.definition = definition;
			if (onFinish != null) finishers.add(onFinish);
		}
	}

	private Cutscenes() {}

	/** The cutscene registry of the server that owns {@code player}. */
	public static Registry<CutsceneDefinition> registry(Player player) {
		return player.level().registryAccess().registryOrThrow(REGISTRY_KEY);
	}

	// ---------------------------------------------------------------------
	// Code registration
	// ---------------------------------------------------------------------

	/**
	 * Register a {@link CutsceneDefinition} built in Java. After this,
	 * {@code id} plays like a datapack {@code story_cutscene} through
	 * {@link #play}. A code registration takes precedence over a datapack
	 * definition with the same id.
	 *
	 * <p>Call from any thread, repeatedly if you like - the call replaces a previous
	 * registration for {@code id}.</p>
	 */
	public static void register(ResourceLocation id, CutsceneDefinition definition) {
		CODE_DEFINITIONS.put(id, definition);
	}

	/** Remove a code {@linkplain #register registration}. Returns whether one existed. */
	public static boolean unregister(ResourceLocation id) {
		return CODE_DEFINITIONS.remove(id) != null;
	}

	/** Ids currently registered by code, in no particular order. */
	public static Set<ResourceLocation> registered() {
		return Collections.unmodifiableSet(CODE_DEFINITIONS.keySet());
	}

	/**
	 * Resolve {@code cutscene} to a definition: {@link #register code} first, the
	 * datapack {@code story_cutscene} registry second.
	 */
	public static Optional<CutsceneDefinition> definition(Player player, ResourceLocation cutscene) {
		CutsceneDefinition fromCode = CODE_DEFINITIONS.get(cutscene);
		if (fromCode != null) return Optional.of(fromCode);
		return registry(player).getOptional(cutscene);
	}

	public static boolean isPlaying(ServerPlayer player) {
		return SESSIONS.containsKey(player.getUUID());
	}

	public static boolean isSkippable(ServerPlayer player) {
		Session session = SESSIONS.get(player.getUUID());
		return session != null && session.definition.skippable();
	}

	/** Tick reached in the cutscene now playing, or -1 when none is. */
	public static int currentTick(ServerPlayer player) {
		Session session = SESSIONS.get(player.getUUID());
		return session == null ? -1 : session.tick;
	}

	/** Cutscene now playing for {@code player}, or null. */
	public static ResourceLocation currentCutscene(ServerPlayer player) {
		Session session = SESSIONS.get(player.getUUID());
		return session == null ? null : session.cutscene;
	}

	public static boolean play(ServerPlayer player, ResourceLocation cutscene) {
		return play(player, cutscene, 0, null);
	}

	public static boolean play(ServerPlayer player, ResourceLocation cutscene, int startTick) {
		return play(player, cutscene, startTick, null);
	}

	public static boolean play(ServerPlayer player, ResourceLocation cutscene, @Nullable Runnable onFinish) {
		return play(player, cutscene, 0, onFinish);
	}

	public static boolean play(ServerPlayer player, ResourceLocation cutscene, int startTick, @Nullable Runnable onFinish) {
		Optional<CutsceneDefinition> found = definition(player, cutscene);
		if (found.isEmpty()) return false;

		CutsceneDefinition definition = found.get();

		// A pre-rendered video is its own kind of definition: hand it to the client.
		if (definition.isVideo()) {
			// A video definition never creates a session: startTick is not used, a cutscene already
			// running is left alone, and onFinish waits with the video until the client reports it.
			return playVideo(player, definition.videoId().get(), definition.audio(), definition.lockMovement(), onFinish);
		}

		Session previous;
		// Must run before SESSIONS.put, because finish() only acts on the session stored for the
		// player. The previous session's finishers run here with reason STOPPED, and a follow-up
		// one of them starts is stopped in turn rather than overwritten.
		while ((previous = SESSIONS.get(player.getUUID())) != null) finish(player, previous, CutsceneFinishedEvent.Reason.STOPPED);

		Session session = new Session(cutscene, definition, onFinish);

		// Starting part-way in must not re-run events before the start tick.
		session.tick = Math.max(0, Math.min(startTick, definition.duration()));
		List<CutsceneEvent> events = definition.events();
		for (int i = 0; i < events.size(); i++) {
			// Strictly earlier only: an event at exactly the start tick still fires on the first
			// tick().
			if (events.get(i).time() < session.tick) session.fired.add(i);
		}

		SESSIONS.put(player.getUUID(), session);

		definition.music().ifPresent(music -> Music.play(player, music, 1.0F));

		PacketDistributor.sendToPlayer(player, new CutsceneStartPayload(definition, session.tick));
		return true;
	}

	/** Show a pre-rendered clip, without separate audio, movement locked. */
	public static boolean playVideo(ServerPlayer player, ResourceLocation videoId) {
		return playVideo(player, videoId, Optional.empty(), true);
	}

	public static boolean playVideo(ServerPlayer player, ResourceLocation videoId,
			Optional<ResourceLocation> audio, boolean lockMovement) {
		return playVideo(player, videoId, audio, lockMovement, null);
	}

	private static boolean playVideo(ServerPlayer player, ResourceLocation videoId,
			Optional<ResourceLocation> audio, boolean lockMovement, @Nullable Runnable onFinish) {
		// One clip per player; a second call replaces the clip, so completion reports the latest
		// one and runs only its finisher.
		PENDING_VIDEOS.put(player.getUUID(), new PendingVideo(videoId, onFinish));
		PacketDistributor.sendToPlayer(player, new PlayVideoPayload(videoId, audio, lockMovement));
		return true;
	}

	/** True while a pre-rendered clip is on screen. */
	public static boolean isVideoPlaying(ServerPlayer player) {
		return PENDING_VIDEOS.containsKey(player.getUUID());
	}

	/**
	 * The client finished the clip. Posts {@link VideoFinishedEvent} with the
	 * pending video id, then runs the clip's finisher. A call with no clip pending is ignored.
	 */
	public static void completeVideo(ServerPlayer player, ResourceLocation videoId, boolean success) {
		PendingVideo playing = PENDING_VIDEOS.remove(player.getUUID());
		if (playing == null) return;
		NeoForge.EVENT_BUS.post(new VideoFinishedEvent(player, playing.id(), success));
		if (playing.onFinish() != null) playing.onFinish().run();
	}

	/** Forget a pending clip without firing the event. */
	public static void forgetVideo(ServerPlayer player) {
		PENDING_VIDEOS.remove(player.getUUID());
	}

	/**
	 * Jump the current cutscene forward to {@code tick}: the tick counter moves,
	 * the client is told, and every event before the target is marked fired
	 * without running.
	 *
	 * Returns false when no cutscene is playing or {@code tick} is not ahead of
	 * the clock (seeks only move forward).
	 */
	public static boolean seek(ServerPlayer player, int tick) {
		Session session = SESSIONS.get(player.getUUID());
		if (session == null) return false;

		int target = Math.max(0, Math.min(tick, session.definition.duration()));
		if (target <= session.tick) return false;

		List<CutsceneEvent> events = session.definition.events();
		for (int i = 0; i < events.size(); i++) {
			// Events between the old clock and the target are marked fired without running, unlike
			// skip().
			if (events.get(i).time() < target) session.fired.add(i);
		}
		session.pending = null; // drop any pending QTE without running its actions

		session.tick = target;
		PacketDistributor.sendToPlayer(player, new CutsceneSeekPayload(target));
		return true;
	}

	/** Play the same cutscene for each of {@code players}. Returns the count started. */
	public static int playFor(Collection<ServerPlayer> players, ResourceLocation cutscene) {
		int started = 0;
		for (ServerPlayer player : players) {
			if (play(player, cutscene)) started++;
		}
		return started;
	}

	/** Play a cutscene for {@code anchor} and every player within {@code radius}. */
	public static int playNear(ServerPlayer anchor, double radius, ResourceLocation cutscene) {
		// Squared distances avoid a square root. For example, a radius of 16 compares against 256.
		double limit = radius * radius;
		List<ServerPlayer> nearby = new ArrayList<>();

		for (ServerPlayer candidate : anchor.serverLevel().getServer().getPlayerList().getPlayers()) {
			// The anchor is always included; other players must be in the same level. Each
			// player's own current cutscene is replaced.
			if (candidate == anchor || (candidate.level() == anchor.level() && candidate.distanceToSqr(anchor) <= limit)) {
				nearby.add(candidate);
			}
		}

		return playFor(nearby, cutscene);
	}

	/**
	 * One server tick of playback: finish once the duration is reached, otherwise
	 * fire the events due at this tick, post {@link CutsceneTickEvent}, time out an
	 * expired QTE, then advance.
	 */
	public static void tick(ServerPlayer player) {
		Session session = SESSIONS.get(player.getUUID());
		if (session == null) return;

		int duration = session.definition.duration();

		// Checked before firing, so an event timed at duration or later never fires by ticking;
		// only skip() runs it.
		if (session.tick >= duration) {
			finish(player, session, CutsceneFinishedEvent.Reason.FINISHED);
			return;
		}

		int current = session.tick;
		List<CutsceneEvent> events = session.definition.events();

		for (int i = 0; i < events.size(); i++) {
			CutsceneEvent event = events.get(i);
			// fired.add is true only the first time, so events already marked by start, seek or
			// skip don't run twice.
			if (event.time() == current && session.fired.add(i)) {
				applyEvent(player, session, event, false);
			}
		}

		NeoForge.EVENT_BUS.post(new CutsceneTickEvent(player, session.cutscene, current, duration));

		PendingQte pending = session.pending;
		// Checked after this tick's events. A QTE started at tick 10 with duration 40 gets
		// deadline 50, and if unanswered it fails during the step for tick 50.
		if (pending != null && current >= pending.deadline()) {
			resolveQte(player, pending.id(), false);
		}

		// Advanced last. A 200-tick scene steps ticks 0..199, then the 201st call finishes it.
		session.tick++;
	}

	/** Skip to the end, running every event not yet fired along the way. */
	public static boolean skip(ServerPlayer player) {
		Session session = SESSIONS.get(player.getUUID());
		if (session == null || !session.definition.skippable()) return false;

		List<CutsceneEvent> events = session.definition.events();
		for (int i = 0; i < events.size(); i++) {
			// Runs in list order, silently, so a QTE counts as a success without prompting. A QTE
			// still pending is dropped by finish() without its onFail.
			if (session.fired.add(i)) applyEvent(player, session, events.get(i), true);
		}

		finish(player, session, CutsceneFinishedEvent.Reason.SKIPPED);
		return true;
	}

	public static void stop(ServerPlayer player) {
		Session session = SESSIONS.get(player.getUUID());
		if (session != null) finish(player, session, CutsceneFinishedEvent.Reason.STOPPED);
	}

	/**
	 * Report how a QTE went. {@code success} comes from the client for a real press
	 * and is false on timeout. A stale {@code id} - the cutscene ended, or was
	 * skipped - is ignored.
	 */
	public static void resolveQte(ServerPlayer player, int id, boolean success) {
		Session session = SESSIONS.get(player.getUUID());
		if (session == null) return;

		PendingQte pending = session.pending;
		if (pending == null || pending.id() != id) return;

		// Cleared before the actions run, so a repeated report for the same id does nothing.
		session.pending = null;

		QteCue cue = pending.cue();
		StoryAction.runAll(player, success ? cue.onSuccess() : cue.onFail());
	}

	private static void applyEvent(ServerPlayer player, Session session, CutsceneEvent event, boolean silent) {
		event.animation().ifPresent(cue -> runAnimation(player, cue));

		event.standIn().ifPresent(cue -> {
			session.standIn = cue.hide();
			PacketDistributor.sendToPlayer(player,
					new StandInPayload(cue.hide(), player.getUUID(), player.getYRot(), cue.keys()));
		});

		event.qte().ifPresent(cue -> {
			if (silent) {
				StoryAction.runAll(player, cue.onSuccess());
			} else {
				startQte(player, session, cue);
			}
		});

		StoryAction.runAll(player, event.actions());
	}

	private static void startQte(ServerPlayer player, Session session, QteCue cue) {
		session.qteCounter++;
		int id = session.qteCounter;
		// A duration of 0 or below becomes 1 tick.
		int duration = Math.max(1, cue.duration());

		// session.tick here is the tick of the event that started the QTE.
		session.pending = new PendingQte(id, cue, session.tick + duration);

		PacketDistributor.sendToPlayer(player,
				new QteStartPayload(id, cue.kind(), cue.key(), duration, cue.prompt()));
	}

	private static void runAnimation(ServerPlayer player, AnimationCue cue) {
		// Without the bridge, animation cues are dropped.
		if (!AnimationBridge.available()) return;

		Entity target = resolveTarget(player, cue.entity());
		if (target != null) AnimationBridge.trigger(target, cue);
	}

	/**
	 * Resolve the cue's actor. An empty selector, {@code @self} or {@code @player}
	 * means the player; {@code @nearest} is the first non-player entity found near
	 * the player; anything else is a vanilla target selector.
	 */
	@Nullable
	private static Entity resolveTarget(ServerPlayer player, @Nullable String selector) {
		String raw = selector == null ? "" : selector.trim();
		// Trimmed first, so " @self " also means the player.
		if (raw.isEmpty() || raw.equals(AnimationCue.SELF) || raw.equals(AnimationCue.PLAYER)) return player;

		if (raw.equals(AnimationCue.NEAREST)) {
			// A cube of the block position inflated by 16 on each side, excluding the player
			// itself. The first entity is returned in the order getEntities gives, not sorted by
			// distance.
			List<Entity> found = player.level().getEntities(player,
					new AABB(player.blockPosition()).inflate(NEAREST_RADIUS),
					entity -> !(entity instanceof Player));
			return found.isEmpty() ? null : found.get(0);
		}

		try {
			EntitySelectorParser parser = new EntitySelectorParser(new StringReader(raw), true);
			EntitySelector selectorInstance = parser.parse();
			// The selector must match exactly one entity; otherwise the exception is caught below.
			// Selectors need permission level 2, which the cutscene has whatever the player's level.
			return selectorInstance.findSingleEntity(player.createCommandSourceStack().withPermission(2));
		} catch (Throwable ignored) {
			// Any parse or lookup failure gives null, and the animation is skipped.
			return null;
		}
	}

	private static void finish(ServerPlayer player, Session session, CutsceneFinishedEvent.Reason reason) {
		// Removes only this session: a second call, or one after an event of this session started
		// another cutscene, neither resends packets nor reruns finishers nor ends the new session.
		if (!SESSIONS.remove(player.getUUID(), session)) return;

		if (session.standIn) {
			PacketDistributor.sendToPlayer(player, new StandInPayload(false, player.getUUID(), player.getYRot(), List.of()));
		}

		// A pending QTE is dropped without running onFail.
		session.pending = null;

		// Music is only stopped when this definition started some.
		if (session.definition.music().isPresent()) Music.stop(player);

		PacketDistributor.sendToPlayer(player, new CutsceneStopPayload());

		NeoForge.EVENT_BUS.post(new CutsceneFinishedEvent(player, session.cutscene, reason));

		// Finishers run last, after the session is removed, so they can start another cutscene.
		for (Runnable finisher : session.finishers) finisher.run();
	}
}
