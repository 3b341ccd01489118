/*
 * Sent back with a video id and a success flag, and on receipt the handler forwards both, together
 * with the sending player, to Cutscenes.completeVideo.
 */
package com.dorlevia.sqdclib.cutscene.net;

import com.dorlevia.sqdclib.cutscene.Cutscenes;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client -> server: the client finished playing the video.
 */
public record VideoFinishedPayload(ResourceLocation videoId, boolean success) implements CustomPacketPayload {
    public static final Type<VideoFinishedPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("sqdclib", "video_finished"));

    /**
     * The layout is the id as its namespace:path string followed by the flag as one byte, and the
     * decoder rebuilds the record in the same order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, VideoFinishedPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ResourceLocation.STREAM_CODEC, VideoFinishedPayload::videoId,
                    ByteBufCodecs.BOOL,           VideoFinishedPayload::success,
                    VideoFinishedPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final VideoFinishedPayload payload, final IPayloadContext context) {
        // A sender that is not a ServerPlayer, null included, is dropped and completeVideo is not
        // called. The id is forwarded as received.
        if (context.player() instanceof ServerPlayer player) {
            Cutscenes.completeVideo(player, payload.videoId(), payload.success());
        }
    }
}
