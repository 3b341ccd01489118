// Stand-in for Minecraft's Component: not the real Component.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

import java.util.List;

/** Chat text: its own content and style, then its siblings. */
public interface Component extends Message, FormattedText {
    static MutableComponent literal(String text) {
        return MutableComponent.literal(text);
    }

    static MutableComponent translatable(String key) {
        return MutableComponent.translatable(key, new Object[0]);
    }

    /** Arguments fill %s and %1$s; a Component argument gives its text. */
    static MutableComponent translatable(String key, Object... args) {
        return MutableComponent.translatable(key, args.clone());
    }

    static MutableComponent empty() {
        return literal("");
    }

    List<Component> getSiblings();

    @Override
    default String getString() {
        return FormattedText.super.getString();
    }
}
