package com.dorlevia.sqdclib.storystate;

import com.dorlevia.sqdclib.SQDCLib;
import com.dorlevia.sqdclib.storystate.event.StoryFlagChangedEvent;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.attachment.AttachmentSyncHandler;
import net.neoforged.neoforge.attachment.IAttachmentHolder;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.INBTSerializable;

import org.jetbrains.annotations.Nullable;

/**
 * Per-player story state attached to the {@link Player} entity under
 * {@link SQDCLib#STORY_PROGRESS}. Holds:
 * <ul>
 * <li><b>Flags</b> - named boolean markers ({@code cleared_arnor}, {@code knows_shadow}).</li>
 * <li><b>Counters</b> - named integers for progress toward a threshold ({@code orcs_killed}).</li>
 * <li><b>Quests</b> - sets of completed, active and failed quest ids.</li>
 * <li><b>String variables</b> - named free-form text ({@code chosen_city}, {@code set_footman_1}).
 *     Persist and sync like flags. Used for string-valued data.</li>
 * <li><b>Dialogue position</b> - the dialogue tree and node the player is currently on.</li>
 * </ul>
 *
 * <p>The owner is held so that {@link #afterChange()} can push the tag via
 * {@link net.neoforged.neoforge.attachment.AttachmentType.Builder#sync attachment sync},
 * and so flag changes can be reported on the NeoForge event bus.
 */
public final class StoryProgress implements INBTSerializable<CompoundTag> {

    private static final String FLAGS_KEY = "flags";
    private static final String COUNTERS_KEY = "counters";
    private static final String QUESTS_KEY = "quests";
    private static final String ACTIVE_KEY = "active_quests";
    private static final String FAILED_KEY = "failed_quests";
    private static final String STRINGS_KEY = "strings";
    private static final String DIALOGUE_KEY = "dialogue";
    private static final String DIALOGUE_NODE_KEY = "dialogue_node";

    /** Attachment sync handler: replicates the whole progress to its owner only. */
    @SuppressWarnings("UnstableApiUsage")
    public static final AttachmentSyncHandler<StoryProgress> SYNC_HANDLER =
            new AttachmentSyncHandler<StoryProgress>() {
                // Only the owning player receives this attachment; other players' clients never
                // get it.
                @Override
                public boolean sendToPlayer(IAttachmentHolder holder, ServerPlayer to) {
                    return holder == to;
                }

                @Override
                public void write(RegistryFriendlyByteBuf buf, StoryProgress attachment, boolean initialSync) {
                    // The full tag is sent on every sync, whether initial or not.
                    ByteBufCodecs.COMPOUND_TAG.encode(buf, attachment.toTag());
                }

                @Override
                public StoryProgress read(IAttachmentHolder holder, RegistryFriendlyByteBuf buf,
                                          @Nullable StoryProgress previousValue) {
                    CompoundTag tag = ByteBufCodecs.COMPOUND_TAG.decode(buf);
                    Player owner = holder instanceof Player player ? player : null;
                    // A fresh instance replaces the previous value, which is discarded. A holder
                    // that is not a player gets an ownerless copy.
                    return tag == null ? new StoryProgress(owner) : fromTag(owner, tag);
                }
            };

    /**
     * Null for ownerless copies, which never sync and never post flag events.
     */
    @Nullable
    private final Player owner;
    private final Set<String> flags = new HashSet<>();
    private final Map<String, Integer> counters = new HashMap<>();
    private final Set<ResourceLocation> completedQuests = new HashSet<>();
    private final Set<ResourceLocation> activeQuests = new HashSet<>();
    private final Set<ResourceLocation> failedQuests = new HashSet<>();
    private final Map<String, String> strings = new HashMap<>();
    @Nullable
    private ResourceLocation dialogue;
    /**
     * Holds an empty string, not null, when no dialogue is recorded.
     */
    private String dialogueNode = "";

    public StoryProgress(@Nullable Player owner) {
        this.owner = owner;
    }

    /** The story progress attached to a player. */
    public static StoryProgress of(Player player) {
        // Returns the attachment registered under STORY_PROGRESS.
        return player.getData(SQDCLib.STORY_PROGRESS);
    }

    /** Deserialize progress for {@code owner}. */
    public static StoryProgress fromTag(@Nullable Player owner, CompoundTag tag) {
        StoryProgress progress = new StoryProgress(owner);
        progress.readFrom(tag);
        return progress;
    }

    // --- flags -----------------------------------------------------------------

    public boolean hasFlag(String flag) {
        return flags.contains(flag);
    }

    public boolean getFlag(String flag) {
        return flags.contains(flag);
    }

    /**
     * Sets the given flag. Shorthand for {@code setFlag(flag, true)}.
     *
     * @return {@code true} if the flag changed (was not already set)
     */
    public boolean setFlag(String flag) {
        return setFlag(flag, true);
    }

    /**
     * Sets the given flag to given value.
     *
     * @return {@code true} if the flag changed (was not already {@code value})
     */
    public boolean setFlag(String flag, boolean value) {
        // Set.add and Set.remove report whether membership changed, so repeating a call is a no-op
        // with no sync and no event.
        boolean changed = value ? flags.add(flag) : flags.remove(flag);
        if (changed) {
            afterChange();
            if (owner != null) {
                // Because the flag changed, its old value is the opposite of the new one. The sync
                // is requested before listeners run. Only flag changes post events; counter, quest
                // and string changes do not.
                NeoForge.EVENT_BUS.post(StoryFlagChangedEvent.player(owner, flag, !value, value));
            }
        }
        return changed;
    }

    // --- counters --------------------------------------------------------------

    public int getCounter(String key) {
        return counters.getOrDefault(key, 0);
    }

    /**
     * Set the value of a numeric counter.
     *
     * @return the previous value
     */
    public int setCounter(String key, int value) {
        int previous = getCounter(key);
        // A missing key reads as 0, so setting 0 on an unset counter stores nothing and skips the
        // sync.
        if (previous != value) {
            counters.put(key, value);
            afterChange();
        }
        return previous;
    }

    /**
     * Increment the numeric counter and returns the new value.
     *
     * @return the new value
     */
    public int addCounter(String key, int delta) {
        // This is plain int addition and wraps past the int range. Example: counter 3 with delta 2
        // stores and returns 5.
        int updated = getCounter(key) + delta;
        // A zero delta writes nothing and skips the sync.
        if (delta != 0) {
            counters.put(key, updated);
            afterChange();
        }
        return updated;
    }

    // --- quests ----------------------------------------------------------------

    public boolean isQuestCompleted(ResourceLocation quest) {
        return completedQuests.contains(quest);
    }

    /**
     * Mark a quest completed.
     *
     * @return {@code true} if the quest was not already complete
     */
    public boolean completeQuest(ResourceLocation quest) {
        // The completed, active and failed sets are independent; nothing here keeps a quest in
        // only one of them.
        boolean changed = completedQuests.add(quest);
        if (changed) afterChange();
        return changed;
    }

    /** Remove a quest from the completed set. */
    public boolean revokeQuest(ResourceLocation quest) {
        boolean changed = completedQuests.remove(quest);
        if (changed) afterChange();
        return changed;
    }

    public boolean isQuestActive(ResourceLocation quest) {
        return activeQuests.contains(quest);
    }

    /** Marks a quest as active; returns {@code true} if it was not already active. */
    public boolean activateQuest(ResourceLocation quest) {
        boolean changed = activeQuests.add(quest);
        if (changed) afterChange();
        return changed;
    }

    /** Removes a quest from the active set; returns {@code true} if it was active. */
    public boolean deactivateQuest(ResourceLocation quest) {
        boolean changed = activeQuests.remove(quest);
        if (changed) afterChange();
        return changed;
    }

    public boolean hasFailedQuest(ResourceLocation quest) {
        return failedQuests.contains(quest);
    }

    /** Marks a quest as failed; returns {@code true} if it was not already failed. */
    public boolean failQuest(ResourceLocation quest) {
        boolean changed = failedQuests.add(quest);
        if (changed) afterChange();
        return changed;
    }

    /** Removes a quest from the failed set; returns {@code true} if it was failed. */
    public boolean clearFailedQuest(ResourceLocation quest) {
        boolean changed = failedQuests.remove(quest);
        if (changed) afterChange();
        return changed;
    }

    // --- string variables ----------------------------------------------------

    /** The string variable for {@code key}, or an empty string if unset. */
    public String getString(String key) {
        return strings.getOrDefault(key, "");
    }

    public boolean hasString(String key) {
        return strings.containsKey(key);
    }

    /**
     * Set a string variable.
     *
     * @return {@code true} if the value changed
     */
    public boolean setString(String key, String value) {
        String previous = strings.get(key);
        // The comparison is null-safe. An unchanged value skips the write and the sync.
        if (previous == null ? value == null : previous.equals(value)) return false;
        strings.put(key, value);
        afterChange();
        return true;
    }

    /**
     * Remove a string variable.
     *
     * @return {@code true} if it was present
     */
    public boolean clearString(String key) {
        // An absent key returns false without syncing.
        if (strings.remove(key) == null) return false;
        afterChange();
        return true;
    }

    /** Iterate the stored string keys (read-only). */
    public Set<String> getStringKeys() {
        // This is a read-only view that follows later changes to the map.
        return Collections.unmodifiableSet(strings.keySet());
    }

    // --- dialogue position -----------------------------------------------------

    /** The dialogue tree this player is on, if any. */
    public Optional<ResourceLocation> getDialogue() {
        return Optional.ofNullable(dialogue);
    }

    /** The node this player is on within {@link #getDialogue()}, or empty if none. */
    public String getDialogueNode() {
        return dialogueNode;
    }

    /**
     * Records the player as being at {@code node} in {@code dialogue}.
     *
     * @return {@code true} if the recorded position changed
     */
    public boolean setDialogue(ResourceLocation dialogue, String node) {
        // The dialogue argument must be non-null. An identical position is a no-op.
        if (dialogue.equals(this.dialogue) && node.equals(this.dialogueNode)) return false;
        this.dialogue = dialogue;
        this.dialogueNode = node;
        afterChange();
        return true;
    }

    /**
     * Clear the recorded dialogue position.
     *
     * @return {@code true} if the recorded position changed
     */
    public boolean clearDialogue() {
        // A position that is already clear counts as unchanged.
        if (dialogue == null && dialogueNode.isEmpty()) return false;
        dialogue = null;
        dialogueNode = "";
        afterChange();
        return true;
    }

    // --- read-only views -------------------------------------------------------

    public Set<String> getFlags() {
        // These are read-only live views, so every edit goes through the methods that sync.
        return Collections.unmodifiableSet(flags);
    }

    public Set<ResourceLocation> getCompletedQuests() {
        return Collections.unmodifiableSet(completedQuests);
    }

    public Set<ResourceLocation> getActiveQuests() {
        return Collections.unmodifiableSet(activeQuests);
    }

    public Set<ResourceLocation> getFailedQuests() {
        return Collections.unmodifiableSet(failedQuests);
    }

    // --- serialization ---------------------------------------------------------

    @Override
    public CompoundTag serializeNBT(HolderLookup.Provider provider) {
        return toTag();
    }

    @Override
    public void deserializeNBT(HolderLookup.Provider provider, CompoundTag tag) {
        readFrom(tag);
    }

    /**
     * The same tag is used for saving and for network sync, so its keys must match readFrom.
     */
    public CompoundTag toTag() {
        CompoundTag tag = new CompoundTag();

        ListTag flagList = new ListTag();
        // Flags are written in set iteration order, so the list order is not stable between saves.
        for (String flag : flags) flagList.add(StringTag.valueOf(flag));
        tag.put(FLAGS_KEY, flagList);

        CompoundTag counterTag = new CompoundTag();
        counters.forEach(counterTag::putInt);
        tag.put(COUNTERS_KEY, counterTag);

        tag.put(QUESTS_KEY, questList(completedQuests));
        tag.put(ACTIVE_KEY, questList(activeQuests));
        tag.put(FAILED_KEY, questList(failedQuests));

        CompoundTag stringTag = new CompoundTag();
        strings.forEach(stringTag::putString);
        tag.put(STRINGS_KEY, stringTag);

        // The dialogue keys are written only when a dialogue is recorded, so a node without a
        // dialogue is not saved.
        if (dialogue != null) {
            tag.putString(DIALOGUE_KEY, dialogue.toString());
            tag.putString(DIALOGUE_NODE_KEY, dialogueNode);
        }
        return tag;
    }

    private void readFrom(CompoundTag tag) {
        // Everything is cleared first, so reading into an existing instance replaces its state
        // instead of merging.
        flags.clear();
        counters.clear();
        completedQuests.clear();
        activeQuests.clear();
        failedQuests.clear();

        // A missing key, or a list of another element type, reads as empty. A tag lacking a
        // section therefore loads with that section empty.
        ListTag flagList = tag.getList(FLAGS_KEY, Tag.TAG_STRING);
        for (int i = 0; i < flagList.size(); i++) flags.add(flagList.getString(i));

        CompoundTag counterTag = tag.getCompound(COUNTERS_KEY);
        for (String key : counterTag.getAllKeys()) counters.put(key, counterTag.getInt(key));

        readQuests(tag.getList(QUESTS_KEY, Tag.TAG_STRING), completedQuests);
        readQuests(tag.getList(ACTIVE_KEY, Tag.TAG_STRING), activeQuests);
        readQuests(tag.getList(FAILED_KEY, Tag.TAG_STRING), failedQuests);

        strings.clear();
        CompoundTag stringTag = tag.getCompound(STRINGS_KEY);
        for (String key : stringTag.getAllKeys()) strings.put(key, stringTag.getString(key));

        this.dialogue = tag.contains(DIALOGUE_KEY)
                ? ResourceLocation.parse(tag.getString(DIALOGUE_KEY))
                : null;
        // A missing node key reads as an empty string.
        this.dialogueNode = tag.getString(DIALOGUE_NODE_KEY);
    }

    private static ListTag questList(Set<ResourceLocation> quests) {
        ListTag list = new ListTag();
        for (ResourceLocation quest : quests) list.add(StringTag.valueOf(quest.toString()));
        return list;
    }

    private static void readQuests(ListTag list, Set<ResourceLocation> target) {
        for (int i = 0; i < list.size(); i++) {
            // ResourceLocation.parse throws on a malformed id, so one bad entry fails the whole
            // read.
            target.add(ResourceLocation.parse(list.getString(i)));
        }
    }

    /** Push state changes to the owning client if this lives on a server player. */
    private void afterChange() {
        // Client-side and ownerless copies change only locally.
        if (owner instanceof ServerPlayer serverPlayer) {
            serverPlayer.syncData(SQDCLib.STORY_PROGRESS);
        }
    }
}
