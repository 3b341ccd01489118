/*
 * Server-side listeners that send the WorldState snapshot of the player's current level to that
 * player when they log in and again after they change dimension. The state is looked up from the
 * player's current server level, so the dimension-change resend gives the client the state of the
 * level it now occupies.
 */
package com.dorlevia.sqdclib.storystate;

import com.dorlevia.sqdclib.storystate.net.WorldStatePayload;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/** Replicates {@link WorldState} to the client on join and dimension change. */
@EventBusSubscriber(modid = "sqdclib")
public final class StoryStateEvents {

    private StoryStateEvents() {}

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // The instanceof guard ensures that only server players, which can receive packets, are
        // sent the state.
        if (event.getEntity() instanceof ServerPlayer player) sendWorldState(player);
    }

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) sendWorldState(player);
    }

    private static void sendWorldState(ServerPlayer player) {
        WorldState state = WorldState.get(player.serverLevel());
        PacketDistributor.sendToPlayer(player,
                new WorldStatePayload(state.snapshot()));
    }
}
