/*
 * Names the two presentation modes a dialogue can use, each read from and written to data by its
 * lowercase constant name.
 */
package com.dorlevia.sqdclib.dialogue;

import com.mojang.serialization.Codec;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

/** How a {@link DialogueDefinition} is presented. */
public enum DialogueMode implements StringRepresentable {
    AMBIENT,
    CINEMATIC;

    public static final Codec<DialogueMode> CODEC = StringRepresentable.fromEnum(DialogueMode::values);

    @Override
    public String getSerializedName() {
        // Locale.ROOT keeps the lowercasing locale-independent.
        return this.name().toLowerCase(Locale.ROOT);
    }
}
