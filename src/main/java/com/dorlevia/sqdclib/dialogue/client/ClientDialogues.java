package com.dorlevia.sqdclib.dialogue.client;

import com.dorlevia.sqdclib.dialogue.DialogueMode;
import com.dorlevia.sqdclib.dialogue.Dialogues;
import com.dorlevia.sqdclib.dialogue.net.DialogueOpenPayload;
import com.dorlevia.sqdclib.dialogue.net.DialogueSelectPayload;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * The dialogue open on this client. Each node arrives as a {@link DialogueOpenPayload} and is shown
 * one of two ways: as a {@link DialogueScreen} when it asks for a typed reply or belongs to a
 * cinematic dialogue, otherwise as a {@link DialoguePanel} on the HUD, answered with keys 1 to 9 and
 * Esc while the player keeps control. Never both at once.
 */
public final class ClientDialogues {

    /** The HUD panel, or null when no ambient node is showing. */
    @Nullable
    private static DialoguePanel panel;

    /**
     * Set once an option of the panel has been picked. The panel stays up until the server answers
     * with the next node or a close, so nothing flickers between nodes. Further option keys are
     * ignored meanwhile: the server would apply them to a node the player has not seen yet.
     */
    private static boolean answered;

    private ClientDialogues() {
    }

    /** Shows a node sent by the server, replacing whatever dialogue node was showing. */
    public static void open(DialogueOpenPayload payload) {
        Minecraft minecraft = Minecraft.getInstance();
        answered = false;
        if (usesScreen(payload)) {
            panel = null;
            // setScreen removes an older DialogueScreen itself, so screen nodes just replace each
            // other.
            minecraft.setScreen(new DialogueScreen(payload));
        } else {
            closeScreen(minecraft);
            panel = new DialoguePanel(payload);
        }
    }

    /** Drops the HUD panel and closes an open {@link DialogueScreen}. */
    public static void close() {
        panel = null;
        answered = false;
        closeScreen(Minecraft.getInstance());
    }

    /** The node showing on the HUD, or null when none is (a screen node is not a panel). */
    @Nullable
    public static DialoguePanel panel() {
        return panel;
    }

    /** Advances the panel's typewriter; the screen ticks its own panel. */
    public static void tick() {
        // No close packet follows a disconnect, so without a player the panel is dropped here.
        // Otherwise it, and its movement lock, would carry over into the next world.
        if (Minecraft.getInstance().player == null) {
            panel = null;
            answered = false;
            return;
        }
        if (panel != null) {
            panel.tick();
        }
    }

    /**
     * Sends the player's pick of option {@code index} from the panel, or
     * {@link Dialogues#CLOSE_INDEX} to leave.
     */
    public static void select(int index) {
        // Leaving always goes through, even while a pick is unanswered, so the server stops the
        // dialogue instead of sending the next node after the panel was closed.
        if (index != Dialogues.CLOSE_INDEX) {
            if (panel == null || answered) {
                return;
            }
            answered = true;
        }
        PacketDistributor.sendToServer(new DialogueSelectPayload(index));
    }

    /**
     * Whether movement input should be cleared: only for a HUD panel whose dialogue asks for it,
     * because an open screen already keeps movement keys from reaching the player.
     */
    public static boolean lockMovement() {
        return panel != null && panel.payload().lockMovement();
    }

    private static boolean usesScreen(DialogueOpenPayload payload) {
        // The same test DialogueScreen.init uses for its input box: options take precedence over
        // an input, and choosing options works on the HUD.
        boolean asksForInput = payload.input().isPresent() && payload.options().isEmpty();
        return asksForInput || payload.mode() == DialogueMode.CINEMATIC;
    }

    private static void closeScreen(Minecraft minecraft) {
        // Only a dialogue screen is closed; an inventory or chat the player opened stays open.
        if (minecraft.screen instanceof DialogueScreen) {
            minecraft.setScreen(null);
        }
    }
}
