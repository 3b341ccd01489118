/*
 * Client-side listeners that open the quest screen in two ways: a `/story quests` client command
 * and the key mapping from QuestKeyMappings, which is polled every client tick. Both paths create
 * a new QuestScreen, so its cards are rebuilt from the current quest state each time it opens.
 */
package com.dorlevia.sqdclib.quest.client;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.Commands;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;

/** Opens the quest screen: the {@code /story quests} command and the bindable key. */
@EventBusSubscriber(modid = "sqdclib", value = Dist.CLIENT)
public final class QuestClientEvents {

    private QuestClientEvents() {}

    /**
     * Replaces whatever screen is showing. Unlike the key path, it does not check for an open
     * screen or a player first.
     */
    public static void open() {
        Minecraft.getInstance().setScreen(new QuestScreen());
    }

    @SubscribeEvent
    public static void onRegisterClientCommands(RegisterClientCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("story")
                .then(Commands.literal("quests").executes(ctx -> {
                    open();
                    // Returning 1 reports a single success back to the command dispatcher.
                    return 1;
                })));
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // The loop drains every queued press so that none carries over into later ticks. Presses
        // made while a screen is open, or before a player exists, are consumed and dropped.
        while (QuestKeyMappings.OPEN_QUESTS.consumeClick()) {
            if (mc.screen == null && mc.player != null) mc.setScreen(new QuestScreen());
        }
    }
}
