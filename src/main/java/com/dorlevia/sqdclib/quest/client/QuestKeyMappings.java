/*
 * Declares the key mapping that QuestClientEvents polls each tick and registers it on the mod bus
 * during key-mapping registration. The press checks in QuestClientEvents rely on this registration
 * having run.
 */
package com.dorlevia.sqdclib.quest.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

/** Client keybind for opening the quest screen (default J). */
@EventBusSubscriber(modid = "sqdclib", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class QuestKeyMappings {

    /**
     * The two strings are translation keys for the mapping's name and its controls category. The
     * default binding is a keyboard key matched by keysym.
     */
    public static final KeyMapping OPEN_QUESTS = new KeyMapping(
            "key.sqdclib.quests", InputConstants.Type.KEYSYM, InputConstants.KEY_J,
            "key.categories.sqdclib");

    private QuestKeyMappings() {}

    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(OPEN_QUESTS);
    }
}
