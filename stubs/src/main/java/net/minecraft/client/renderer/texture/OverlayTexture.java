// Stand-in for Minecraft's OverlayTexture: not the real OverlayTexture.
package net.minecraft.client.renderer.texture;

/** The tint a model can be drawn with (for example red when hurt). */
public final class OverlayTexture {
    /** No tint. */
    public static final int NO_OVERLAY = 0;
}
