/*
 * Listens on the client-only event bus and calls ClientMusic.stop() as the local player logs out,
 * so playing music ends with the session.
 */
package com.dorlevia.sqdclib.music.client;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;

/**
 * Stops the client's music when the player logs out.
 */
@EventBusSubscriber(modid = "sqdclib", value = Dist.CLIENT)
public final class MusicClientEvents {

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        ClientMusic.stop();
    }

    private MusicClientEvents() {
    }
}
