package com.dorlevia.sqdclib.dialogue;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * A typed reply the player composes instead of choosing one of {@link DialogueOption}s, attached to
 * a {@link DialogueNode#input() node}. The reply is stored into the player's story string data at
 * {@link #key}.
 *
 * @param key         the story-data key the reply is stored at
 * @param maxLength   the maximum number of characters accepted (longer replies are truncated)
 * @param placeholder an optional localisable hint shown in the empty field
 */
public record InputSpec(String key, int maxLength, Optional<Component> placeholder) {

    /**
     * max_length defaults to 32 characters when omitted. No bound is checked here, and submit
     * clamps negatives to 0.
     */
    public static final Codec<InputSpec> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.fieldOf("key").forGetter(InputSpec::key),
            Codec.INT.optionalFieldOf("max_length", 32).forGetter(InputSpec::maxLength),
            ComponentSerialization.CODEC.optionalFieldOf("placeholder").forGetter(InputSpec::placeholder)
    ).apply(instance, InputSpec::new));

    /**
     * The network form carries the same three fields in this fixed order, and both sides must
     * encode and decode them in that order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, InputSpec> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, InputSpec::key,
            ByteBufCodecs.VAR_INT, InputSpec::maxLength,
            ComponentSerialization.OPTIONAL_STREAM_CODEC, InputSpec::placeholder,
            InputSpec::new
    );
}
