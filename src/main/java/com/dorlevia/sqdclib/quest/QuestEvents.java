package com.dorlevia.sqdclib.quest;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Drives quest evaluation: every server player's active quests are refreshed as the player ticks,
 * so a quest completes or fails on the tick after its conditions change.
 */
@EventBusSubscriber(modid = "sqdclib")
public final class QuestEvents {

    private QuestEvents() {
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Client-side players tick too; only the server evaluates quests.
        if (event.getEntity() instanceof ServerPlayer player) {
            Quests.refresh(player);
        }
    }
}
