/*
 * Carries no data; receiving it calls Cutscenes.skip for the player who sent it, so the channel id
 * alone is the message.
 */
package com.dorlevia.sqdclib.cutscene.net;

import com.dorlevia.sqdclib.cutscene.Cutscenes;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record CutsceneSkipPayload() implements CustomPacketPayload {

    public static final Type<CutsceneSkipPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("sqdclib", "cutscene_skip"));

    /**
     * unit writes zero bytes, and decoding hands back this one shared instance, which works
     * because every instance of an empty record is equal.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CutsceneSkipPayload> STREAM_CODEC =
            StreamCodec.unit(new CutsceneSkipPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final CutsceneSkipPayload payload, final IPayloadContext context) {
        // A sender that is not a ServerPlayer, null included, fails the pattern match and the
        // packet is dropped without skipping anything.
        if (context.player() instanceof ServerPlayer player) {
            Cutscenes.skip(player);
        }
    }
}
