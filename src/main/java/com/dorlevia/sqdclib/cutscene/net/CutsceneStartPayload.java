/*
 * Ships a whole CutsceneDefinition together with a starting tick, and on receipt hands both to
 * ClientCutscenes.start so playback can begin at any tick, not just the first one.
 */
package com.dorlevia.sqdclib.cutscene.net;

import com.dorlevia.sqdclib.cutscene.CutsceneDefinition;
import com.dorlevia.sqdclib.cutscene.client.ClientCutscenes;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server -> client payload: a cutscene is starting.
 *
 * Carries the full definition and the tick to start playback from.
 */
public record CutsceneStartPayload(CutsceneDefinition definition, int startTick) implements CustomPacketPayload {

    public static final Type<CutsceneStartPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("sqdclib", "cutscene_start"));

    /**
     * The definition is serialised through its Codec with the buffer's registry access, so
     * registry-backed parts of it can be written and read, and the tick follows as a VarInt.
     * Fields are written and read in this listed order, so sender and receiver must share the same
     * layout, and the constructor reference receives them in that same order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CutsceneStartPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.fromCodecWithRegistries(CutsceneDefinition.CODEC), CutsceneStartPayload::definition,
                    ByteBufCodecs.VAR_INT,                                           CutsceneStartPayload::startTick,
                    CutsceneStartPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final CutsceneStartPayload payload, final IPayloadContext context) {
        ClientCutscenes.start(payload.definition(), payload.startTick());
    }
}
