package com.dorlevia.sqdclib.cutscene;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * Optional: have a live entity perform a triggered animation.
 *
 * {@code controller} names the GeckoLib animation controller on the
 * target, and together with {@code name} it feeds
 * {@code triggerAnim(controller, name)}.
 */
public record AnimationCue(String entity, String controller, String name, boolean loop, float speed) {
    /**
     * Selector strings for the entity field.
     */
    public static final String SELF = "@self";
    public static final String PLAYER = "@player";
    public static final String NEAREST = "@nearest";

    /**
     * Only name is required; an omitted entity targets PLAYER and an omitted speed of 1.0 makes
     * AnimationBridge skip the speed lookup.
     */
    public static final Codec<AnimationCue> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.optionalFieldOf("entity", PLAYER).forGetter(AnimationCue::entity),
            Codec.STRING.optionalFieldOf("controller", "main").forGetter(AnimationCue::controller),
            Codec.STRING.fieldOf("name").forGetter(AnimationCue::name),
            Codec.BOOL.optionalFieldOf("loop", false).forGetter(AnimationCue::loop),
            Codec.FLOAT.optionalFieldOf("speed", 1.0F).forGetter(AnimationCue::speed)
    ).apply(instance, AnimationCue::new));
}
