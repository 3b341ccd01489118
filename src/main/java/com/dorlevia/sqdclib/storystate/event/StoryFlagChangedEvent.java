/*
 * Carries one story flag change, from oldValue to newValue, to event-bus listeners. Instances come
 * only from the two factories, which keep scope and the nullable fields consistent. A player-scope
 * event carries the player and that player's level. A world-scope event carries a level and a null
 * player.
 */
package com.dorlevia.sqdclib.storystate.event;

import com.dorlevia.sqdclib.storystate.FlagScope;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;

import org.jetbrains.annotations.Nullable;

public class StoryFlagChangedEvent extends Event {
    private final FlagScope scope;
    private final String flag;
    private final boolean oldValue;
    private final boolean newValue;
    @Nullable
    private final Player player;
    @Nullable
    private final Level level;

    /**
     * Private, so scope is always paired correctly with player and level by the factories below.
     */
    private StoryFlagChangedEvent(
            FlagScope scope,
            String flag,
            boolean oldValue,
            boolean newValue,
            @Nullable Player player,
            @Nullable Level level
    ) {
        this.scope = scope;
        this.flag = flag;
        this.oldValue = oldValue;
        this.newValue = newValue;
        this.player = player;
        this.level = level;
    }

    public static StoryFlagChangedEvent player(Player player, String flag, boolean oldValue, boolean newValue) {
        return new StoryFlagChangedEvent(FlagScope.PLAYER, flag, oldValue, newValue, player, player.level());
    }

    public static StoryFlagChangedEvent world(Level level, String flag, boolean oldValue, boolean newValue) {
        return new StoryFlagChangedEvent(FlagScope.WORLD, flag, oldValue, newValue, null, level);
    }

    public FlagScope getScope() {
        return scope;
    }

    public String getFlag() {
        return flag;
    }

    public boolean getOldValue() {
        return oldValue;
    }

    public boolean getNewValue() {
        return newValue;
    }

    /**
     * Null for world-scope events; listeners must check getScope or null before using it.
     */
    @Nullable
    public Player getPlayer() {
        return player;
    }

    /**
     * For player scope this is the player's level; for world scope it is the level passed to
     * world.
     */
    @Nullable
    public Level getLevel() {
        return level;
    }
}
