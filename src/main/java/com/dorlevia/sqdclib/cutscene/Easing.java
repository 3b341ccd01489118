/*
 * Eases interpolation progress along one of four curves, clamped to 0..1, and reads or writes each
 * curve as its lowercase name.
 */
package com.dorlevia.sqdclib.cutscene;

import com.mojang.serialization.Codec;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

/**
 * Curve applied to interpolation progress.
 */
public enum Easing implements StringRepresentable {
	LINEAR,
	EASE_IN,
	EASE_OUT,
	EASE_IN_OUT;

	public static final Codec<Easing> CODEC = StringRepresentable.fromEnum(Easing::values);

	/** Maps linear progress {@code t} (0..1) to eased progress (0..1). */
	public float apply(float t) {
		float x = Math.max(0.0F, Math.min(1.0F, t));

		return switch (this) {
			case LINEAR -> x;
			case EASE_IN -> x * x;
			case EASE_OUT -> 1.0F - (1.0F - x) * (1.0F - x);
			// At x = 0.25 this gives 0.125 and at 0.75 it gives 0.875, so both halves reach 0.5 at
			// the midpoint.
			case EASE_IN_OUT -> x < 0.5F ? 2.0F * x * x : 1.0F - 2.0F * (1.0F - x) * (1.0F - x);
		};
	}

	@Override
	public String getSerializedName() {
		return name().toLowerCase(Locale.ROOT);
	}
}
