package com.dorlevia.sqdclib.storystate.action;

import com.mojang.serialization.MapCodec;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Registry for third-party {@link StoryAction}s, so another mod can add its own action {@code type}. Register a
 * {@link MapCodec} for the action; once registered the action participates in serialisation and dispatch like any
 * built-in. Registered types are looked up before the built-in ones.
 */
public final class StoryActions {

    /**
     * Insertion order is kept so registered() lists types in registration order; registering an id
     * again replaces its codec.
     */
    private static final Map<ResourceLocation, MapCodec<? extends StoryAction>> CUSTOM = new LinkedHashMap<>();

    private StoryActions() {
    }

    /**
     * Registers a third-party {@link StoryAction} codec under a custom action {@code type} id.
     *
     * @param type the action's {@code type} id (must match the {@code type} the action's {@code type()} returns)
     * @param codec the codec for the action's payload (its fields, without the {@code type} discriminator)
     */
    public static <T extends StoryAction> void register(ResourceLocation type, MapCodec<T> codec) {
        CUSTOM.put(type, codec);
    }

    /** The action {@code type} ids currently registered, unmodifiable. */
    public static Set<ResourceLocation> registered() {
        return Collections.unmodifiableSet(CUSTOM.keySet());
    }

    /** The registered codec for {@code type}, or {@code null} if it is not a registered custom action. */
    static @Nullable MapCodec<? extends StoryAction> lookup(String type) {
        // Strings that are not valid resource locations return null, so the built-in switch
        // handles them.
        ResourceLocation id = ResourceLocation.tryParse(type);
        return id == null ? null : CUSTOM.get(id);
    }
}
