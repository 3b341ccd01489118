/*
 * An empty message that makes the receiving client close its dialogue UI. Its codec writes no
 * bytes, and handling it calls ClientDialogues.close() with no further checks.
 */
package com.dorlevia.sqdclib.dialogue.net;

import com.dorlevia.sqdclib.dialogue.client.ClientDialogues;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record DialogueClosePayload() implements CustomPacketPayload {
    public static final Type<DialogueClosePayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("sqdclib", "dialogue_close"));

    /**
     * StreamCodec.unit writes nothing and decodes to this single shared instance, so the packet
     * carries only its TYPE id.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, DialogueClosePayload> STREAM_CODEC =
            StreamCodec.unit(new DialogueClosePayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Receiving the packet is the whole signal, so nothing is read from the payload or context.
     */
    public static void handle(DialogueClosePayload payload, IPayloadContext context) {
        ClientDialogues.close();
    }
}
