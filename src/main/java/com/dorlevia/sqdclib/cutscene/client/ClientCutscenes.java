package com.dorlevia.sqdclib.cutscene.client;

import com.dorlevia.sqdclib.cutscene.CameraKeyframe;
import com.dorlevia.sqdclib.cutscene.CreditsRoll;
import com.dorlevia.sqdclib.cutscene.CutsceneDefinition;
import com.dorlevia.sqdclib.cutscene.CutsceneEvent;
import com.dorlevia.sqdclib.cutscene.Timeline;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.slf4j.LoggerFactory;

/**
 * A cutscene as the client follows it: the timeline advancing, the definition to read from, and the
 * per-event state that only exists while one plays — live texts and the running fade.
 * Cleared by {@link #stop()}.
 */
public final class ClientCutscenes {
	/**
	 * Arguments go to SLF4J, so the message may hold {} placeholders.
	 */
	static void debugLog(String message, Object... args) {
		LoggerFactory.getLogger("ymondf-cinematic").info("[ymondf-cinematic] " + message, args);
	}

	/**
	 * endTick is absolute. A text raised on tick 10 with duration 40 shows through tick 49 and is
	 * dropped once tick reaches 50. A duration of 0 or less adds and removes it in the same tick,
	 * so it never shows.
	 */
	private record ActiveText(Component text, int endTick) {}

	private static final List<ActiveText> TEXTS = new ArrayList<>();

	private static CutsceneDefinition definition;
	private static int tick;

	private static float fadeFrom;
	private static float fadeTo;
	private static int fadeTicks;
	private static int fadeElapsed;

	// --- Lifecycle -------------------------------------------------------------------------------

	/** Whether a cutscene is playing. */
	public static boolean isPlaying() {
		return definition != null;
	}

	public static boolean letterbox() {
		return definition != null && definition.letterbox();
	}

	public static boolean lockMovement() {
		return definition != null && definition.lockMovement();
	}

	public static boolean isSkippable() {
		return definition != null && definition.skippable();
	}

	public static Optional<CutsceneDefinition.Credits> credits() {
		return definition == null ? Optional.empty() : definition.credits();
	}

	/** Begins rendering {@code cutscene}. */
	public static void start(CutsceneDefinition cutscene, int startTick) {
		definition = cutscene;
		tick = Math.max(0, startTick);
		TEXTS.clear();
		fadeFrom = 0;
		fadeTo = 0;
		fadeTicks = 0;
		fadeElapsed = 0;
	}

	/** Jumps the running cutscene to {@code target}, dropping texts, fade and any open prompt. */
	public static void seekTo(int target) {
		if (definition == null) return;
		tick = Math.max(0, target);
		TEXTS.clear();
		fadeFrom = 0;
		fadeTo = 0;
		fadeTicks = 0;
		fadeElapsed = 0;
		ClientQte.clear();
	}

	/** Ends the cutscene and discards its state. */
	public static void stop() {
		definition = null;
		tick = 0;
		TEXTS.clear();
		fadeFrom = 0;
		fadeTo = 0;
		fadeTicks = 0;
		fadeElapsed = 0;
		ClientQte.clear();
		ClientStandIn.clear();
	}

	// --- Timeline --------------------------------------------------------------------------------

	public static void clientTick() {
		// Events due at the current tick fire first and the tick advances after, as on the server,
		// so an event placed at the start tick fires on the first tick.
		if (definition == null) return;

		for (CutsceneEvent event : definition.events()) {
			if (event.time() != tick) continue;
			event.text().ifPresent(text -> TEXTS.add(new ActiveText(text, tick + event.duration())));
			event.fade().ifPresent(fade -> {
				// This is read before the fields below change, while fade(0) still sees the old
				// fade. The new fade therefore starts from the level shown right now instead of
				// jumping.
				fadeFrom = fade(0);
				fadeTo = fade.to();
				fadeTicks = fade.ticks();
				fadeElapsed = 0;
			});
			event.sound().ifPresent(ClientCutscenes::playCue);
		}
		tick++;
		// Expiry runs after adding, so texts raised this tick already count toward their end tick.
		TEXTS.removeIf(text -> tick >= text.endTick());
		// Elapsed stops at fadeTicks, which holds the level at fadeTo until the next fade event.
		if (fadeElapsed < fadeTicks) fadeElapsed++;

		if (tick >= definition.duration()) stop();
	}

	// --- Presentation ----------------------------------------------------------------------------

	public static List<Component> activeTexts() {
		return TEXTS.stream().map(ActiveText::text).toList();
	}

	/** The current fade level, {@code 0} transparent to {@code 1} black. */
	public static float fade(float partialTick) {
		// Zero ticks is an instant cut to fadeTo. After start, seek or stop both values are 0,
		// which is transparent.
		if (fadeTicks <= 0) return fadeTo;
		// For a 20-tick fade with 10 ticks elapsed and partialTick 0.5, t is 0.525.
		float t = Math.min(1f, (fadeElapsed + partialTick) / fadeTicks);
		return Mth.lerp(t, fadeFrom, fadeTo);
	}

	/** Credits progress, or {@code -1} when none are showing. */
	public static float creditsProgress(float partialTick) {
		if (definition == null || definition.credits().isEmpty()) return -1;
		var spec = definition.credits().get();
		float now = tick + partialTick;
		if (now < spec.start()) return -1;
		return CreditsRoll.progress(now, spec.start(), spec.duration(), spec.speedUp());
	}

	// --- Camera ----------------------------------------------------------------------------------

	public record CameraSample(Vec3 position, float yaw, float pitch, float roll, float fov) {}

	/** The camera at the current time, or {@code null} when nothing plays or no keyframe applies. */
	public static CameraSample camera(float partialTick) {
		if (definition == null) return null;
		return sample(definition.camera(), tick + partialTick);
	}

	/** Moves the camera for the current frame, roll included. */
	public static void applyToCamera(Camera camera, float partialTick) {
		CameraSample sample = camera(partialTick);
		if (sample == null) return;
		camera.setPosition(sample.position());
		camera.setRotation(sample.yaw(), sample.pitch(), sample.roll());
	}

	// --- Internals -------------------------------------------------------------------------------

	private static void playCue(CutsceneEvent.SoundCue cue) {
		Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(
			cue.sound().value(),
			cue.pitch(),
			cue.volume()
		));
	}

	/**
	 * The times array is rebuilt from list order on every call, which is once per frame.
	 */
	private static CameraSample sample(List<CameraKeyframe> frames, float time) {
		if (frames.isEmpty()) return null;
		int[] times = new int[frames.size()];
		for (int i = 0; i < frames.size(); i++) times[i] = frames.get(i).time();

		Timeline.Segment segment = Timeline.locate(times, time);
		// No keyframe applies at this time, so camera() reports null and the game camera is left
		// unchanged.
		if (segment == null) return null;

		CameraKeyframe from = frames.get(segment.from());
		CameraKeyframe to = frames.get(segment.to());
		// When both ends are the same keyframe, its values are used as they are, with no easing.
		if (from == to) return exact(from);

		// The destination keyframe's easing shapes the whole segment leading into it.
		float eased = to.easing().apply(segment.progress());
		// Yaw and pitch come pre-resolved from the keyframes.
		float fromYaw = from.resolvedYaw();
		float toYaw = to.resolvedYaw();
		float fromPitch = from.resolvedPitch();
		float toPitch = to.resolvedPitch();
		// Yaw uses rotLerp, which takes the short way round, so 350 to 10 degrees passes through
		// 0. Pitch, roll and fov lerp linearly.
		return new CameraSample(
			from.position().lerp(to.position(), eased),
			Mth.rotLerp(eased, fromYaw, toYaw),
			Mth.lerp(eased, fromPitch, toPitch),
			Mth.lerp(eased, from.roll(), to.roll()),
			Mth.lerp(eased, from.fov(), to.fov())
		);
	}

	private static CameraSample exact(CameraKeyframe frame) {
		return new CameraSample(
			frame.position(),
			frame.resolvedYaw(),
			frame.resolvedPitch(),
			frame.roll(),
			frame.fov()
		);
	}

	private ClientCutscenes() {}
}
