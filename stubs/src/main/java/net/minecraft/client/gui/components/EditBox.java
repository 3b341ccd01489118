// Stand-in for Minecraft's EditBox: not the real EditBox.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/** A one-line text field. Typing appends at the end and Backspace deletes the last character. */
public class EditBox extends AbstractWidget {
    private static final int BORDER_COLOR = 0xFFA0A0A0;
    private static final int FOCUSED_BORDER_COLOR = 0xFFFFFFFF;
    private static final int INSIDE_COLOR = 0xFF000000;
    private static final int TEXT_COLOR = 0xFFE0E0E0;
    private static final int HINT_COLOR = 0xFF707070;

    private final Font font;
    private String value = "";
    private int maxLength = 32;
    @Nullable
    private Component hint;

    /** The message would name the box for narration; the stand-in does not use it. */
    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height);
        this.font = font;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
        }
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        // Control characters and the formatting sign are not typed.
        if (!isFocused() || codePoint < ' ' || codePoint == 127 || codePoint == '\u00a7') {
            return false;
        }
        if (value.length() < maxLength) {
            value += codePoint;
        }
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!isFocused() || keyCode != GLFW.GLFW_KEY_BACKSPACE) {
            return false;
        }
        if (!value.isEmpty()) {
            value = value.substring(0, value.length() - 1);
        }
        return true;
    }

    /** A bordered box (white border when focused), then the value, or the hint when empty. */
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int x = getX();
        int y = getY();
        graphics.fill(x, y, x + getWidth(), y + getHeight(), isFocused() ? FOCUSED_BORDER_COLOR : BORDER_COLOR);
        graphics.fill(x + 1, y + 1, x + getWidth() - 1, y + getHeight() - 1, INSIDE_COLOR);
        int textY = y + (getHeight() - 8) / 2;
        if (!value.isEmpty()) {
            graphics.drawString(font, value, x + 4, textY, TEXT_COLOR);
        } else if (hint != null) {
            graphics.drawString(font, hint, x + 4, textY, HINT_COLOR);
        }
    }
}
