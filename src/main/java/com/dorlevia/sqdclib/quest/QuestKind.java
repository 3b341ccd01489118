package com.dorlevia.sqdclib.quest;

import com.mojang.serialization.Codec;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

/**
 * The broad quest category, serialized by its lower-case name. The quest
 * logic attaches no rules to it.
 */
public enum QuestKind implements StringRepresentable {
    MAIN,
    SIDE;

    public static final Codec<QuestKind> CODEC =
            StringRepresentable.fromEnum(QuestKind::values);

    @Override
    public String getSerializedName() {
        // Locale.ROOT keeps the names stable ("main", "side") whatever the system locale. The
        // codec matches these exact strings, so renaming a constant changes the accepted JSON
        // value.
        return name().toLowerCase(Locale.ROOT);
    }
}
