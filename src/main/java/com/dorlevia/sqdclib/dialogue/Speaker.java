package com.dorlevia.sqdclib.dialogue;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.resources.ResourceLocation;

/**
 * Who is speaking a line (and optionally how they look).
 *
 * @param portrait optional portrait texture for the speaker
 */
public record Speaker(Component name, Optional<ResourceLocation> portrait) {

    /**
     * The either codec tries this object form first. Encoding uses it only when a portrait is
     * present, so portrait-less speakers write back as a bare name.
     */
    private static final Codec<Speaker> FULL = RecordCodecBuilder.create(instance -> instance.group(
            ComponentSerialization.CODEC.fieldOf("name").forGetter(Speaker::name),
            ResourceLocation.CODEC.optionalFieldOf("portrait").forGetter(Speaker::portrait)
    ).apply(instance, Speaker::new));

    /**
     * A bare component name is shorthand for a portrait-less speaker; an object gives a name with an
     * optional portrait.
     */
    public static final Codec<Speaker> CODEC = Codec.either(FULL, ComponentSerialization.CODEC).xmap(
            either -> either.map(speaker -> speaker, Speaker::of),
            speaker -> speaker.portrait().isPresent() ? Either.left(speaker) : Either.right(speaker.name())
    );

    public static Speaker of(Component name) {
        return new Speaker(name, Optional.empty());
    }

    /**
     * The string becomes a literal component, not a translation key.
     */
    public static Speaker of(String name) {
        return new Speaker(Component.literal(name), Optional.empty());
    }

    public static Speaker of(Component name, ResourceLocation portrait) {
        return new Speaker(name, Optional.of(portrait));
    }
}
