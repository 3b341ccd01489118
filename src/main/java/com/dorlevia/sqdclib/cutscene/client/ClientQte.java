package com.dorlevia.sqdclib.cutscene.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.dorlevia.sqdclib.cutscene.QteCue;
import com.dorlevia.sqdclib.cutscene.net.QteResultPayload;
import com.dorlevia.sqdclib.cutscene.net.QteStartPayload;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * The quick-time prompt, shown over a cutscene until the awaited key is pressed or time runs out.
 * The result is sent to the server.
 */
public final class ClientQte {
	private ClientQte() {}

	/** The presses demanded by one {@link QteCue.Kind#MASH} prompt. */
	private static final int MASH_TARGET = 5;

	private static final int BOX_WIDTH = 150;
	private static final int BOX_HEIGHT = 42;
	private static final int BACKGROUND = 0xC0000000;
	private static final int BAR_BACKGROUND = 0xFF303030;
	private static final int BAR_COLOR = 0xFFFFD24A;
	private static final int TEXT_COLOR = 0xFFFFFFFF;

	/**
	 * The record is immutable, so every change stores a new record, and each method reads active
	 * once into a local.
	 */
	private record Active(int id, QteCue.Kind kind, String key, int duration, Component prompt,
			int elapsed, int presses) {}

	private static @Nullable Active active;

	/** Whether a prompt is open. */
	public static boolean isActive() {
		return active != null;
	}

	public static void start(QteStartPayload payload) {
		// Replaces any open prompt without sending a result for it.
		Component prompt = payload.prompt().orElseGet(() -> Component.translatable("sqdclib.qte.prompt"));
		active = new Active(payload.id(), payload.kind(), payload.key(), payload.duration(), prompt, 0, 0);
	}

	/** Advances the countdown, answering "missed" once it runs out. */
	public static void tick() {
		Active current = active;
		if (current == null) return;

		// The miss comes on the tick elapsed would reach duration. With duration 40, the 40th tick
		// sends failure, and a duration of 0 or 1 fails on the first tick.
		if (current.elapsed() + 1 >= current.duration()) {
			finish(false);
			return;
		}
		active = new Active(current.id(), current.kind(), current.key(), current.duration(),
			current.prompt(), current.elapsed() + 1, current.presses());
	}

	/**
	 * Reacts to a key press. Only the awaited key counts; any other key is ignored.
	 */
	public static void onKey(int keyCode) {
		Active current = active;
		// The key name is resolved on every press, and a name that cannot be resolved maps to the
		// unknown key.
		if (current == null || keyCode != targetKey(current.key())) return;

		int presses = current.presses() + 1;
		// MASH needs MASH_TARGET presses: the first four only count and the fifth succeeds. Every
		// other kind succeeds on the first press.
		if (current.kind() == QteCue.Kind.MASH && presses < MASH_TARGET) {
			active = new Active(current.id(), current.kind(), current.key(), current.duration(),
				current.prompt(), current.elapsed(), presses);
			return;
		}
		finish(true);
	}

	/** Drops any open prompt without answering. */
	public static void clear() {
		// The server receives no result for a prompt dropped here.
		active = null;
	}

	/** The key code for {@code name}, or the unknown key when it cannot be resolved. */
	private static int targetKey(String name) {
        try {
            return resolveKey(name).getValue();
        } catch (Throwable e) {
            return InputConstants.UNKNOWN.getValue();
        }
    }

	/** A key-mapping name such as the default "key.jump" means the key it is bound to in the options. */
	private static InputConstants.Key resolveKey(String name) {
		for (KeyMapping mapping : Minecraft.getInstance().options.keyMappings) {
			if (mapping.getName().equals(name)) return mapping.getKey();
		}
		return InputConstants.getKey(name);
	}

	private static void finish(boolean success) {
		Active current = active;
		if (current == null) return;
		// Cleared before sending, so a second finish in the same frame sends nothing. Each prompt
		// yields at most one result.
		active = null;
		PacketDistributor.sendToServer(new QteResultPayload(current.id(), success));
	}

	// --- Rendering -------------------------------------------------------------------------------

	public static void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
		Active current = active;
		if (current == null) return;

		int width = graphics.guiWidth();
		int height = graphics.guiHeight();

		// Centred horizontally, with the top edge two thirds of the way down the screen.
		int x = (width - BOX_WIDTH) / 2;
		int y = height * 2 / 3;
		graphics.fill(x, y, x + BOX_WIDTH, y + BOX_HEIGHT, BACKGROUND);

		Font font = Minecraft.getInstance().font;
		graphics.drawCenteredString(font, current.prompt(), width / 2, y + 6, TEXT_COLOR);
		graphics.drawCenteredString(font, keyLabel(current), width / 2, y + 18, BAR_COLOR);

		// The bar shrinks as the remaining time runs out.
		int barX = x + 10;
		int barWidth = BOX_WIDTH - 20;
		// Max(1, …) guards against a zero duration. With duration 40 and 10 elapsed, remaining is
		// 0.75 and the bar is 97 of 130 px.
		float remaining = 1f - Math.min(1f, (float) current.elapsed() / Math.max(1, current.duration()));
		graphics.fill(barX, y + BOX_HEIGHT - 8, barX + barWidth, y + BOX_HEIGHT - 5, BAR_BACKGROUND);
		// The bar is at least 1 px wide, so it never vanishes while the prompt is open.
		graphics.fill(barX, y + BOX_HEIGHT - 8, barX + Math.max(1, (int) (barWidth * remaining)), y + BOX_HEIGHT - 5, BAR_COLOR);
	}

	private static Component keyLabel(Active current) {
		Component keyName;
		try { keyName = resolveKey(current.key()).getDisplayName(); } catch (Throwable ignored) { keyName = Component.literal(current.key()); }
		if (current.kind() == QteCue.Kind.MASH) {
			// Shows the presses still needed: 5 at first and 1 before the last.
			return Component.translatable("sqdclib.qte.mash", keyName, MASH_TARGET - current.presses());
		}
		return keyName;
	}
}
