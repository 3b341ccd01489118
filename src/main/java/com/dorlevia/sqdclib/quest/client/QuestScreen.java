/*
 * Builds a list of quest cards from the Quests query API when the screen initializes, then draws
 * them each frame in a vertically scrolled, centered column. buildCards drops undefined, hidden
 * and locked quests, turns the description and each objective check into colored lines, and sorts
 * the cards by status ordinal. render and maxScroll both rely on cardHeight, so the drawn layout
 * and the scroll limit stay in agreement. Objective ticks are captured at init and are not
 * re-evaluated per frame.
 */
package com.dorlevia.sqdclib.quest.client;

import com.dorlevia.sqdclib.quest.QuestDefinition;
import com.dorlevia.sqdclib.quest.QuestObjective;
import com.dorlevia.sqdclib.quest.QuestStatus;
import com.dorlevia.sqdclib.quest.Quests;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * The quest journal: a scrollable list of cards, sorted by status order. Mouse wheel scrolls.
 *
 * <p>Every visible quest that is not locked is shown as a card with its status color,
 * description, and live objective checklist.
 */
public class QuestScreen extends Screen {

    private static final int MARGIN = 30;
    private static final int CARD_PADDING = 10;
    private static final int LINE = 11;
    private static final int CARD_GAP = 8;
    private static final int MAX_WIDTH = 420;
    private static final int BACKGROUND = 0xE0101010;
    private static final int CARD_BACKGROUND = 0x80000000;
    private static final int DESC_COLOR = 0xFF9A9A9A;
    private static final int ACTIVE_COLOR = 0xFFFFD24A;
    private static final int DONE_COLOR = 0xFF7FE07F;
    private static final int FAILED_COLOR = 0xFFFF7F7F;
    private static final int AVAILABLE_COLOR = 0xFFBFBFBF;

    /** A single line of card text and its color. */
    private record Line(Component text, int color) {}

    /**
     * The status is kept only so that buildCards can sort by it.
     */
    private record Card(Component title, int color, List<Line> lines, QuestStatus status) {}

    private final List<Card> cards = new ArrayList<>();
    /**
     * Pixel offset subtracted from every card's y position. mouseScrolled keeps it within 0 to
     * maxScroll().
     */
    private int scroll;

    public QuestScreen() {
        super(Component.translatable("sqdclib.quest.title"));
    }

    @Override
    protected void init() {
        // init runs on open and again on resize. buildCards clears the list first, so a resize
        // rebuilds the cards instead of duplicating them.
        buildCards();
    }

    private void buildCards() {
        cards.clear();
        LocalPlayer player = minecraft == null ? null : minecraft.player;
        if (player == null) return;

        for (ResourceLocation id : Quests.allIds(player)) {
            Optional<QuestDefinition> defOpt = Quests.definition(player, id);
            if (defOpt.isEmpty() || !Quests.isVisible(player, id)) continue;
            QuestStatus status = Quests.status(player, id);
            if (status == QuestStatus.LOCKED) {
                continue;
            }
            QuestDefinition def = defOpt.get();
            List<Line> lines = new ArrayList<>();
            def.description().ifPresent(desc -> lines.add(new Line(desc, DESC_COLOR)));
            for (QuestObjective obj : def.objectives()) {
                boolean done = obj.done().test(player);
                Component marker = Component.literal(done ? "[x] " : "[ ] ")
                        .append(Quests.objectiveTitle(player, obj));
                lines.add(new Line(marker, done ? DONE_COLOR : ACTIVE_COLOR));
            }
            cards.add(new Card(def.title(), colorFor(status), lines, status));
        }
        // List.sort is stable, so quests with equal status keep the order that Quests.allIds
        // returned.
        cards.sort(Comparator.comparingInt(c -> c.status().ordinal()));
    }

    private static int colorFor(QuestStatus status) {
        return switch (status) {
            case ACTIVE -> ACTIVE_COLOR;
            case COMPLETED -> DONE_COLOR;
            case FAILED -> FAILED_COLOR;
            default -> AVAILABLE_COLOR;
        };
    }

    private static int cardHeight(Card card) {
        // One title line plus one line per entry. For example, a card with a description and two
        // objectives is 10*2 + 11*3 = 53 pixels tall.
        return CARD_PADDING * 2 + LINE * (1 + card.lines().size());
    }

    private int maxScroll() {
        int total = MARGIN * 2;
        for (Card card : cards) total += cardHeight(card) + CARD_GAP;
        // Compares the content height, including top and bottom margins, against the screen. With
        // a screen 240 tall and 300 of content, the limit is 60; content that fits gives 0.
        return Math.max(0, total - height);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The base render draws the screen's background, so it goes first, beneath the journal.
        super.render(g, mouseX, mouseY, partialTick);
        g.fill(0, 0, width, height, BACKGROUND);
        // Cards are at most 420 wide and shrink to leave a 30-pixel margin on each side. x centers
        // that width.
        int cardWidth = Math.min(MAX_WIDTH, width - MARGIN * 2);
        int x = (width - cardWidth) / 2;
        int y = MARGIN - scroll;

        if (cards.isEmpty()) {
            g.drawCenteredString(font, Component.translatable("sqdclib.quest.empty"),
                    width / 2, height / 2, DESC_COLOR);
        }

        for (Card card : cards) {
            int h = cardHeight(card);
            // Only cards that overlap the band between the top and bottom margins are drawn.
            // Skipped cards still advance y, so the positions of later cards stay correct.
            if (y + h >= MARGIN && y <= height - MARGIN) renderCard(g, card, x, y, cardWidth);
            y += h + CARD_GAP;
        }

        // The title is drawn last so it stays on top of any card scrolled up into the header area.
        g.drawCenteredString(font, this.title, width / 2, 15, 0xFFFFFFFF);
    }

    private void renderCard(GuiGraphics g, Card card, int x, int y, int w) {
        g.fill(x, y, x + w, y + cardHeight(card), CARD_BACKGROUND);
        int ty = y + CARD_PADDING;
        g.drawString(font, card.title(), x + CARD_PADDING, ty, card.color(), true);
        ty += LINE;
        for (Line line : card.lines()) {
            g.drawString(font, line.text(), x + CARD_PADDING + 4, ty, line.color(), true);
            ty += LINE;
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // One wheel notch (scrollY 1) moves 22 pixels, and a positive scrollY scrolls toward the
        // top. The value is clamped before the cast, so it never leaves the valid range.
        scroll = (int) Math.max(0, Math.min(maxScroll(), scroll - scrollY * LINE * 2));
        return true;
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a singleplayer game running while the journal is open.
        return false;
    }
}
