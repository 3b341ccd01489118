// Stand-in for Minecraft's DynamicTexture: not the real DynamicTexture.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

/** A texture drawn from an image in memory that can be replaced and uploaded again. */
public class DynamicTexture extends AbstractTexture {
    public DynamicTexture(NativeImage pixels) {
    }

    public void setPixels(NativeImage pixels) {
    }

    /** There is no graphics card here, so an upload does nothing. */
    public void upload() {
    }
}
