/*
 * Carries one dialogue node's full display state and hands it to ClientDialogues.open when it
 * arrives. That state is the dialogue id, node name, optional speaker, optional portrait, text,
 * options, movement lock, mode, text speed, placement, speaker colour and optional input spec. A
 * hand-written write/read pair serialises the twelve fields in a fixed sequence, so read must
 * consume them in exactly the order write produced them. The two enum fields travel as VarInt
 * ordinals, which ties both sides to the same enum declaration order.
 */
package com.dorlevia.sqdclib.dialogue.net;

import com.dorlevia.sqdclib.dialogue.DialogueMode;
import com.dorlevia.sqdclib.dialogue.DialoguePlacement;
import com.dorlevia.sqdclib.dialogue.InputSpec;
import com.dorlevia.sqdclib.dialogue.client.ClientDialogues;

import io.netty.buffer.ByteBuf;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Sent to one player, telling their client to open a UI for one node.
 *
 * <p>Every node ships everything the client needs (text, options, input spec,
 * lock flag), so the player's screen can be drawn from this payload alone.
 */
public record DialogueOpenPayload(
        ResourceLocation dialogue,
        String node,
        Optional<Component> speakerName,
        Optional<ResourceLocation> portrait,
        Component text,
        List<Component> options,
        boolean lockMovement,
        DialogueMode mode,
        int textSpeed,
        DialoguePlacement placement,
        int speakerColor,
        Optional<InputSpec> input
) implements CustomPacketPayload {

    public static final Type<DialogueOpenPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("sqdclib", "dialogue_open"));

    /**
     * Options go out as a VarInt count followed by each component. An empty list is written as a
     * count of zero and decodes back to an empty list.
     */
    private static final StreamCodec<RegistryFriendlyByteBuf, List<Component>> OPTION_CODEC =
            ComponentSerialization.STREAM_CODEC.apply(ByteBufCodecs.list());

    /**
     * Optional values are written as a presence boolean, followed by the value only when it is
     * present.
     */
    private static final StreamCodec<RegistryFriendlyByteBuf, Optional<InputSpec>> INPUT_CODEC =
            ByteBufCodecs.optional(InputSpec.STREAM_CODEC);

    /**
     * Typed on plain ByteBuf because ResourceLocation needs no registry access. It still accepts
     * the RegistryFriendlyByteBuf passed to write, which is a ByteBuf subtype.
     */
    private static final StreamCodec<ByteBuf, Optional<ResourceLocation>> PORTRAIT_CODEC =
            ByteBufCodecs.optional(ResourceLocation.STREAM_CODEC);

    /**
     * StreamCodec.of takes the encoder first and the decoder second.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, DialogueOpenPayload> STREAM_CODEC =
            StreamCodec.of(DialogueOpenPayload::write, DialogueOpenPayload::read);

    private static void write(RegistryFriendlyByteBuf buf, DialogueOpenPayload payload) {
        ResourceLocation.STREAM_CODEC.encode(buf, payload.dialogue);
        ByteBufCodecs.STRING_UTF8.encode(buf, payload.node);
        ComponentSerialization.OPTIONAL_STREAM_CODEC.encode(buf, payload.speakerName);
        PORTRAIT_CODEC.encode(buf, payload.portrait);
        ComponentSerialization.STREAM_CODEC.encode(buf, payload.text);
        OPTION_CODEC.encode(buf, payload.options);
        ByteBufCodecs.BOOL.encode(buf, payload.lockMovement);
        // The ordinal is sent, not the name. Reordering or inserting DialogueMode constants
        // changes what a given number means on the other side.
        ByteBufCodecs.VAR_INT.encode(buf, payload.mode.ordinal());
        ByteBufCodecs.VAR_INT.encode(buf, payload.textSpeed);
        ByteBufCodecs.VAR_INT.encode(buf, payload.placement.ordinal());
        // This uses a fixed four-byte INT rather than a VarInt. A colour with the top bit set,
        // such as 0xFF000000, is a negative int, and a VarInt would spend five bytes on it.
        ByteBufCodecs.INT.encode(buf, payload.speakerColor);
        INPUT_CODEC.encode(buf, payload.input);
    }

    /**
     * Java evaluates constructor arguments left to right, so these decode calls run in the same
     * order write encoded the fields. An ordinal outside an enum's range throws
     * ArrayIndexOutOfBoundsException while decoding.
     */
    private static DialogueOpenPayload read(RegistryFriendlyByteBuf buf) {
        return new DialogueOpenPayload(
                ResourceLocation.STREAM_CODEC.decode(buf),
                ByteBufCodecs.STRING_UTF8.decode(buf),
                ComponentSerialization.OPTIONAL_STREAM_CODEC.decode(buf),
                PORTRAIT_CODEC.decode(buf),
                ComponentSerialization.STREAM_CODEC.decode(buf),
                OPTION_CODEC.decode(buf),
                ByteBufCodecs.BOOL.decode(buf),
                DialogueMode.values()[ByteBufCodecs.VAR_INT.decode(buf)],
                ByteBufCodecs.VAR_INT.decode(buf),
                DialoguePlacement.values()[ByteBufCodecs.VAR_INT.decode(buf)],
                ByteBufCodecs.INT.decode(buf),
                INPUT_CODEC.decode(buf));
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(DialogueOpenPayload payload, IPayloadContext context) {
        ClientDialogues.open(payload);
    }
}
