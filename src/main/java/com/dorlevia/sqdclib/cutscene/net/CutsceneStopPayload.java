/*
 * Empty signal whose handler ends the client's current cutscene via ClientCutscenes.stop; nothing
 * is read from the buffer.
 */
package com.dorlevia.sqdclib.cutscene.net;

import com.dorlevia.sqdclib.cutscene.client.ClientCutscenes;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record CutsceneStopPayload() implements CustomPacketPayload {

    public static final Type<CutsceneStopPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("sqdclib", "cutscene_stop"));

    /**
     * No bytes are sent: the channel id alone carries the message, and decoding returns this
     * shared instance.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CutsceneStopPayload> STREAM_CODEC =
            StreamCodec.unit(new CutsceneStopPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * The payload and context are unused, so arrival alone triggers the stop.
     */
    public static void handle(final CutsceneStopPayload payload, final IPayloadContext context) {
        ClientCutscenes.stop();
    }
}
