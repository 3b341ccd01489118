/*
 * Names three vertical positions for the dialogue panel, each serialized by its lowercase constant
 * name, such as "center".
 */
package com.dorlevia.sqdclib.dialogue;

import com.mojang.serialization.Codec;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

/**
 * Vertical placement of the dialogue panel on screen.
 */
public enum DialoguePlacement implements StringRepresentable {
    BOTTOM,
    CENTER,
    TOP;

    public static final Codec<DialoguePlacement> CODEC = StringRepresentable.fromEnum(DialoguePlacement::values);

    @Override
    public String getSerializedName() {
        // Locale.ROOT keeps the case mapping the same in every locale.
        return this.name().toLowerCase(Locale.ROOT);
    }
}
