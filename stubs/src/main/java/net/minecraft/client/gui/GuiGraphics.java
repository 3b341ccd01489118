// Stand-in for Minecraft's GuiGraphics: not the real GuiGraphics.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

/**
 * Records what is drawn, one printable line per operation, for the console to print. The pose's
 * translation and scale apply to the position of text.
 */
public class GuiGraphics {
    private final int width;
    private final int height;
    private final PoseStack pose = new PoseStack();
    private final List<String> recorded = new ArrayList<>();

    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public PoseStack pose() {
        return pose;
    }

    /** One line per drawing operation, in drawing order. */
    public List<String> recorded() {
        return Collections.unmodifiableList(recorded);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        recorded.add(String.format("fill %d,%d %dx%d color %s",
                Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1), hex(color)));
    }

    public void drawString(Font font, String text, int x, int y, int color) {
        text(text, x, y, color);
    }

    public void drawString(Font font, Component text, int x, int y, int color) {
        text(text.getString(), x, y, color);
    }

    /**
     * The drop-shadow flag is ignored here, unlike Minecraft, which draws a shadow under the text
     * when the flag is true.
     */
    public void drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        text(text.getString(), x, y, color);
    }

    public void drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        text(text.getString(), x, y, color);
    }

    /** Draws the text with its middle at x. */
    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        text(text.getString(), x - font.width(text) / 2, y, color);
    }

    /**
     * Only the texture, position and size are recorded here, while u, v and the texture size are
     * ignored; Minecraft uses them to pick the part of the texture to draw.
     */
    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
            int textureWidth, int textureHeight) {
        recorded.add(String.format("blit %s at %d,%d %dx%d", texture, x, y, width, height));
    }

    public void renderTooltip(Font font, Component text, int x, int y) {
        recorded.add(String.format("tooltip \"%s\" at %d,%d", text.getString(), x, y));
    }

    private void text(String text, int x, int y, int color) {
        float[] at = pose.apply(x, y, 0);
        float scale = pose.scale();
        String scaled = Math.abs(scale - 1) < 1.0E-4F ? "" : String.format(Locale.ROOT, " scale %.2f", scale);
        recorded.add(String.format("text \"%s\" at %d,%d color %s%s",
                text, Math.round(at[0]), Math.round(at[1]), hex(color), scaled));
    }

    private static String hex(int color) {
        return String.format("#%08X", color);
    }
}
