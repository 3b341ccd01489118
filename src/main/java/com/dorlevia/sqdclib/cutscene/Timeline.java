package com.dorlevia.sqdclib.cutscene;

import org.jetbrains.annotations.Nullable;

/**
 * Small shared helpers for cutscene playback.
 */
public final class Timeline {
	/** The two keyframes bracketing the clock, and the 0..1 position between them. */
	public record Segment(int from, int to, float progress) {}

	/**
	 * Locate the segment of a keyframe {@code times} array (sorted ascending)
	 * containing {@code time}. Returns null for an empty array.
	 */
	@Nullable
	public static Segment locate(int[] times, float time) {
		if (times.length == 0) return null;

		int last = times.length - 1;

		// A single keyframe, or a time at or before the first, gives segment (0, 0, 0).
		if (last == 0 || time <= times[0]) return new Segment(0, 0, 0.0F);
		// Past the last keyframe, the result clamps to the last with progress 1.
		if (time >= times[last]) return new Segment(last, last, 1.0F);

		for (int i = 0; i < last; i++) {
			int from = times[i];
			int to = times[i + 1];

			if (time >= from && time <= to) {
				int span = to - from;
				// Duplicate times give progress 1. For example, times [0, 10, 30] at time 20 give
				// segment (1, 2, 0.5).
				return new Segment(i, i + 1, span <= 0 ? 1.0F : (time - from) / span);
			}
		}

		// Reached only for an unsorted array or a NaN time.
		return new Segment(last, last, 1.0F);
	}

	private Timeline() {}
}
