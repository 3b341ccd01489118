/*
 * Carries a single playback tick and, on receipt, moves the client's cutscene playback to that
 * tick through ClientCutscenes.seekTo. The tick travels as a VarInt, so small non-negative ticks
 * stay short on the wire.
 */
package com.dorlevia.sqdclib.cutscene.net;

import com.dorlevia.sqdclib.cutscene.client.ClientCutscenes;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record CutsceneSeekPayload(int tick) implements CustomPacketPayload {

    public static final Type<CutsceneSeekPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("sqdclib", "cutscene_seek"));

    /**
     * With VarInt encoding, a tick of 100 fits in one byte and 300 needs two, while any negative
     * tick always takes five.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CutsceneSeekPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, CutsceneSeekPayload::tick,
                    CutsceneSeekPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final CutsceneSeekPayload payload, final IPayloadContext context) {
        ClientCutscenes.seekTo(payload.tick());
    }
}
