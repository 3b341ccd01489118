package com.dorlevia.sqdclib.dialogue;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Drives dialogue state across logins: a talking player is paused on disconnect (persisted
 * via {@link com.dorlevia.sqdclib.storystate.StoryProgress}) and resumed (re-rendered) once they reconnect.
 */
@EventBusSubscriber(modid = "sqdclib")
public final class DialogueEvents {

    private DialogueEvents() {
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Resuming re-renders the persisted node, so a conversation cut off by logout continues at
        // the same point without rerunning that node's actions.
        if (event.getEntity() instanceof ServerPlayer player) {
            Dialogues.resume(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Only the in-memory session is dropped here. Calling stop instead would also clear the
        // persisted position that login resumes from.
        if (event.getEntity() instanceof ServerPlayer player) {
            Dialogues.suspend(player);
        }
    }
}
