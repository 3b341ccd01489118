/*
 * Draws the cutscene overlay each frame from state read through ClientCutscenes. Nothing is drawn
 * while no cutscene plays. Otherwise it draws in a fixed order: black letterbox bars, subtitles
 * stacked above the bottom bar, a full-screen black fade, then the credits scroll. Because of that
 * order, the fade darkens the bars and subtitles, while the credits are drawn on top of it. A
 * static flag logs once when rendering begins and once when it stops.
 */
package com.dorlevia.sqdclib.cutscene.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.dorlevia.sqdclib.cutscene.CreditsRoll;
import com.dorlevia.sqdclib.cutscene.CutsceneDefinition;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

import org.slf4j.LoggerFactory;

/**
 * Everything {@link ClientCutscenes} holds, drawn: the letterbox bars, subtitles, the fade and
 * scrolling credits.
 */
public final class CutsceneOverlay {
	private CutsceneOverlay() {}

	/** Each letterbox bar takes one {@code BAR_DIVISOR}th of the screen height. */
	private static final int BAR_DIVISOR = 6;

	private static final int TEXT_COLOR = 0xFFFFFFFF;
	/** Vertical step between stacked subtitles. */
	private static final int TEXT_SPACING = 14;
	/** Distance of the lowest subtitle above the bottom bar's edge. */
	private static final int TEXT_BOTTOM_PADDING = 24;

	private static final int CREDIT_COLOR = 0xFFFFFF;

	public static void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
		if (!ClientCutscenes.isPlaying()) {
			// Resetting the flag here lets the next cutscene log its start again.
			if (loggedOnce) { loggedOnce = false; LoggerFactory.getLogger("ymondf-cinematic").info("[ymondf-cinematic] overlay stopped"); }
			return;
		}
		if (!loggedOnce) {
			loggedOnce = true;
			LoggerFactory.getLogger("ymondf-cinematic").info("[ymondf-cinematic] overlay rendering, letterbox={}", ClientCutscenes.letterbox());
		}
		float partialTick = deltaTracker.getGameTimeDeltaPartialTick(false);
		int width = graphics.guiWidth();
		int height = graphics.guiHeight();
		// A 240-high GUI gives 40-pixel bars. The bar height is computed even without letterbox,
		// so subtitles sit at the same height either way.
		int bar = height / BAR_DIVISOR;

		if (ClientCutscenes.letterbox()) {
			graphics.fill(0, 0, width, bar, 0xFF000000);
			graphics.fill(0, height - bar, width, height, 0xFF000000);
		}

		renderTexts(graphics, width, height, bar);

		float fade = ClientCutscenes.fade(partialTick);
		// Fades at or below 0.001 skip the full-screen fill.
		if (fade > 0.001f) {
			// Clamping keeps the result within one alpha byte, so fade 0.5 gives alpha 127.
			int alpha = (int) (Mth.clamp(fade, 0f, 1f) * 255);
			// Black at fade 1, clear at fade 0 — the alpha byte is all that changes.
			graphics.fill(0, 0, width, height, alpha << 24);
		}

		renderCredits(graphics, partialTick, width, height);
	}

	private static boolean loggedOnce;

	private static void renderTexts(GuiGraphics graphics, int width, int height, int bar) {
		List<Component> texts = ClientCutscenes.activeTexts();
		if (texts.isEmpty()) return;

		Font font = Minecraft.getInstance().font;
		// With height 240 and bar 40, the first subtitle sits at y 176 and the next at 162.
		int y = height - bar - TEXT_BOTTOM_PADDING;
		// Stacked upward from the bottom, the oldest subtitle lowest.
		for (Component text : texts) {
			graphics.drawCenteredString(font, text, width / 2, y, TEXT_COLOR);
			y -= TEXT_SPACING;
		}
	}

	private static void renderCredits(GuiGraphics graphics, float pt, int width, int height) {
		float progress = ClientCutscenes.creditsProgress(pt);
		// A negative progress means no credits are set or their start tick is not yet reached.
		if (progress < 0) return;
		Optional<CutsceneDefinition.Credits> spec = ClientCutscenes.credits();
		if (spec.isEmpty() || spec.get().lines().isEmpty()) return;

		List<CutsceneDefinition.Credits.Line> lines = spec.get().lines();
		Font font = Minecraft.getInstance().font;

		int[] heights = new int[lines.size()];
		int[] gaps = new int[lines.size()];
		for (int i = 0; i < lines.size(); i++) {
			heights[i] = lineHeight(font, lines.get(i));
			gaps[i] = lines.get(i).gap();
		}
		// Heights are measured once, so the total content height and each line's y step use the
		// same numbers.
		int total = CreditsRoll.contentHeight(heights, gaps);
		int y = CreditsRoll.offset(progress, height, total);

		PoseStack pose = graphics.pose();
		for (int i = 0; i < lines.size(); i++) {
			CutsceneDefinition.Credits.Line line = lines.get(i);
			int lineHeight = heights[i];

			// Only lines overlapping the screen are drawn, but y advances for every line so later
			// lines keep their places.
			if (y + lineHeight >= 0 && y <= height) {
				pose.pushPose();
				pose.translate(width / 2f, y, 0);
				pose.scale(line.scale(), line.scale(), 1);
				graphics.drawCenteredString(font, line.text(), 0, 0, line.color().orElse(CREDIT_COLOR));
				pose.popPose();
			}
			y += lineHeight + gaps[i];
		}
	}

	private static int lineHeight(Font font, CutsceneDefinition.Credits.Line line) {
		// Truncated toward zero, e.g. a 9-pixel line at scale 1.5 gives 13.
		return (int) (font.lineHeight * line.scale());
	}
}
