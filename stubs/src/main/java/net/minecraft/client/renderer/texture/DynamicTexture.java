// Stand-in for Minecraft's DynamicTexture: not the real DynamicTexture.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import org.jetbrains.annotations.Nullable;

/** A texture drawn from an image in memory that can be replaced and uploaded again. */
public class DynamicTexture extends AbstractTexture {
    @Nullable
    private NativeImage pixels;

    public DynamicTexture(NativeImage pixels) {
        this.pixels = pixels;
    }

    public void setPixels(NativeImage pixels) {
        this.pixels = pixels;
    }

    /** There is no graphics card here, so an upload does nothing. */
    public void upload() {
    }

    @Nullable
    public NativeImage getPixels() {
        return pixels;
    }
}
