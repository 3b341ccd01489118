/*
 * Network payload that sends a world-state snapshot as a single NBT compound. TYPE registers it
 * under the sqdclib:world_state id. STREAM_CODEC writes and reads only that compound. handle
 * passes the decoded tag straight to WorldState.applyClientSnapshot.
 */
package com.dorlevia.sqdclib.storystate.net;

import com.dorlevia.sqdclib.storystate.WorldState;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record WorldStatePayload(CompoundTag data) implements CustomPacketPayload {
    public static final Type<WorldStatePayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("sqdclib", "world_state")
    );

    /**
     * A one-field composite: encoding writes data with COMPOUND_TAG, and decoding reads a tag and
     * wraps it in a new record.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, WorldStatePayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.COMPOUND_TAG,
            WorldStatePayload::data,
            WorldStatePayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * The context is not used; the tag goes directly to applyClientSnapshot.
     */
    public static void handle(WorldStatePayload payload, IPayloadContext context) {
        WorldState.applyClientSnapshot(payload.data());
    }
}
