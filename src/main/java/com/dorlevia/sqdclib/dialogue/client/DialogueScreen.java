/*
 * Shows an open dialogue as a screen. Each frame, the panel lays itself out and renders first, the
 * optional input box is then moved to the coordinates the panel has just computed, and only after
 * that are the widgets and any hover tooltip drawn. Clicks are handled in a fixed order: finish
 * the typewriter reveal, then rich-text spans, then the input box, then options. Choosing an
 * option or submitting text sends a payload to the server and closes the screen.
 */
package com.dorlevia.sqdclib.dialogue.client;

import com.dorlevia.sqdclib.dialogue.Dialogues;
import com.dorlevia.sqdclib.dialogue.InputSpec;
import com.dorlevia.sqdclib.dialogue.net.DialogueOpenPayload;
import com.dorlevia.sqdclib.dialogue.net.DialogueSelectPayload;
import com.dorlevia.sqdclib.dialogue.net.DialogueSubmitPayload;

import java.util.Optional;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * Client screen for an open dialogue. Esc sends {@link Dialogues#CLOSE_INDEX} to leave;
 * clicking an option sends its index, and an input box (when the dialogue asks for one)
 * submits its text on Enter.
 */
public class DialogueScreen extends Screen {
    private static final int INPUT_HEIGHT = 18;

    private final DialoguePanel panel;

    @Nullable
    private EditBox inputBox;

    /**
     * A new panel starts at zero revealed characters, and it is typing whenever the payload's text
     * speed is positive.
     */
    public DialogueScreen(DialogueOpenPayload payload) {
        super(Component.empty());
        this.panel = new DialoguePanel(payload);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while the dialogue is open.
        return false;
    }

    @Override
    public boolean shouldCloseOnEsc() {
        // Esc is handled in keyPressed, so the server receives CLOSE_INDEX before the dialogue closes.
        return false;
    }

    @Override
    protected void init() {
        Optional<InputSpec> spec = panel.payload().input();
        // The input box is only built for option-less dialogues; when options exist, clicking an
        // option is the only way to answer.
        if (spec.isEmpty() || !panel.options().isEmpty()) {
            return;
        }
        EditBox box = new EditBox(this.font, 0, 0, 100, INPUT_HEIGHT, Component.empty());
        // Clamped so that a maxLength of 0 or less still allows one character.
        box.setMaxLength(Math.max(1, spec.get().maxLength()));
        spec.get().placeholder().ifPresent(box::setHint);
        // Adding the box as a widget lets super.render draw it and lets the screen route input to
        // it. Initial focus is needed because keyPressed only handles Enter while the box is
        // focused.
        this.inputBox = addRenderableWidget(box);
        setInitialFocus(box);
    }

    private void submit(String value) {
        PacketDistributor.sendToServer(new DialogueSubmitPayload(value));
        this.minecraft.setScreen(null);
    }

    @Override
    public void tick() {
        super.tick();
        // Advances the typewriter once per tick. For example, at speed 2 with 45 characters, 44
        // are shown after 22 ticks and typing ends on tick 23.
        panel.tick();
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The panel draws its own backdrop; super.render would draw this one over the panel.
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Must come first, because it sets the box edges, optionTop and the hovered span that the
        // calls below read.
        panel.render(graphics, this.font, this.width, this.height, mouseX, mouseY);

        if (inputBox != null) {
            inputBox.setX(panel.inputLeft());
            inputBox.setY(panel.inputTop());
            inputBox.setWidth(panel.inputWidth());
        }

        // Draws the widgets, including the input box that was just repositioned.
        super.render(graphics, mouseX, mouseY, partialTick);

        // This is null while typing, since spans are only collected once the text is fully
        // revealed.
        Style hovered = panel.hoveredStyle();
        if (hovered != null) {
            Component tooltip = DialoguePanel.hoverTooltip(hovered);
            if (tooltip != null) {
                graphics.renderTooltip(this.font, tooltip, mouseX, mouseY);
            }
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button != GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            return super.mouseClicked(mouseX, mouseY, button);
        }
        // The first click during the reveal only completes the text, so an early click cannot pick
        // an option.
        if (panel.isTyping()) {
            panel.revealAll();
            return true;
        }
        // Spans are checked before options; handleComponentClicked runs the style's click event.
        DialoguePanel.ClickableSpan span = panel.spanAt(mouseX, mouseY);
        if (span != null) {
            handleComponentClicked(span.style());
            return true;
        }
        if (inputBox != null && inputBox.isMouseOver(mouseX, mouseY)) {
            return super.mouseClicked(mouseX, mouseY, button);
        }
        // Options are rows of OPTION_HEIGHT starting at optionTop; a click at optionTop + 30 gives
        // index 2.
        int index = panel.optionAt(mouseX, mouseY);
        if (index >= 0) {
            PacketDistributor.sendToServer(new DialogueSelectPayload(index));
            this.minecraft.setScreen(null);
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Esc is checked before focus, so it leaves the dialogue even while the input box has
        // focus.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            PacketDistributor.sendToServer(new DialogueSelectPayload(Dialogues.CLOSE_INDEX));
            ClientDialogues.close();
            return true;
        }
        if (inputBox != null && inputBox.isFocused()) {
            if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
                submit(inputBox.getValue());
                return true;
            }
        } else if (panel.isTyping() && keyCode == GLFW.GLFW_KEY_SPACE) {
            panel.revealAll();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

}
