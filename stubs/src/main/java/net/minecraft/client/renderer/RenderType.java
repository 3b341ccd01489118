// Stand-in for Minecraft's RenderType: not the real RenderType.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

/** How a batch of vertices is drawn; the stand-in draws nothing, so it holds nothing. */
public final class RenderType {
    public static RenderType entityTranslucent(ResourceLocation texture) {
        return new RenderType();
    }
}
