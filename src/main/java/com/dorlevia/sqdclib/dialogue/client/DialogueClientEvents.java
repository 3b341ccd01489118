package com.dorlevia.sqdclib.dialogue.client;

import com.dorlevia.sqdclib.client.ClientInputLock;
import com.dorlevia.sqdclib.dialogue.Dialogues;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;

import org.lwjgl.glfw.GLFW;

/**
 * Client-only listeners that connect the open dialogue to movement input, the client tick, the HUD
 * layer list and raw key presses.
 */
@EventBusSubscriber(modid = "sqdclib", value = Dist.CLIENT)
public final class DialogueClientEvents {

    @SubscribeEvent
    public static void onMovementInput(MovementInputUpdateEvent event) {
        // While the open dialogue asks for it, this tick's movement input is cleared so the player
        // stays in place.
        if (ClientDialogues.lockMovement()) {
            ClientInputLock.clear(event.getInput());
        }
    }

    /** Whether a screen (chat, the journal, a menu) was open at the end of the last client tick. */
    private static boolean screenWasOpen;

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onClientTick(ClientTickEvent.Post event) {
        ClientDialogues.tick();
        // Noted last, once other listeners have opened their screens for this tick.
        screenWasOpen = Minecraft.getInstance().screen != null;
    }

    @SubscribeEvent
    public static void onKey(InputEvent.Key event) {
        // Only the initial press counts, so holding a key never repeats a selection.
        if (event.getAction() != GLFW.GLFW_PRESS) {
            return;
        }
        DialoguePanel panel = ClientDialogues.panel();
        // Keys typed into another screen, and the Esc that closes it, belong to that screen.
        if (panel == null || screenWasOpen || Minecraft.getInstance().screen != null) {
            return;
        }
        if (event.getKey() == GLFW.GLFW_KEY_ESCAPE) {
            // Esc reports CLOSE_INDEX, the same "leave" index the screen sends, before closing.
            ClientDialogues.select(Dialogues.CLOSE_INDEX);
            ClientDialogues.close();
            return;
        }
        // GLFW codes for keys 1 to 9 are consecutive, so key 1 picks option 0 and key 3 picks
        // option 2.
        int index = event.getKey() - GLFW.GLFW_KEY_1;
        if (index >= 0 && index < panel.options().size()) {
            ClientDialogues.select(index);
        }
    }

    /** RegisterGuiLayersEvent is posted on the mod bus, so its listener lives on a mod-bus subscriber. */
    @EventBusSubscriber(modid = "sqdclib", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
    public static final class ModBusEvents {

        @SubscribeEvent
        public static void onRegisterGuiLayers(RegisterGuiLayersEvent event) {
            event.registerAboveAll(
                    ResourceLocation.fromNamespaceAndPath("sqdclib", "dialogue_overlay"),
                    DialogueOverlay::render);
        }

        private ModBusEvents() {
        }
    }

    private DialogueClientEvents() {
    }
}
