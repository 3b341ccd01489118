package com.dorlevia.sqdclib.storystate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/**
 * Convenience facade over the player-scoped and world-scoped story state.
 *
 * <p>Player-bound methods (flags, counters, quests) act on the player's {@link StoryProgress}.
 * Flag getters check the player scope then fall back to the world scope; flag setters write
 * to the player scope only. For world-wide flags use {@link WorldState#get} directly.
 */
public final class Story {

    private Story() {}

    /** Check a flag in the player scope, falling back to the world scope. */
    public static boolean hasFlag(Player player, String flag) {
        return hasFlag(player, FlagScope.ANY, flag);
    }

    public static boolean hasFlag(Player player, FlagScope scope, String flag) {
        return switch (scope) {
            case PLAYER -> StoryProgress.of(player).hasFlag(flag);
            case WORLD -> WorldState.get(player.level()).hasFlag(flag);
            // This short-circuits: the world store is read only when the player lacks the flag.
            case ANY -> StoryProgress.of(player).hasFlag(flag)
                    || WorldState.get(player.level()).hasFlag(flag);
        };
    }

    /** Set a flag on the player (server-side). */
    public static boolean setFlag(Player player, String flag) {
        // Returns true only if the flag was not already set.
        return StoryProgress.of(player).setFlag(flag);
    }

    /**
     * Set or unset a flag on the player (server-side).
     *
     * @return {@code true} if the flag changed
     */
    public static boolean setFlag(Player player, String flag, boolean value) {
        // On a client-side player the change stays local; only server players push a sync.
        return StoryProgress.of(player).setFlag(flag, value);
    }

    /** Clear a flag from the player's scope (server-side). */
    public static boolean clearFlag(Player player, String flag) {
        // Only the player scope is touched, so a flag held by the world still reads as set through
        // hasFlag with ANY.
        return StoryProgress.of(player).setFlag(flag, false);
    }

    public static int getCounter(Player player, String key) {
        return StoryProgress.of(player).getCounter(key);
    }

    /**
     * Set the value of a numeric counter (server-side).
     *
     * @return the previous value
     */
    public static int setCounter(Player player, String key, int value) {
        // The previous value is returned even when nothing changed.
        return StoryProgress.of(player).setCounter(key, value);
    }

    /**
     * Increment the numeric counter (server-side).
     *
     * @return the new value
     */
    public static int addCounter(Player player, String key, int delta) {
        return StoryProgress.of(player).addCounter(key, delta);
    }

    /** Mark a quest completed; returns {@code true} if it was not already done. */
    public static boolean completeQuest(Player player, ResourceLocation quest) {
        // Only the completed set changes; the quest stays in the active or failed set if it is
        // there.
        return StoryProgress.of(player).completeQuest(quest);
    }

    public static boolean isQuestCompleted(Player player, ResourceLocation quest) {
        return StoryProgress.of(player).isQuestCompleted(quest);
    }

    // --- string (slot) state --------------------------------------------------

    public static String getString(Player player, String key) {
        // Unset keys read as an empty string, so unset and empty look the same here.
        // StoryProgress.hasString tells them apart.
        return StoryProgress.of(player).getString(key);
    }

    /**
     * Set a free-form string variable (server-side). Like flags and counters, this persists
     * and syncs. Use it for quest-data slots (chosen city, set footman, etc.).
     *
     * @return {@code true} if the value changed
     */
    public static boolean setString(Player player, String key, String value) {
        return StoryProgress.of(player).setString(key, value);
    }

    /**
     * Delete a string variable.
     *
     * @return {@code true} if it was present
     */
    public static boolean clearString(Player player, String key) {
        return StoryProgress.of(player).clearString(key);
    }
}
