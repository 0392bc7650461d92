/*
 * Shows a full-screen card where the player steps through WelridorProfile.RACES with arrow
 * buttons, sees a preview and per-race stats, and continues to CharacterCustomizationScreen with
 * the chosen race name. The selected index belongs to each screen but is mirrored into a static
 * field, so a later instance opens on the last race shown; the very first default is the index of
 * "Human". The card layout is computed from the screen size in both the button setup and the
 * render pass, so the two formulas must stay identical. Race texts come from switches over the
 * race name.
 */
package com.welridor.basicmenumod.client;

import com.welridor.basicmenumod.network.WelridorNetwork;
import com.welridor.basicmenumod.network.ServerboundCreateProfilePacket;
import com.welridor.basicmenumod.profile.WelridorProfile;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

/**
 * Race selection screen shown before a profile is created.
 */
public class CharacterCreationScreen extends Screen {
    /**
     * ARGB colours with alpha in the top byte; the 0xC8 and 0xF0 alphas leave the shade and panels
     * slightly see-through.
     */
    private static final int SHADE = 0xC8000000;
    private static final int BACKGROUND = 0xF00A1B26;
    private static final int PANEL = 0xF0102030;
    private static final int PANEL_DARK = 0xF0061018;
    private static final int FRAME = 0xFF5F7183;
    private static final int FRAME_DARK = 0xFF111820;
    private static final int TEXT = 0xFFEAF6FF;
    private static final int MUTED = 0xFFB8C4CC;
    private static final int GOLD = 0xFFFFECA0;
    private static final int CYAN = 0xFF35D9FF;
    private static final int RED = 0xFFFF5555;

    private final String defaultName;
    /**
     * Static, so it outlives each screen; set once when the class is initialised, from
     * findDefaultRace.
     */
    private static int lastSelectedRace = findDefaultRace();
    /**
     * Each new screen starts on the race chosen in the previous one.
     */
    private int selectedRace = lastSelectedRace;
    private Button previousButton;
    private Button nextButton;
    private Button selectButton;

    public CharacterCreationScreen(String defaultName) {
        super(Component.m_237113_("Race Selection"));
        // Null or blank names become a placeholder, so the customization step is never handed an
        // empty name from here.
        this.defaultName = defaultName == null || defaultName.isBlank() ? "Unawakened Soul" : defaultName;
    }

    @Override
    protected void m_7856_() {
        // Card is at most 500x310 and otherwise leaves 16 px per side and 17 px above and below.
        // For example, a 400 px wide screen gives cardWidth 368 and left 16. This must match the
        // render method, or the buttons drift off the card.
        int cardWidth = Math.min(500, this.f_96543_ - 32);
        int cardHeight = Math.min(310, this.f_96544_ - 34);
        int left = (this.f_96543_ - cardWidth) / 2;
        int top = (this.f_96544_ - cardHeight) / 2;

        // The arrows pass -1 and +1; wrapping past either end is handled in cycleRace.
        previousButton = this.m_142416_(Button.m_253074_(Component.m_237113_("<"), button -> cycleRace(-1))
                .m_252987_(left + 14, top + 14, 30, 22)
                .m_253136_());
        nextButton = this.m_142416_(Button.m_253074_(Component.m_237113_(">"), button -> cycleRace(1))
                .m_252987_(left + cardWidth - 44, top + 14, 30, 22)
                .m_253136_());
        selectButton = this.m_142416_(Button.m_253074_(Component.m_237113_("Continue"), button -> {
            // Deactivating the button first stops a repeated click from opening a second
            // customization screen with the same race.
            button.f_93623_ = false;
            Minecraft.m_91087_().m_91152_(new CharacterCustomizationScreen(defaultName, selectedRacePayload()));
            button.m_93666_(Component.m_237113_("Creating..."));
        })
                .m_252987_(left + cardWidth - 136, top + cardHeight - 34, 112, 22)
                .m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Drawing order matters: background, a shade over the whole screen, then the card and its
        // panels.
        this.m_280273_(guiGraphics);
        guiGraphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, SHADE);

        int cardWidth = Math.min(500, this.f_96543_ - 32);
        int cardHeight = Math.min(310, this.f_96544_ - 34);
        int left = (this.f_96543_ - cardWidth) / 2;
        int top = (this.f_96544_ - cardHeight) / 2;
        int right = left + cardWidth;
        int bottom = top + cardHeight;
        // cycleRace keeps selectedRace inside the array bounds, so this lookup stays in range
        // after any number of clicks.
        String race = WelridorProfile.RACES[selectedRace];

        fillCard(guiGraphics, left, top, right, bottom);
        guiGraphics.m_280137_(this.f_96547_, race.toUpperCase(Locale.ROOT), left + cardWidth / 2, top + 20, TEXT);
        guiGraphics.m_280056_(this.f_96547_, "REVIVAL CHARACTER CREATION", left + 18, top - 14, GOLD, false);
        guiGraphics.m_280056_(this.f_96547_, "STEP 1 / 2 - ORIGIN", left + 20, top + 44, CYAN, false);

        int previewLeft = left + 16;
        int previewTop = top + 72;
        int previewWidth = 160;
        // The preview runs from 72 px below the card top to 44 px above its bottom, so a 310 px
        // card gives a 194 px preview.
        int previewHeight = bottom - previewTop - 44;
        drawPreview(guiGraphics, previewLeft, previewTop, previewWidth, previewHeight, race, mouseX, mouseY);

        // The info panel starts 14 px right of the 160 px preview and ends 14 px inside the card
        // edge.
        int infoLeft = previewLeft + previewWidth + 14;
        int infoRight = right - 14;
        int infoTop = top + 72;
        drawInfo(guiGraphics, race, infoLeft, infoTop, infoRight, bottom - 16);

        // Widgets are drawn after the panels so the panels do not cover the buttons; the text and
        // dots below are drawn over everything.
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.m_280056_(this.f_96547_, "Name: " + ("Hollow".equals(race) ? "[...]" : "random on birth"),
                left + 170, top + 44, MUTED, false);
        drawRaceDots(guiGraphics, left + 20, bottom - 28);
    }

    private void cycleRace(int direction) {
        // floorMod keeps the result non-negative, so with, say, 5 races, stepping back from 0
        // gives floorMod(-1, 5) = 4 instead of -1.
        selectedRace = Math.floorMod(selectedRace + direction, WelridorProfile.RACES.length);
        // Saved statically so the next screen instance reopens on this race.
        lastSelectedRace = selectedRace;
    }

    private void fillCard(GuiGraphics guiGraphics, int left, int top, int right, int bottom) {
        // Three nested fills, each 3 px inside the last, make an outer edge, a frame and the
        // background. The inner panel starts 58 px down, below the title rows, and has a 2 px
        // accent strip along its top.
        guiGraphics.m_280509_(left, top, right, bottom, FRAME_DARK);
        guiGraphics.m_280509_(left + 3, top + 3, right - 3, bottom - 3, FRAME);
        guiGraphics.m_280509_(left + 6, top + 6, right - 6, bottom - 6, BACKGROUND);
        guiGraphics.m_280509_(left + 10, top + 58, right - 10, bottom - 10, PANEL);
        guiGraphics.m_280509_(left + 11, top + 59, right - 11, top + 61, 0xFF1C3346);
    }

    private void drawPreview(GuiGraphics guiGraphics, int x, int y, int width, int height,
                             String race, int mouseX, int mouseY) {
        guiGraphics.m_280509_(x, y, x + width, y + height, FRAME_DARK);
        guiGraphics.m_280509_(x + 2, y + 2, x + width - 2, y + height - 2, PANEL_DARK);
        guiGraphics.m_280509_(x + 6, y + 6, x + width - 6, y + height - 28, 0xFF162033);

        // With no local player there is no model to render, so a flat silhouette tinted by race is
        // drawn instead.
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) {
            drawRaceSilhouette(guiGraphics, x + width / 2, y + 22, race);
        } else {
            int modelX = x + width / 2;
            int modelY = y + height - 38;
            // Model scale is a third of the preview height, clamped to 30..48; a 194 px preview
            // gives 64, clamped to 48, and a 90 px one gives 30.
            int scale = Math.max(30, Math.min(48, height / 3));
            // Passes the horizontal and vertical offsets from the cursor to the model anchor, the
            // vertical one measured from 58 px above the anchor.
            InventoryScreen.m_274545_(guiGraphics, modelX, modelY, scale,
                    modelX - mouseX, modelY - 58 - mouseY, player);
        }

        guiGraphics.m_280137_(this.f_96547_, "Select Race", x + width / 2, y + height - 20, TEXT);
    }

    private void drawRaceDots(GuiGraphics guiGraphics, int x, int y) {
        // One 8x8 square per race, 14 px apart, with the selected one in cyan.
        for (int i = 0; i < WelridorProfile.RACES.length; i++) {
            int color = i == selectedRace ? CYAN : 0xFF425463;
            guiGraphics.m_280509_(x + i * 14, y, x + i * 14 + 8, y + 8, color);
        }
    }

    private void drawRaceSilhouette(GuiGraphics guiGraphics, int centerX, int top, String race) {
        int color = raceColor(race);
        guiGraphics.m_280509_(centerX - 14, top + 4, centerX + 14, top + 32, color); // head
        guiGraphics.m_280509_(centerX - 10, top + 32, centerX + 10, top + 80, color); // body
        guiGraphics.m_280509_(centerX - 30, top + 36, centerX - 12, top + 72, color); // left arm
        guiGraphics.m_280509_(centerX + 12, top + 36, centerX + 30, top + 72, color); // right arm
        guiGraphics.m_280509_(centerX - 12, top + 80, centerX - 2, top + 120, color); // left leg
        guiGraphics.m_280509_(centerX + 2, top + 80, centerX + 12, top + 120, color); // right leg
        // Two dark 5x5 squares on the head act as eyes.
        guiGraphics.m_280509_(centerX - 8, top + 13, centerX - 3, top + 18, 0xFF111111);
        guiGraphics.m_280509_(centerX + 3, top + 13, centerX + 8, top + 18, 0xFF111111);
    }

    private void drawInfo(GuiGraphics guiGraphics, String race, int left, int top, int right, int bottom) {
        guiGraphics.m_280509_(left, top, right, bottom, FRAME_DARK);
        guiGraphics.m_280509_(left + 2, top + 2, right - 2, bottom - 2, PANEL_DARK);
        guiGraphics.m_280056_(this.f_96547_, "Difficulty: ", left + 10, top + 10, TEXT, false);
        guiGraphics.m_280056_(this.f_96547_, difficulty(race), left + 70, top + 10, difficultyColor(race), false);
        guiGraphics.m_280056_(this.f_96547_, "Reiatsu: " + reiatsuRange(race), left + 10, top + 24, TEXT, false);
        guiGraphics.m_280056_(this.f_96547_, "Progression: " + progression(race), left + 10, top + 38, TEXT, false);

        guiGraphics.m_280509_(left + 6, top + 55, right - 6, top + 57, 0xFF1F3445);
        guiGraphics.m_280056_(this.f_96547_, "Intrinsic Skills:", left + 10, top + 66, TEXT, false);
        // The skill list is capped at two lines and the flavour text at four. The closing note is
        // anchored 38 px above the panel bottom instead of following the flavour text.
        drawWrapped(guiGraphics, intrinsicSkills(race), left + 10, top + 82,
                right - left - 20, GOLD, 2);

        guiGraphics.m_280509_(left + 6, top + 108, right - 6, top + 110, 0xFF1F3445);
        drawWrapped(guiGraphics, WelridorProfile.getRaceFlavor(race), left + 10, top + 121,
                right - left - 20, TEXT, 4);
        drawWrapped(guiGraphics, extraNote(race), left + 10, bottom - 38,
                right - left - 20, MUTED, 2);
    }

    private int raceColor(String race) {
        // Matches on WelridorProfile.validateRace's result; a race without its own case, Hollow
        // among them, takes the dark default.
        return switch (WelridorProfile.validateRace(race)) {
            case "Shinigami" -> 0xFF34383D;
            case "Quincy" -> 0xFFDEEFFF;
            // This colour has alpha 0x88, so the Lost Soul silhouette is drawn half-transparent.
            case "Lost Soul" -> 0x886AD6FF;
            case "Human" -> 0xFFD6B18A;
            default -> 0xFF202020;
        };
    }

    private String difficulty(String race) {
        return switch (WelridorProfile.validateRace(race)) {
            case "Human" -> "Easy";
            case "Hollow" -> "Hard";
            case "Lost Soul" -> "Hardcore";
            default -> "Normal";
        };
    }

    private int difficultyColor(String race) {
        // Keys off the labels returned by difficulty, so any renamed label there must be renamed
        // here too; "Normal" and any other label fall to cyan.
        return switch (difficulty(race)) {
            case "Easy" -> 0xFF66FF99;
            case "Hard", "Hardcore" -> RED;
            default -> CYAN;
        };
    }

    private String reiatsuRange(String race) {
        return switch (WelridorProfile.validateRace(race)) {
            case "Human" -> "0 - 100";
            case "Shinigami", "Quincy" -> "50 - 100";
            case "Hollow" -> "20 - 100";
            // Lost Soul shows one fixed value instead of a range.
            case "Lost Soul" -> "10";
            default -> "50 - 100";
        };
    }

    private String progression(String race) {
        return switch (WelridorProfile.validateRace(race)) {
            case "Shinigami" -> "Zanpakuto";
            case "Quincy" -> "Reishi";
            case "Hollow" -> "Hollow Evolution";
            case "Lost Soul" -> "Soul Chain";
            default -> "Awakening";
        };
    }

    private String intrinsicSkills(String race) {
        return switch (WelridorProfile.validateRace(race)) {
            case "Shinigami" -> "Konso, Zanpakuto, Soul Sense";
            case "Quincy" -> "Quincy Bow, Reishi Control";
            case "Hollow" -> "Garganta, Cero, Evolution";
            case "Lost Soul" -> "Soul Chain, Hollow Fate";
            default -> "Hidden Potential";
        };
    }

    private String extraNote(String race) {
        // Compares the raw race name, not the validateRace result the other lookups use.
        return "Hollow".equals(race) ? "Your Hollow type is selected after awakening."
                : "This choice is permanent after confirmation.";
    }

    private String selectedRacePayload() {
        return WelridorProfile.RACES[selectedRace];
    }

    /**
     * Returns the index of "Human" in RACES, or 0 when it is absent; runs once, during class
     * initialisation.
     */
    private static int findDefaultRace() {
        for (int i = 0; i < WelridorProfile.RACES.length; i++) {
            if ("Human".equals(WelridorProfile.RACES[i])) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Greedy word wrap: words join the current line until its font width would pass width; that
     * line is then drawn and the next starts 11 px lower. Drawing stops after maxLines lines.
     */
    private void drawWrapped(GuiGraphics guiGraphics, String text, int x, int y, int width, int color, int maxLines) {
        String[] words = text.split(" ");
        String line = "";
        int lines = 0;
        for (String word : words) {
            String candidate = line.isEmpty() ? word : line + " " + word;
            // The !line.isEmpty() check lets an over-wide first word stay alone on its line, where
            // trimToWidth shortens it, instead of emitting an empty line.
            if (this.f_96547_.m_92895_(candidate) > width && !line.isEmpty()) {
                guiGraphics.m_280056_(this.f_96547_, trimToWidth(line, width), x, y + lines * 11, color, false);
                lines++;
                line = word;
                // Returning here drops the word that overflowed and all words after it once the
                // line limit is reached.
                if (lines >= maxLines) {
                    return;
                }
            } else {
                line = candidate;
            }
        }
        // Draws the last partial line if the limit still leaves room for it.
        if (!line.isEmpty() && lines < maxLines) {
            guiGraphics.m_280056_(this.f_96547_, trimToWidth(line, width), x, y + lines * 11, color, false);
        }
    }

    private String trimToWidth(String value, int maxWidth) {
        // Text that is too wide is cut to the width left after reserving room for "...", then the
        // dots are appended. Math.max keeps that width at 0 or above when maxWidth is narrower
        // than the ellipsis.
        if (this.f_96547_.m_92895_(value) <= maxWidth) {
            return value;
        }
        return this.f_96547_.m_92834_(value, Math.max(0, maxWidth - this.f_96547_.m_92895_("...")))
                + "...";
    }

    @Override
    public boolean m_6913_() {
        return false;
    }

    // The screen cannot be closed until a race is confirmed.
    @Override
    public void m_7379_() {}

    @Override
    public boolean m_7043_() {
        return false;
    }
}
