package com.dorlevia.sqdclib.storystate;

import com.dorlevia.sqdclib.storystate.event.StoryFlagChangedEvent;
import com.dorlevia.sqdclib.storystate.event.StoryPhaseChangedEvent;
import com.dorlevia.sqdclib.storystate.net.WorldStatePayload;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/** World-wide story state shared by all players &mdash; a true singleton stored in the overworld data storage. */
public final class WorldState extends SavedData {

    /** The id of the underlying {@link SavedData} object. */
    public static final String DATA_ID = "sqdclib_story_state";
    /** The phase value meaning "not in any phase". */
    public static final String EMPTY_PHASE = "";

    private static final String FLAGS_KEY = "flags";
    private static final String PHASE_KEY = "phase";

    /**
     * One shared mirror with no server; every mutator throws on it, so client code can only read
     * what the last sync delivered.
     */
    private static final WorldState CLIENT_MIRROR = new WorldState(null);

    private final @Nullable MinecraftServer server;
    private final Set<String> flags = new HashSet<>();
    private String phase = EMPTY_PHASE;

    private WorldState(@Nullable MinecraftServer server) {
        this.server = server;
    }

    /** The {@link WorldState} for the given level; a read-only client mirror on the client side. */
    public static WorldState get(Level level) {
        // Any non-server level, meaning client levels, gets the mirror instead of saved data.
        return level instanceof ServerLevel server ? get(server.getServer()) : CLIENT_MIRROR;
    }

    /** The {@link WorldState} for the given server. */
    public static WorldState get(MinecraftServer server) {
        Objects.requireNonNull(server, "server");
        // Always stored in the overworld's data storage, so every dimension sees the same
        // instance; the first call creates an empty state or loads the saved tag.
        return server.overworld().getDataStorage()
                .computeIfAbsent(new SavedData.Factory<>(() -> new WorldState(server), (tag, registries) -> fromTag(server, tag)), DATA_ID);
    }

    /** Replaces the client mirror's contents from a server snapshot. Call on the client after a sync packet. */
    public static void applyClientSnapshot(CompoundTag tag) {
        // Replaces rather than merges, because readFrom clears the flags first.
        CLIENT_MIRROR.readFrom(tag);
    }

    /** True if the named flag is set. */
    public boolean hasFlag(String flag) {
        return flags.contains(flag);
    }

    /** Alias of {@link #hasFlag(String)}. */
    public boolean getFlag(String flag) {
        return flags.contains(flag);
    }

    /** Sets the named flag, returning true if it was not already set. Fires {@link StoryFlagChangedEvent}. */
    public boolean setFlag(String flag) {
        return setFlag(flag, true);
    }

    /** Sets or clears the named flag, returning true if its state changed. Fires {@link StoryFlagChangedEvent}. */
    public boolean setFlag(String flag, boolean value) {
        requireServer();
        // Setting an already-set flag, or clearing an absent one, changes nothing: no save, no
        // sync, no event.
        boolean changed = value ? flags.add(flag) : flags.remove(flag);
        if (changed) {
            afterChange();
            // The old value is always !value here, since a change means the flag flipped. The
            // event is posted after the save mark and sync.
            NeoForge.EVENT_BUS.post(StoryFlagChangedEvent.world(server.overworld(), flag, !value, value));
        }
        return changed;
    }

    /** All currently set flags, unmodifiable. */
    public Set<String> getFlags() {
        return Collections.unmodifiableSet(flags);
    }

    /** The current phase, or {@link #EMPTY_PHASE} if none. */
    public String getPhase() {
        return phase;
    }

    /** Sets the current phase, returning true if it changed. Fires {@link StoryPhaseChangedEvent}. Use {@link #EMPTY_PHASE} to clear. */
    public boolean setPhase(String newPhase) {
        requireServer();
        // Null is treated as clearing the phase.
        String target = newPhase == null ? EMPTY_PHASE : newPhase;
        if (Objects.equals(phase, target)) {
            return false;
        }
        String old = phase;
        phase = target;
        // The phase is assigned before saving and syncing, so the snapshot and event listeners see
        // the new value.
        afterChange();
        NeoForge.EVENT_BUS.post(new StoryPhaseChangedEvent(server.overworld(), old, target));
        return true;
    }

    /** True if this is the live server-side state rather than a read-only client mirror. */
    public boolean isServerSide() {
        return server != null;
    }

    /** A serializable snapshot of the current state &mdash; the same form used for {@link WorldStatePayload}. */
    public CompoundTag snapshot() {
        // Same shape on disk and on the wire. Flag order follows the HashSet and is not stable.
        CompoundTag tag = new CompoundTag();
        ListTag list = new ListTag();
        for (String flag : flags) {
            list.add(StringTag.valueOf(flag));
        }
        tag.put(FLAGS_KEY, list);
        tag.putString(PHASE_KEY, phase);
        return tag;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        // The supplied tag is ignored; a fresh snapshot is returned.
        return snapshot();
    }

    private static WorldState fromTag(MinecraftServer server, CompoundTag tag) {
        WorldState state = new WorldState(server);
        state.readFrom(tag);
        return state;
    }

    private void readFrom(CompoundTag tag) {
        flags.clear();
        // A missing key yields an empty list and a missing phase yields "", so an old or empty tag
        // loads as no flags and EMPTY_PHASE.
        ListTag list = tag.getList(FLAGS_KEY, Tag.TAG_STRING);
        for (int i = 0; i < list.size(); i++) {
            flags.add(list.getString(i));
        }
        phase = tag.getString(PHASE_KEY);
    }

    private void afterChange() {
        setDirty();
        // Every change sends the full state to all players, not a delta.
        PacketDistributor.sendToAllPlayers(new WorldStatePayload(snapshot()));
    }

    private void requireServer() {
        if (server == null) {
            throw new UnsupportedOperationException("WorldState is read-only on the client");
        }
    }
}
