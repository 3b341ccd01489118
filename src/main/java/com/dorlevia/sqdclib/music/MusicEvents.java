package com.dorlevia.sqdclib.music;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Keeps the server-side music registry tidy: when a player logs out, drop their entry
 * from {@link Music}'s bookkeeping so it can't grow without bound on a long-running
 * server. The client stops the audio for itself on disconnect
 * ({@code MusicClientEvents}), so nothing is needed on the wire here.
 */
@EventBusSubscriber(modid = "sqdclib")
public final class MusicEvents {

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Logout fires on the server with a ServerPlayer. The check skips any other player type.
        if (event.getEntity() instanceof ServerPlayer player) {
            Music.forget(player);
        }
    }

    private MusicEvents() {
    }
}
