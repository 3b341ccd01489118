package com.dorlevia.sqdclib.quest.event;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/** Fired on the server when a quest becomes failed for a player. */
public class QuestFailedEvent extends QuestEvent {
    /**
     * Listeners receive the player and the id of the failed quest.
     */
    public QuestFailedEvent(ServerPlayer player, ResourceLocation quest) { super(player, quest); }
}
