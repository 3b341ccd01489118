package com.dorlevia.sqdclib.cutscene;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Plays server-side cutscenes: each server player's session steps one tick as the player ticks,
 * firing its events, timing out its QTE and finishing it at its duration.
 */
@EventBusSubscriber(modid = "sqdclib")
public final class CutsceneEvents {

    private CutsceneEvents() {
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Only the server runs sessions; a player without one is skipped inside tick.
        if (event.getEntity() instanceof ServerPlayer player) {
            Cutscenes.tick(player);
        }
    }
}
