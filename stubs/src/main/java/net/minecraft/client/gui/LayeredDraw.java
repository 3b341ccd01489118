// Stand-in for Minecraft's LayeredDraw: not the real LayeredDraw.
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;

/** The HUD is drawn as a stack of layers. */
public final class LayeredDraw {
    @FunctionalInterface
    public interface Layer {
        void render(GuiGraphics graphics, DeltaTracker deltaTracker);
    }
}
