// Stand-in for Minecraft's TextureManager: not the real TextureManager.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

/** Textures by id; there is no graphics card here, so registering one keeps nothing. */
public class TextureManager {
    public void register(ResourceLocation id, AbstractTexture texture) {
    }
}
