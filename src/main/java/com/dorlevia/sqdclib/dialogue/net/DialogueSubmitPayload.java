/*
 * Carries the text a player typed into a dialogue's input field to the server, and forwards it to
 * Dialogues.submit for the sending player. The value is sent as a single length-prefixed UTF-8
 * string and is passed on unchanged.
 */
package com.dorlevia.sqdclib.dialogue.net;

import com.dorlevia.sqdclib.dialogue.Dialogues;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client → server: the typed value of a text-input dialogue's open node. */
public record DialogueSubmitPayload(String value) implements CustomPacketPayload {

    public static final Type<DialogueSubmitPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("sqdclib", "dialogue_submit"));

    /**
     * STRING_UTF8 writes a length prefix and then the bytes. An empty string round-trips as empty,
     * and decoding a string over its 32767-character limit throws.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, DialogueSubmitPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8, DialogueSubmitPayload::value,
                    DialogueSubmitPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(DialogueSubmitPayload payload, IPayloadContext context) {
        // The submit is dropped unless the context's player is a ServerPlayer, so Dialogues.submit
        // always gets a server-side player.
        if (context.player() instanceof ServerPlayer serverPlayer) {
            Dialogues.submit(serverPlayer, payload.value());
        }
    }
}
