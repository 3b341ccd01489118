package com.dorlevia.sqdclib.storystate;

import com.mojang.serialization.Codec;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

/** Which store a flag check reads: player-bound, world-wide, or either. */
public enum FlagScope implements StringRepresentable {
    PLAYER,
    WORLD,
    ANY;

    public static final Codec<FlagScope> CODEC = StringRepresentable.fromEnum(FlagScope::values);

    @Override
    public String getSerializedName() {
        // Serialized names are the lowercased constant names. Locale.ROOT keeps them independent
        // of the system locale. Renaming a constant changes its stored name.
        return name().toLowerCase(Locale.ROOT);
    }
}
