/*
 * Shows a dialogue panel for a zanpakuto spirit at the bottom of the screen, driven by the
 * Revealed flag and the Mastery and Conversations counts in the tag given at construction. Setup
 * adds one answer button that is always present. Once the reveal threshold is met and there has
 * been no earlier reveal, it also adds a trial button. Both buttons send a
 * ServerboundSpiritDialogueChoicePacket (choice 0 or 1) and then call m_7379_. Rendering reads the
 * same tag to pick the spirit's line and progress text, so the labels, the extra button and the
 * spoken line all follow one set of thresholds.
 */
package com.welridor.basicmenumod.client;

import com.welridor.basicmenumod.network.WelridorNetwork;
import com.welridor.basicmenumod.network.ServerboundSpiritDialogueChoicePacket;
import com.welridor.basicmenumod.item.ZanpakutoData;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

public class SpiritDialogueScreen extends Screen {
    private static final int PANEL = 0xD9051018;
    private static final int INNER = 0xE60B2230;
    private static final int GOLD = 0xFFFFECA0;
    private static final int CYAN = 0xFF35D9FF;
    private static final int TEXT = 0xFFEAF6FF;
    private static final int MUTED = 0xFFB8C4CC;

    /**
     * Only read by this class, and never reassigned after the constructor.
     */
    private final CompoundTag zanpakuto;

    public SpiritDialogueScreen(CompoundTag zanpakuto) {
        super(Component.m_237113_("Zanpakuto Spirit"));
        // A null tag becomes an empty CompoundTag, so every lookup below still has a tag to query
        // and the screen shows the lowest tier.
        this.zanpakuto = zanpakuto == null ? new CompoundTag() : zanpakuto.m_6426_();
    }

    public static void open(CompoundTag zanpakuto) {
        net.minecraft.client.Minecraft.m_91087_().m_91152_(new SpiritDialogueScreen(zanpakuto));
    }

    @Override
    protected void m_7856_() {
        // Width is capped at 520 and otherwise leaves 16 px on each side; a 400-wide screen gives
        // panelWidth 368 and left 16. The top of height - 116 puts the buttons at height - 50,
        // which is 76 px into the panel drawn from height - 126.
        int panelWidth = Math.min(520, this.f_96543_ - 32);
        int left = (this.f_96543_ - panelWidth) / 2;
        int top = this.f_96544_ - 116;

        // Spans panelWidth - 190 to panelWidth - 14, leaving 14 px before the panel's right edge.
        m_142416_(Button.m_253074_(Component.m_237113_(getOptionText()), button -> {
            WelridorNetwork.CHANNEL.sendToServer(new ServerboundSpiritDialogueChoicePacket(0));
            this.m_7379_();
        }).m_252987_(left + panelWidth - 190, top + 66, 176, 20).m_253136_());

        // Same three-part test as in getSpiritLine and getOptionText; changing only one of them
        // would show a trial button beside a label that does not ask for the name.
        if (!zanpakuto.m_128471_("Revealed")
                && zanpakuto.m_128451_("Mastery") >= ZanpakutoData.REQUIRED_MASTERY
                && zanpakuto.m_128451_("Conversations") >= 6) {
            // Ends at panelWidth - 198, which leaves an 8 px gap before the default button.
            m_142416_(Button.m_253074_(Component.m_237113_("Yes. Begin the trial."), button -> {
                WelridorNetwork.CHANNEL.sendToServer(new ServerboundSpiritDialogueChoicePacket(1));
                this.m_7379_();
            }).m_252987_(left + panelWidth - 384, top + 66, 186, 20).m_253136_());
        }
    }

    @Override
    public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partial) {
        // Background first, then the panel and text, and the superclass render last so the added
        // buttons draw over the panel.
        this.m_280273_(gfx);

        int panelWidth = Math.min(520, this.f_96543_ - 32);
        int panelHeight = 94;
        int left = (this.f_96543_ - panelWidth) / 2;
        int top = this.f_96544_ - 126;

        gfx.m_280509_(left, top, left + panelWidth, top + panelHeight, PANEL);
        // Inset 4 px on each side, which leaves a border in the PANEL colour.
        gfx.m_280509_(left + 4, top + 4, left + panelWidth - 4, top + panelHeight - 4, INNER);

        gfx.m_280056_(this.f_96547_, "[Zanpakuto Spirit]", left + 14, top + 12, GOLD, false);
        gfx.m_280056_(this.f_96547_, this.getSpiritLine(), left + 14, top + 31, TEXT, false);
        gfx.m_280056_(this.f_96547_, this.getProgressLine(), left + 14, top + 47, MUTED, false);
        gfx.m_280056_(this.f_96547_, "Choose your answer.", left + 14, top + 71, CYAN, false);

        super.m_88315_(gfx, mouseX, mouseY, partial);
    }

    /**
     * Checks run from most to least advanced. For example, Conversations 4 with mastery below
     * REQUIRED_MASTERY skips the first two checks and returns the "Power is earned" line.
     */
    private String getSpiritLine() {
        if (zanpakuto.m_128471_("Revealed")) {
            return "You already know my call. Speak it with conviction.";
        }
        if (zanpakuto.m_128451_("Mastery") >= ZanpakutoData.REQUIRED_MASTERY && zanpakuto.m_128451_("Conversations") >= 6) {
            return "Are you certain you wish to know my name?";
        }
        if (zanpakuto.m_128451_("Conversations") >= 3) {
            return "Power is earned, not given. When ready, you will understand.";
        }
        return "Names hold power. Yours has not yet been earned.";
    }

    private String getProgressLine() {
        // The 200 and 6 denominators are fixed text here, not read from
        // ZanpakutoData.REQUIRED_MASTERY.
        return "Mastery " + zanpakuto.m_128451_("Mastery") + "/200  |  Trust " + zanpakuto.m_128451_("Conversations") + "/6";
    }

    private String getOptionText() {
        if (zanpakuto.m_128471_("Revealed")) {
            return "Repeat your name";
        }
        if (zanpakuto.m_128451_("Mastery") >= ZanpakutoData.REQUIRED_MASTERY && zanpakuto.m_128451_("Conversations") >= 6) {
            return "What is your name?";
        }
        return "Listen to the spirit";
    }

    private String valueOrUnknown(String key) {
        String value = zanpakuto.m_128461_(key);
        return value == null || value.isBlank() ? "something hidden" : value;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
