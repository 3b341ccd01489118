/*
 * Abstract base for the started, completed and failed quest events, holding the server player and
 * quest id they share. Both values are set once in the constructor and exposed to bus listeners
 * through getters only.
 */
package com.dorlevia.sqdclib.quest.event;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.Event;

/** Base class for quest lifecycle events (server-side). */
public abstract class QuestEvent extends Event {

    private final ServerPlayer player;
    private final ResourceLocation quest;

    protected QuestEvent(ServerPlayer player, ResourceLocation quest) {
        this.player = player;
        this.quest = quest;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public ResourceLocation getQuest() {
        return quest;
    }
}
