/*
 * Draws the open client dialogue, when there is one, as a HUD layer; DialogueClientEvents
 * registers this render method above all other layers.
 */
package com.dorlevia.sqdclib.dialogue.client;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public final class DialogueOverlay {

    public static void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        DialoguePanel panel = ClientDialogues.panel();
        if (panel == null) {
            return;
        }
        // Mouse coordinates of -1 tell the panel that nothing is hovered, so the HUD never
        // highlights options or spans.
        panel.render(graphics, Minecraft.getInstance().font,
                graphics.guiWidth(), graphics.guiHeight(), -1, -1);
    }

    private DialogueOverlay() {
    }
}
