/*
 * Wraps a sound holder and a volume in a custom network payload. When the payload is handled, both
 * values are passed to ClientMusic.play. The codec writes the sound first and then the volume, and
 * rebuilds the record from them in that same order.
 */
package com.dorlevia.sqdclib.music.net;

import com.dorlevia.sqdclib.music.client.ClientMusic;

import net.minecraft.core.Holder;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Instructs the client to start the music loop identified by the sound
 * holder it carries, at the given volume.
 */
public record MusicStartPayload(Holder<SoundEvent> sound, float volume) implements CustomPacketPayload {
    /**
     * The id "sqdclib:music_start" has to be different from the id of every other payload type
     * that is registered.
     */
    public static final Type<MusicStartPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("sqdclib", "music_start"));

    /**
     * The order of the pairs fixes the layout on the wire: first the sound holder, then a 4-byte
     * float. Both sides must use this same order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, MusicStartPayload> STREAM_CODEC = StreamCodec.composite(
            SoundEvent.STREAM_CODEC, MusicStartPayload::sound,
            ByteBufCodecs.FLOAT, MusicStartPayload::volume,
            MusicStartPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Passes the decoded sound and volume unchanged to ClientMusic.play. The context is not used.
     */
    public static void handle(MusicStartPayload packet, IPayloadContext context) {
        ClientMusic.play(packet.sound(), packet.volume());
    }
}
