/*
 * Provides a client screen where a player picks appearance options for a character of a race
 * passed in from the creation screen, then sends the result to the server as one text payload.
 * Each option is an int index into a fixed string array, advanced by a cycling button built in
 * addCycle and read back by render and payload(). The race is the first segment of racePayload,
 * and for Shinigami the shirt and pants choices are replaced with a fixed value. Back reopens
 * CharacterCreationScreen with the same default name, and Create sends
 * ServerboundCreateProfilePacket.
 */
package com.welridor.basicmenumod.client;

import com.welridor.basicmenumod.network.WelridorNetwork;
import com.welridor.basicmenumod.network.ServerboundCreateProfilePacket;
import com.welridor.basicmenumod.profile.WelridorProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

public class CharacterCustomizationScreen extends Screen {
    /**
     * Colours are ARGB ints; SHADE's alpha byte C8 lets the world show faintly behind the dimming
     * overlay.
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

    /**
     * Order matters: each index field starts at 0, so the first entry of each array is the
     * default, and payload() sends the entry text, not the index.
     */
    private static final String[] GENDERS = { "Masculine", "Feminine" };
    private static final String[] HEIGHTS = { "Average", "Short", "Tall" };
    private static final String[] WIDTHS = { "Average", "Slim", "Broad" };
    private static final String[] HAIRS = { "Short", "Messy", "Long", "Braided" };
    private static final String[] HAIR_COLORS = { "Black", "White", "Brown", "Blonde", "Blue" };
    private static final String[] EYES = { "Calm", "Sharp", "Tired", "Bright" };
    private static final String[] EYE_COLORS = { "Brown", "Blue", "Green", "Gray", "Gold" };
    private static final String[] SKIN_TONES = { "Light", "Tan", "Brown", "Dark" };
    private static final String[] SHIRTS = { "White", "Black", "Blue", "Red" };
    private static final String[] PANTS = { "Black", "Gray", "Blue", "Brown" };

    private final String defaultName;
    private final String racePayload;
    private int gender = 0;
    private int height = 0;
    private int width = 0;
    private int hair = 0;
    private int hairColor = 0;
    private int eye = 0;
    private int eyeColor = 0;
    private int skinTone = 0;
    private int shirt = 0;
    private int pants = 0;

    public CharacterCustomizationScreen(String defaultName, String racePayload) {
        super(Component.m_237113_("Character Customization"));
        this.defaultName = defaultName;
        // A null race falls back to "Human", so selectedRace() and payload() never split or
        // concatenate null.
        this.racePayload = racePayload == null ? "Human" : racePayload;
    }

    @Override
    protected void m_7856_() {
        // The card is capped at 470x300 and centred; with a 400-wide screen, cardWidth = min(470,
        // 368) = 368, left = 16 and rightColumn = 16 + 368 - 166 = 218. Render repeats this
        // arithmetic, so both places must change together.
        int cardWidth = Math.min(470, this.f_96543_ - 32);
        int cardHeight = Math.min(300, this.f_96544_ - 34);
        int left = (this.f_96543_ - cardWidth) / 2;
        int top = (this.f_96544_ - cardHeight) / 2;
        int leftColumn = left + 22;
        int rightColumn = left + cardWidth - 166;
        // Rows step by 24 for 20-high buttons, leaving a 4-pixel gap between cycles.
        int rowY = top + 58;

        addCycle(leftColumn, rowY, 132, "Gender", GENDERS, () -> gender, value -> gender = value);
        addCycle(leftColumn, rowY + 24, 132, "Height", HEIGHTS, () -> height, value -> height = value);
        addCycle(leftColumn, rowY + 48, 132, "Width", WIDTHS, () -> width, value -> width = value);
        addCycle(leftColumn, rowY + 72, 132, "Hair", HAIRS, () -> hair, value -> hair = value);
        addCycle(leftColumn, rowY + 96, 132, "Hair Color", HAIR_COLORS, () -> hairColor, value -> hairColor = value);

        addCycle(rightColumn, rowY, 132, "Eyes", EYES, () -> eye, value -> eye = value);
        addCycle(rightColumn, rowY + 24, 132, "Eye Color", EYE_COLORS, () -> eyeColor, value -> eyeColor = value);
        addCycle(rightColumn, rowY + 48, 132, "Skin", SKIN_TONES, () -> skinTone, value -> skinTone = value);
        // Shirt and Pants get their f_93623_ flag set false for Shinigami, matching payload(),
        // which sends Shihakusho for both whatever these indices hold.
        addCycle(rightColumn, rowY + 72, 132, "Shirt", SHIRTS, () -> shirt, value -> shirt = value).f_93623_ = !"Shinigami".equals(selectedRace());
        addCycle(rightColumn, rowY + 96, 132, "Pants", PANTS, () -> pants, value -> pants = value).f_93623_ = !"Shinigami".equals(selectedRace());

        this.m_142416_(Button.m_253074_(Component.m_237113_("Back"), button ->
                Minecraft.m_91087_().m_91152_(new CharacterCreationScreen(defaultName))).m_252987_(left + 18, top + cardHeight - 32, 70, 20).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237113_("Create"), button -> {
            // The Create button's own flag is cleared before sending; nothing here closes the
            // screen after the packet goes out.
            button.f_93623_ = false;
            WelridorNetwork.CHANNEL.sendToServer(new ServerboundCreateProfilePacket("", payload()));
        }).m_252987_(left + cardWidth - 104, top + cardHeight - 32, 86, 20).m_253136_());
    }

    /**
     * The getter and setter lambdas let one helper drive any index field; the button label is
     * built from the current value at creation and rebuilt on each click.
     */
    private Button addCycle(int x, int y, int width, String label, String[] values, IndexGetter getter, IndexSetter setter) {
        return this.m_142416_(Button.m_253074_(Component.m_237113_(label + ": " + values[getter.get()]), button -> {
            // floorMod wraps past the end: Hair at index 3 of 4 gives (3 + 1) mod 4 = 0, turning
            // "Hair: Braided" into "Hair: Short".
            int next = Math.floorMod(getter.get() + 1, values.length);
            setter.set(next);
            button.m_93666_(Component.m_237113_(label + ": " + values[next]));
        }).m_252987_(x, y, width, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        // The dark overlay is drawn first, then the card on top of it.
        guiGraphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, SHADE);
        int cardWidth = Math.min(470, this.f_96543_ - 32);
        int cardHeight = Math.min(300, this.f_96544_ - 34);
        int left = (this.f_96543_ - cardWidth) / 2;
        int top = (this.f_96544_ - cardHeight) / 2;
        int right = left + cardWidth;
        int bottom = top + cardHeight;
        fillCard(guiGraphics, left, top, right, bottom);

        guiGraphics.m_280056_(this.f_96547_, "REVIVAL CHARACTER CUSTOMIZATION", left + 18, top - 14, GOLD, false);
        guiGraphics.m_280137_(this.f_96547_, selectedRace(), left + cardWidth / 2, top + 15, TEXT);
        guiGraphics.m_280056_(this.f_96547_, "Height/width affects speed and resistance.", left + 20, top + 38, MUTED, false);

        int previewLeft = left + 168;
        int previewTop = top + 68;
        // Two nested fills give the preview box a 2-pixel FRAME_DARK border around a PANEL_DARK
        // interior.
        guiGraphics.m_280509_(previewLeft - 16, previewTop - 20, previewLeft + 132, bottom - 42, FRAME_DARK);
        guiGraphics.m_280509_(previewLeft - 14, previewTop - 18, previewLeft + 130, bottom - 44, PANEL_DARK);
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player != null) {
            // The local player is drawn at size 48 inside the preview, with look offsets taken
            // from the mouse position relative to the model; no model is drawn when there is no
            // player.
            InventoryScreen.m_274545_(guiGraphics, previewLeft + 58, bottom - 58, 48, previewLeft + 58 - mouseX, bottom - 110 - mouseY, player);
        }
        guiGraphics.m_280137_(this.f_96547_, GENDERS[gender] + " / " + HEIGHTS[height] + " / " + WIDTHS[width], previewLeft + 58, bottom - 56, CYAN);
        // Drawing widgets last keeps the buttons above the card and preview fills.
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    /**
     * Nested insets build the card: a 3-pixel dark edge, a 3-pixel light frame, the background
     * from 6 pixels in, and an inner panel starting 42 pixels below the top, leaving room for the
     * race title.
     */
    private void fillCard(GuiGraphics guiGraphics, int left, int top, int right, int bottom) {
        guiGraphics.m_280509_(left, top, right, bottom, FRAME_DARK);
        guiGraphics.m_280509_(left + 3, top + 3, right - 3, bottom - 3, FRAME);
        guiGraphics.m_280509_(left + 6, top + 6, right - 6, bottom - 6, BACKGROUND);
        guiGraphics.m_280509_(left + 10, top + 42, right - 10, bottom - 10, PANEL);
    }

    private String selectedRace() {
        // Only the text before the first ':' or '|' is the race, so "Shinigami:x|y" yields
        // "Shinigami", which is then passed through validateRace.
        return WelridorProfile.validateRace(racePayload.split("[:|]", 2)[0]);
    }

    private String payload() {
        boolean shinigami = "Shinigami".equals(selectedRace());
        // The full racePayload is kept and key=value pairs are appended with '|', e.g.
        // "Human|gender=Masculine|height=Average|width=Average|...|pants=Black".
        return racePayload
                + "|gender=" + safe(GENDERS[gender])
                + "|height=" + safe(HEIGHTS[height])
                + "|width=" + safe(WIDTHS[width])
                + "|hair=" + safe(HAIRS[hair])
                + "|hairColor=" + safe(HAIR_COLORS[hairColor])
                + "|eye=" + safe(EYES[eye])
                + "|eyeColor=" + safe(EYE_COLORS[eyeColor])
                + "|skinTone=" + safe(SKIN_TONES[skinTone])
                + "|shirt=" + safe(shinigami ? "Shihakusho" : SHIRTS[shirt])
                + "|pants=" + safe(shinigami ? "Shihakusho" : PANTS[pants]);
    }

    private static String safe(String value) {
        // Spaces become underscores, so a value such as "Dark Blue" would be sent as "Dark_Blue".
        return value.replace(' ', '_');
    }

    @Override
    public boolean m_6913_() {
        return false;
    }

    // Closing is ignored; the screen is left only via Back or Create.
    @Override
    public void m_7379_() {}

    @Override
    public boolean m_7043_() {
        return false;
    }

    private interface IndexGetter { int get(); }
    private interface IndexSetter { void set(int value); }
}
