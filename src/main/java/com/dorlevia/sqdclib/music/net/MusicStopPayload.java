/*
 * Defines a network payload with no body. When handled, it calls ClientMusic.stop with no
 * arguments. It carries no sound, so the stop cannot name a particular track.
 */
package com.dorlevia.sqdclib.music.net;

import com.dorlevia.sqdclib.music.client.ClientMusic;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Instructs the client to stop music started by a previous
 * {@link MusicStartPayload}. Empty body.
 */
public record MusicStopPayload() implements CustomPacketPayload {
    public static final Type<MusicStopPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("sqdclib", "music_stop"));

    /**
     * The unit codec writes no bytes. Every decode gives back this one shared instance, which
     * works because the record has no fields.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, MusicStopPayload> STREAM_CODEC =
            StreamCodec.unit(new MusicStopPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * The packet and the context are not used.
     */
    public static void handle(MusicStopPayload packet, IPayloadContext context) {
        ClientMusic.stop();
    }
}
