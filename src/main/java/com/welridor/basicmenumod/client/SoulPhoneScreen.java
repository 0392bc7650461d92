/*
 * Draws a phone-styled menu with a supply shop tab and a central quest tab, and sends purchase or
 * contract packets to the server from its buttons. m_7856_ lays out the tab buttons, the current
 * tab's action buttons and an exit button. m_88315_ draws the nested panel, the token count from
 * the client profile and the tab's text, then lets the superclass draw the buttons. drawCentral
 * stores the offer index that the accept button later sends.
 */
package com.welridor.basicmenumod.client;

import com.welridor.basicmenumod.network.WelridorNetwork;
import com.welridor.basicmenumod.network.ServerboundBuyPhoneStatPointPacket;
import com.welridor.basicmenumod.network.ServerboundClaimCentralQuestPacket;
import com.welridor.basicmenumod.profile.WelridorProfile;
import com.welridor.basicmenumod.quest.SoulCentralQuestData;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class SoulPhoneScreen extends Screen {
    private static final int BG = 0xF0061720;
    private static final int CASE = 0xFF233846;
    private static final int FRAME = 0xFF6C7C8B;
    private static final int SCREEN = 0xFF071D2A;
    private static final int CYAN = 0xFF35D9FF;
    private static final int TEXT = 0xFFEAF6FF;
    private static final int MUTED = 0xFFB8C4CC;
    private static final int GOLD = 0xFFFFECA0;
    /**
     * Static, so the last chosen tab is kept when a new SoulPhoneScreen is opened.
     */
    private static int tab = 0;
    /**
     * Set by drawCentral on each frame of the central tab and read when ACCEPT CONTRACT is
     * clicked; it stays 0 until the central tab has been drawn.
     */
    private int currentOffer;

    public SoulPhoneScreen() {
        super(Component.m_237113_("Soul Phone"));
    }

    @Override
    protected void m_7856_() {
        int panelWidth = 252;
        int panelHeight = 292;
        // Centers the 252 by 292 panel: a screen width of 854 gives x = 301. m_88315_ repeats this
        // math, so the two must change together.
        int x = (this.f_96543_ - panelWidth) / 2;
        int y = (this.f_96544_ - panelHeight) / 2;

        this.m_142416_(Button.m_253074_(Component.m_237113_("SHOP"), button -> {
            // The tab decides the action buttons only inside m_7856_, so m_232761_ is called after
            // each switch for the buttons to follow the new tab.
            tab = 0;
            m_232761_();
        }).m_252987_(x + 18, y + 34, 96, 20).m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237113_("CENTRAL"), button -> {
            tab = 1;
            m_232761_();
        }).m_252987_(x + 122, y + 34, 112, 20).m_253136_());

        if (tab == 0) {
            // Only the point count travels in the packet; the costs of 50 and 250 appear here only
            // as label text.
            this.m_142416_(Button.m_253074_(Component.m_237113_("+1 STAT - 50"), button ->
                    WelridorNetwork.CHANNEL.sendToServer(new ServerboundBuyPhoneStatPointPacket(1)))
                    .m_252987_(x + 42, y + 184, 168, 20).m_253136_());

            this.m_142416_(Button.m_253074_(Component.m_237113_("+5 STATS - 250"), button ->
                    WelridorNetwork.CHANNEL.sendToServer(new ServerboundBuyPhoneStatPointPacket(5)))
                    .m_252987_(x + 42, y + 210, 168, 20).m_253136_());
        } else {
            this.m_142416_(Button.m_253074_(Component.m_237113_("ACCEPT CONTRACT"), button ->
                    WelridorNetwork.CHANNEL.sendToServer(new ServerboundClaimCentralQuestPacket(currentOffer)))
                    .m_252987_(x + 42, y + 222, 168, 20).m_253136_());
        }

        this.m_142416_(Button.m_253074_(Component.m_237113_("EXIT"), button -> this.m_7379_())
                .m_252987_(x + 78, y + 252, 96, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);

        int panelWidth = 252;
        int panelHeight = 292;
        int x = (this.f_96543_ - panelWidth) / 2;
        int y = (this.f_96544_ - panelHeight) / 2;
        WelridorProfile profile = ClientProfileSync.getProfile();
        // A missing profile shows 0 tokens, which draws LOW FUNDS in the shop tab.
        int tokens = profile == null ? 0 : profile.getSoulTokens();

        // Each fill is inset inside the one before it, so the drawing order layers case, frame,
        // background and screen.
        guiGraphics.m_280509_(x, y, x + panelWidth, y + panelHeight, CASE);
        guiGraphics.m_280509_(x + 8, y + 8, x + panelWidth - 8, y + panelHeight - 8, FRAME);
        guiGraphics.m_280509_(x + 14, y + 14, x + panelWidth - 14, y + panelHeight - 14, BG);
        guiGraphics.m_280509_(x + 24, y + 66, x + panelWidth - 24, y + 244, SCREEN);

        guiGraphics.m_280056_(this.f_96547_, "SOUL PHONE", x + 24, y + 18, CYAN, false);
        guiGraphics.m_280056_(this.f_96547_, "TOKENS " + tokens, x + 150, y + 18, GOLD, false);

        if (tab == 0) {
            drawShop(guiGraphics, x + 36, y + 82, tokens);
        } else {
            drawCentral(guiGraphics, x + 36, y + 82, tokens);
        }

        // Called last so that the buttons draw over the panel.
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    private void drawShop(GuiGraphics guiGraphics, int x, int y, int tokens) {
        guiGraphics.m_280056_(this.f_96547_, "[ SUPPLY SHOP ]", x, y, CYAN, false);
        guiGraphics.m_280056_(this.f_96547_, "Spend Soul Tokens for", x, y + 22, TEXT, false);
        guiGraphics.m_280056_(this.f_96547_, "extra stat points.", x, y + 34, TEXT, false);
        guiGraphics.m_280056_(this.f_96547_, "Rate: 50 tokens = 1 point", x, y + 58, GOLD, false);
        guiGraphics.m_280056_(this.f_96547_, tokens >= 50 ? "Signal: READY" : "Signal: LOW FUNDS", x, y + 76, tokens >= 50 ? CYAN : 0xFFFF6A6A, false);
    }

    private void drawCentral(GuiGraphics guiGraphics, int x, int y, int tokens) {
        // The offer changes every 15 seconds and whenever the token count changes: with 120
        // tokens, a time bucket of 7 and 4 offers, pick is 127 mod 4 = 3. floorMod keeps pick in
        // 0..count-1 even if the sum wraps negative, and it throws ArithmeticException when
        // offerCount is 0.
        int pick = Math.floorMod(tokens + (int) (System.currentTimeMillis() / 15000L), SoulCentralQuestData.offerCount());
        currentOffer = pick;
        SoulCentralQuestData.Offer offer = SoulCentralQuestData.offer(pick);
        guiGraphics.m_280056_(this.f_96547_, "[ CENTRAL QUESTS ]", x, y, CYAN, false);
        guiGraphics.m_280056_(this.f_96547_, "Random token-only duty:", x, y + 22, TEXT, false);
        guiGraphics.m_280056_(this.f_96547_, offer.title(), x, y + 42, GOLD, false);
        guiGraphics.m_280056_(this.f_96547_, "Goal: " + offer.target(), x, y + 58, TEXT, false);
        guiGraphics.m_280056_(this.f_96547_, "Reward: " + offer.reward() + " Soul Tokens", x, y + 74, CYAN, false);
        guiGraphics.m_280056_(this.f_96547_, "Shows in Quest tab.", x, y + 92, MUTED, false);
        guiGraphics.m_280056_(this.f_96547_, "One active Central contract.", x, y + 106, MUTED, false);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
