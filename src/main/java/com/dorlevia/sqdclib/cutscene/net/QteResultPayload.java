/*
 * Reports whether the cue with the given id was passed, and on the server forwards that verdict
 * for the sending player to Cutscenes.resolveQte. The record is decoded through STREAM_CODEC
 * before handle sees it.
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

public record QteResultPayload(int id, boolean success) implements CustomPacketPayload {

    public static final Type<QteResultPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("sqdclib", "qte_result"));

    /**
     * The layout is the id as a VarInt followed by success as a single byte, and the decoder reads
     * them back in that order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, QteResultPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, QteResultPayload::id,
                    ByteBufCodecs.BOOL,    QteResultPayload::success,
                    QteResultPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final QteResultPayload payload, final IPayloadContext context) {
        // A sender that is not a ServerPlayer, null included, is dropped, and resolveQte is not
        // called.
        if (context.player() instanceof ServerPlayer player) {
            Cutscenes.resolveQte(player, payload.id(), payload.success());
        }
    }
}
