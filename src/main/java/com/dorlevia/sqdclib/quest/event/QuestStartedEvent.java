package com.dorlevia.sqdclib.quest.event;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/** Fired on the server when a quest becomes active for a player. */
public class QuestStartedEvent extends QuestEvent {
    /**
     * Listeners receive the player and the id of the newly active quest.
     */
    public QuestStartedEvent(ServerPlayer player, ResourceLocation quest) { super(player, quest); }
}
