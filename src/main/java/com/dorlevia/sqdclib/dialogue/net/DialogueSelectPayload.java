/*
 * Carries one option index from the player to the server and forwards it to Dialogues.select for
 * the sending player. The index is a VarInt, so values below 128 take one byte. It is passed on
 * unchanged, whatever its value.
 */
package com.dorlevia.sqdclib.dialogue.net;

import com.dorlevia.sqdclib.dialogue.Dialogues;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client → server: the player picked option {@code index} of the open dialogue's current node. */
public record DialogueSelectPayload(int index) implements CustomPacketPayload {

    public static final Type<DialogueSelectPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("sqdclib", "dialogue_select"));

    public static final StreamCodec<RegistryFriendlyByteBuf, DialogueSelectPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, DialogueSelectPayload::index,
                    DialogueSelectPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(DialogueSelectPayload payload, IPayloadContext context) {
        // The pattern match skips the call when the context's player is not a ServerPlayer, so
        // Dialogues.select only receives a server-side player.
        if (context.player() instanceof ServerPlayer serverPlayer) {
            Dialogues.select(serverPlayer, payload.index());
        }
    }
}
