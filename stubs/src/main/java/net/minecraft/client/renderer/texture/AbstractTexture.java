// Stand-in for Minecraft's AbstractTexture: not the real AbstractTexture.
package net.minecraft.client.renderer.texture;

/** A texture the texture manager can hold under an id. */
public abstract class AbstractTexture {
}
