package com.dorlevia.sqdclib.quest;

/**
 * The lifecycle state of one quest for one player, as seen by
 * {@link Quests#status(net.minecraft.world.entity.player.Player, net.minecraft.resources.ResourceLocation)}.
 */
public enum QuestStatus {
    /** Prerequisites are not met yet, or the quest is not defined. */
    LOCKED,
    /** Prerequisites are met but the quest has not been started. */
    AVAILABLE,
    /** Started and running — its objectives are being evaluated. */
    ACTIVE,
    /** Finished successfully; its {@code on_complete} actions ran. */
    COMPLETED,
    /** Finished unsuccessfully; its {@code on_fail} actions ran. */
    FAILED
}
