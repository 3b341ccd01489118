package com.dorlevia.sqdclib.quest.event;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/** Fired on the server when a quest becomes completed for a player. */
public class QuestCompletedEvent extends QuestEvent {
    /**
     * Listeners receive the player and the id of the completed quest.
     */
    public QuestCompletedEvent(ServerPlayer player, ResourceLocation quest) { super(player, quest); }
}
