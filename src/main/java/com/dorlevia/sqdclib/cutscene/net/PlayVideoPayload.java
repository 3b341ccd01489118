/*
 * Tells the client which video to play, which optional audio track goes with it and whether to
 * lock movement, then passes all three unchanged to ClientVideos.play. Encoding and decoding both
 * go through STREAM_CODEC, which relies on OPTIONAL_ID for the audio field.
 */
package com.dorlevia.sqdclib.cutscene.net;

import com.dorlevia.sqdclib.cutscene.client.video.ClientVideos;

import io.netty.buffer.ByteBuf;

import java.util.Optional;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server -> client: start playing a video clip.
 *
 * @param videoId      id of the video to play.
 * @param audio        optional audio resource location.
 * @param lockMovement whether the client should lock the player's movement.
 */
public record PlayVideoPayload(
        ResourceLocation videoId, Optional<ResourceLocation> audio, boolean lockMovement) implements CustomPacketPayload {
    public static final Type<PlayVideoPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("sqdclib", "play_video"));

    /**
     * Writes a presence boolean first and the location only when one is present, so an empty
     * Optional costs a single byte.
     */
    private static final StreamCodec<ByteBuf, Optional<ResourceLocation>> OPTIONAL_ID =
            ByteBufCodecs.optional(ResourceLocation.STREAM_CODEC);

    /**
     * The wire layout runs in order: video id as a namespace:path string, optional audio, then the
     * lock flag as one byte. Reordering these lines changes the layout, and the constructor
     * reference must still receive its arguments in record-component order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PlayVideoPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ResourceLocation.STREAM_CODEC,      PlayVideoPayload::videoId,
                    OPTIONAL_ID,                         PlayVideoPayload::audio,
                    ByteBufCodecs.BOOL,                  PlayVideoPayload::lockMovement,
                    PlayVideoPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final PlayVideoPayload payload, final IPayloadContext context) {
        // The audio stays wrapped in its Optional, so ClientVideos decides what an absent track
        // means.
        ClientVideos.play(payload.videoId(), payload.audio(), payload.lockMovement());
    }
}
