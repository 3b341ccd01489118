// Stand-in for Minecraft's BuiltInRegistries: not the real BuiltInRegistries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public final class BuiltInRegistries {
    /** A few vanilla sound events. */
    public static final Registry<SoundEvent> SOUND_EVENT = new Registry<>(Registries.SOUND_EVENT);

    static {
        for (String id : new String[] {"music.game", "music.menu", "ui.button.click"}) {
            ResourceLocation location = ResourceLocation.withDefaultNamespace(id);
            SOUND_EVENT.register(location, new SoundEvent(location));
        }
    }
}
