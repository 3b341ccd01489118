/*
 * Bundles an on/off flag, the UUID of the player concerned, a base yaw and a list of StandInKey
 * entries, and hands the whole payload to ClientStandIn.update on receipt. The key list is encoded
 * with StandInKey's own stream codec, so any change there also changes this payload's layout.
 */
package com.dorlevia.sqdclib.cutscene.net;

import com.dorlevia.sqdclib.cutscene.StandInCue;
import com.dorlevia.sqdclib.cutscene.client.ClientStandIn;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server -> client: updates the stand-in shown for the given player.
 *
 * <p>Handled on the client by {@link com.dorlevia.sqdclib.cutscene.client.ClientStandIn}.
 */
public record StandInPayload(
        boolean active,
        UUID owner,
        float baseYaw,
        List<StandInCue.StandInKey> keys) implements CustomPacketPayload {

    public static final Type<StandInPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("sqdclib", "stand_in"));

    /**
     * list() prefixes the entries with a VarInt count and then writes each key, so an empty list
     * takes one byte; no maximum size is passed.
     */
    private static final StreamCodec<RegistryFriendlyByteBuf, List<StandInCue.StandInKey>> KEY_CODEC =
            StandInCue.StandInKey.STREAM_CODEC.apply(ByteBufCodecs.list());

    /**
     * The layout is one byte for active, two longs for the UUID, four bytes for the yaw, then the
     * count-prefixed key list.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, StandInPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.BOOL,         StandInPayload::active,
                    UUIDUtil.STREAM_CODEC,      StandInPayload::owner,
                    ByteBufCodecs.FLOAT,        StandInPayload::baseYaw,
                    KEY_CODEC,                  StandInPayload::keys,
                    StandInPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final StandInPayload payload, final IPayloadContext context) {
        ClientStandIn.update(payload);
    }
}
