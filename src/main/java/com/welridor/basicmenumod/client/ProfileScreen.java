/*
 * Client screen for a player's revival profile, split into six tabs: identity and progress, stat
 * spending, a draggable skill-tree map, quests, reputation and titles. The chosen tab, tree, pan,
 * zoom, scroll offsets and selections live in static fields, so they carry over when the screen is
 * closed and reopened. Widget setup reads that state to decide which buttons exist and where they
 * sit. The render pass reads the same state to decide which panel to paint. Handlers that change
 * the state rebuild the widgets so buttons and drawing stay aligned, and profile-changing actions
 * go to the server as packets.
 */
package com.welridor.basicmenumod.client;

import com.welridor.basicmenumod.network.WelridorNetwork;
import com.welridor.basicmenumod.network.ServerboundAllocateStatPacket;
import com.welridor.basicmenumod.network.ServerboundEvolveHollowPacket;
import com.welridor.basicmenumod.network.ServerboundRequestZanpakutoInfoPacket;
import com.welridor.basicmenumod.network.ServerboundSelectTitlePacket;
import com.welridor.basicmenumod.network.ServerboundUnlockSkillPacket;
import com.welridor.basicmenumod.profile.WelridorProfile;
import com.welridor.basicmenumod.quest.SoulCentralQuestData;
import com.welridor.basicmenumod.item.ZanpakutoData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Each instance holds only the profile snapshot it was opened with; everything the user navigates
 * is static and shared across instances.
 */
public class ProfileScreen extends Screen {
    /**
     * Colour values handed straight to the fill and text draw calls; the racial tree reuses CYAN
     * through RACIAL_COLOR.
     */
    private static final int BACKGROUND = -267773146;
    private static final int PANEL = -435082440;
    private static final int INNER = -268036320;
    private static final int FRAME = -9667445;
    private static final int TEXT = -1378561;
    private static final int MUTED = -4668212;
    private static final int GOLD = -4960;
    private static final int GREEN = -14286998;
    private static final int CYAN = -13248001;
    private static final int MARK_COLOR = -10504449;
    private static final int STYLE_COLOR = -24774;
    private static final int BODY_COLOR = -42322;
    private static final int RACIAL_COLOR = CYAN;
    /**
     * Number of trees the arrow buttons cycle through; getActiveSkillTree turns the folded index
     * into tree ids 3, 1 and 2.
     */
    private static final int VISIBLE_SKILL_TREES = 3;
    /**
     * Skill textures in the bleachrevival namespace, drawn by drawSkillIcon as 64x64 images scaled
     * down to 16x16.
     */
    private static final ResourceLocation KONSO_ICON = new ResourceLocation("bleachrevival", "textures/gui/konso.png");
    private static final ResourceLocation GARGANTA_ICON = new ResourceLocation("bleachrevival", "textures/gui/garganta.png");
    private static final ResourceLocation CERO_ICON = new ResourceLocation("bleachrevival", "textures/gui/skills/cero.png");
    private static final ResourceLocation IMPROVED_SENSE_ICON = new ResourceLocation("bleachrevival", "textures/gui/skills/improved_sense.png");
    private static final ResourceLocation REIATSU_PRESSURE_ICON = new ResourceLocation("bleachrevival", "textures/gui/skills/reiatsu_pressure.png");
    private static final ResourceLocation VISUALIZATION_ICON = new ResourceLocation("bleachrevival", "textures/gui/skills/visualization.png");
    private static final ResourceLocation HOLLOW_FLIGHT_ICON = new ResourceLocation("bleachrevival", "textures/gui/skills/hollow_flight.png");

    private final WelridorProfile profile;
    /**
     * Selected tab: 0 profile, 1 stats, 2 tree, 3 quests, 4 reputation, and any other value shows
     * titles.
     */
    private static int page;
    /**
     * Raw tree index, folded into 0..2 with floorMod; 0 means the racial tree (id 3), 1 the style
     * tree, 2 the body tree.
     */
    private static int skillTree;
    /**
     * Tree map pan in pixels, changed by left-drag on the tree tab and clamped there to -420..420
     * horizontally and -520..320 vertically.
     */
    private static int treeOffsetX;
    private static int treeOffsetY;
    /**
     * Tree zoom as a percent, kept between 60 and 170 in steps of 10; node offsets are multiplied
     * by it and divided by 100.
     */
    private static int treeZoom = 100;
    /**
     * Whether the profile tab shows Shikai info instead of RPG status; setup forces it off
     * whenever the toggle button would not be offered.
     */
    private static boolean showZanpakutoInfo;
    /**
     * Quest list scroll in pixels, clamped by the drag handler to 0..getMaxQuestScroll.
     */
    private static int questScroll;
    /**
     * Index into the incomplete-quest list, not into all quests; it is clamped on every draw and
     * again before tracking.
     */
    private static int selectedQuest;
    /**
     * Shikai panel scroll in pixels, 0..220 in steps of 20.
     */
    private static int zanpakutoScroll;
    /**
     * Racial-tree node waiting for a key slot, or -1 when no bind box is open; set by a node click
     * and cleared by any key or OFF button.
     */
    private static int bindingNode = -1;
    /**
     * Text of the stats-tab amount box, kept as a string so the box can refill it after a rebuild.
     */
    private static String statSpendAmount = "1";

    /**
     * The title text is fixed; the profile is the single data source for every panel and check
     * below.
     */
    public ProfileScreen(WelridorProfile profile) {
        super(Component.m_237113_("Revival Profile"));
        this.profile = profile;
    }

    /**
     * Builds every widget for the current tab. It runs again after each handler rebuilds the
     * widgets, so buttons and their positions are always recomputed from the static state; panel
     * size changes with the tab, which is why positions are derived here each time rather than
     * stored.
     */
    @Override
    protected void m_7856_() {
        // An uncreated profile goes to character creation instead, and the early return leaves
        // this screen with no widgets at all.
        if (!profile.isCreated()) {
            Minecraft.m_91087_().m_91152_(new CharacterCreationScreen(profile.getName()));
            return;
        }
        // Shinigami ask the server for Zanpakuto data on every setup, since the profile, quest,
        // reputation and title views read the synced tag.
        if ("Shinigami".equals(profile.getRace())) {
            WelridorNetwork.CHANNEL.sendToServer(new ServerboundRequestZanpakutoInfoPacket());
        }
        // Drops a stale Shikai toggle, for example when the race is not Shinigami or the blade is
        // not revealed, so the profile tab falls back to RPG status.
        if (!canShowShikaiInfoButton()) {
            showZanpakutoInfo = false;
        }

        // Centres the panel; x and y are its top-left corner, and every widget offset below
        // mirrors an offset used in the drawing code.
        int w = getPanelWidth();
        int h = getPanelHeight();
        int x = (this.f_96543_ - w) / 2;
        int y = (this.f_96544_ - h) / 2;
        // Tab buttons share one row 40 px below the top; each sets page and rebuilds, because
        // panel size and extra widgets differ per tab.
        this.m_142416_(Button.m_253074_(Component.m_237113_("PROFILE"), b -> {
            page = 0;
            this.m_232761_();
        }).m_252987_(x + 24, y + 40, 78, 20).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237113_("STATS"), b -> {
            page = 1;
            this.m_232761_();
        }).m_252987_(x + 108, y + 40, 78, 20).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237113_("TREE"), b -> {
            page = 2;
            this.m_232761_();
        }).m_252987_(x + 192, y + 40, 62, 20).m_253136_());
        // Quests, reputation and titles re-request Zanpakuto data for Shinigami before switching,
        // because those views read mastery, reputation or the revealed flag from the synced tag.
        this.m_142416_(Button.m_253074_(Component.m_237113_("QUESTS"), b -> {
            page = 3;
            if ("Shinigami".equals(profile.getRace())) {
                WelridorNetwork.CHANNEL.sendToServer(new ServerboundRequestZanpakutoInfoPacket());
            }
            this.m_232761_();
        }).m_252987_(x + 260, y + 40, 74, 20).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237113_("REP"), b -> {
            page = 4;
            if ("Shinigami".equals(profile.getRace())) {
                WelridorNetwork.CHANNEL.sendToServer(new ServerboundRequestZanpakutoInfoPacket());
            }
            this.m_232761_();
        }).m_252987_(x + 340, y + 40, 46, 20).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237113_("TITLES"), b -> {
            page = 5;
            if ("Shinigami".equals(profile.getRace())) {
                WelridorNetwork.CHANNEL.sendToServer(new ServerboundRequestZanpakutoInfoPacket());
            }
            this.m_232761_();
        }).m_252987_(x + 392, y + 40, 62, 20).m_253136_());

        // Arrow buttons exist only on the tree tab and wrap around: from 0, "<" gives floorMod(-1,
        // 3) = 2, and from 2, ">" gives 0.
        if (page == 2) {
            this.m_142416_(Button.m_253074_(Component.m_237113_("<"), b -> {
                skillTree = Math.floorMod(skillTree - 1, VISIBLE_SKILL_TREES);
                this.m_232761_();
            }).m_252987_(x + w - 178, y + 40, 24, 20).m_253136_());
            this.m_142416_(Button.m_253074_(Component.m_237113_(">"), b -> {
                skillTree = Math.floorMod(skillTree + 1, VISIBLE_SKILL_TREES);
                this.m_232761_();
            }).m_252987_(x + w - 52, y + 40, 24, 20).m_253136_());
        }

        // Offered only for a revealed Shinigami blade; the label names the view the toggle
        // switches to, and turning it on asks for fresh data.
        if (page == 0 && canShowShikaiInfoButton()) {
            this.m_142416_(Button.m_253074_(Component.m_237113_(showZanpakutoInfo ? "RPG STATUS" : "SHIKAI INFO"), b -> {
                showZanpakutoInfo = !showZanpakutoInfo;
                if (showZanpakutoInfo) {
                    WelridorNetwork.CHANNEL.sendToServer(new ServerboundRequestZanpakutoInfoPacket());
                }
                this.m_232761_();
            }).m_252987_(x + w - 214, y + 82, 104, 20).m_253136_());
        }
        // One branch per tab; the evolve button sits in the final else, so it can appear only on
        // the profile and reputation tabs.
        if (page == 1) {
            EditBox amount = new EditBox(this.f_96547_, x + w - 214, y + 82, 58, 18, Component.m_237113_("Stat amount"));
            amount.m_94144_(statSpendAmount);
            // Accepts empty text while typing, otherwise one to three digits with no leading zero,
            // so every accepted number is 1..999 and "0" or "1000" are refused.
            amount.m_94153_(value -> value.isEmpty() || value.matches("[1-9][0-9]{0,2}"));
            // A blank box is stored as "1", so clearing it still spends one point per press.
            amount.m_94151_(value -> statSpendAmount = value.isBlank() ? "1" : value);
            this.m_142416_(amount);
            addStatButtons(x, y, w, h);
        } else if (page == 2) {
            addSkillButtons(x, y, w, h);
        } else if (page == 3) {
            // Tracks whatever quest is selected in the list at the moment of the click.
            this.m_142416_(Button.m_253074_(Component.m_237113_("TRACK QUEST"), b -> trackSelectedQuest())
                    .m_252987_(x + w - 226, y + h - 32, 104, 20).m_253136_());
        } else if (page == 5) {
            addTitleButtons(x, y, w);
        } else if (profile.canEvolveHollow()) {
            // The label names the next stage; the button only sends the request and the server
            // decides the outcome.
            this.m_142416_(Button.m_253074_(Component.m_237113_("EVOLVE TO " + profile.getNextHollowStageName().toUpperCase()), b -> WelridorNetwork.CHANNEL.sendToServer(new ServerboundEvolveHollowPacket()))
                    .m_252987_(x + w - 210, y + h - 58, 186, 20).m_253136_());
        }
        this.m_142416_(Button.m_253074_(Component.m_237113_("CLOSE"), b -> this.m_7379_())
                .m_252987_(x + w - 116, y + h - 32, 92, 20).m_253136_());
    }

    /**
     * Paints the frame, header and the panel for the current tab, then lets the superclass draw
     * the widgets over the panels. The tree tooltip is drawn after that so it covers the node
     * buttons.
     */
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        int w = getPanelWidth();
        int h = getPanelHeight();
        int x = (this.f_96543_ - w) / 2;
        int y = (this.f_96544_ - h) / 2;
        int right = x + w;
        int bottom = y + h;

        fillFrame(g, x, y, right, bottom);
        drawHeader(g, x, y, right);

        if (page == 0) {
            // Profile tab splits into two inner boxes on either side of the centre line, leaving a
            // 16 px gap.
            int divider = x + w / 2;
            int leftX = divider - 8;
            int rightX = divider + 8;
            fillInner(g, x + 18, y + 70, leftX, bottom - 48);
            fillInner(g, rightX, y + 70, right - 18, bottom - 48);
            drawIdentityPanel(g, x + 30, y + 84, leftX - x - 42);
            // The Shikai panel needs both the toggle and the Shinigami race; otherwise RPG status
            // is shown.
            if (showZanpakutoInfo && "Shinigami".equals(profile.getRace())) {
                drawZanpakutoPanel(g, rightX + 12, y + 84, right - rightX - 42, bottom - y - 142);
            } else {
                drawProgressPanel(g, rightX + 12, y + 84, right - rightX - 42);
            }
        } else if (page == 1) {
            fillInner(g, x + 18, y + 70, right - 18, bottom - 48);
            drawStatsPanel(g, x + 34, y + 84, right - x - 68);
        } else if (page == 2) {
            fillInner(g, x + 18, y + 70, right - 18, bottom - 36);
            // These coordinates must match the ones addSkillButtons and drawSkillTooltip
            // recompute, or node buttons and hover areas drift away from the drawn nodes.
            drawSkillTreePanel(g, x + 28, y + 80, right - x - 56, bottom - y - 122);
        } else if (page == 3) {
            fillInner(g, x + 18, y + 70, right - 18, bottom - 48);
            drawQuestPanel(g, x + 34, y + 84, right - x - 68, bottom - y - 140);
        } else if (page == 4) {
            fillInner(g, x + 18, y + 70, right - 18, bottom - 48);
            drawReputationPanel(g, x + 34, y + 84, right - x - 68, bottom - y - 140);
        } else {
            fillInner(g, x + 18, y + 70, right - 18, bottom - 48);
            drawTitlesPanel(g, x + 34, y + 84, right - x - 68, bottom - y - 140);
        }

        super.m_88315_(g, mouseX, mouseY, partialTick);
        if (page == 2) {
            drawSkillTooltip(g, mouseX, mouseY, x + 28, y + 80, right - x - 56, bottom - y - 122);
        }
    }

    /**
     * The tree tab gets a larger panel than the others, each leaving a margin: a 1000 px wide
     * window gives min(1040, 988) = 988 on the tree tab and min(640, 976) = 640 elsewhere.
     */
    private int getPanelWidth() {
        return page == 2 ? Math.min(1040, this.f_96543_ - 12) : Math.min(640, this.f_96543_ - 24);
    }

    private int getPanelHeight() {
        return page == 2 ? Math.min(640, this.f_96544_ - 12) : Math.min(360, this.f_96544_ - 24);
    }

    /**
     * The name gets whatever width is left after 300 px of fixed labels; tokens and the key hint
     * are anchored to the right edge.
     */
    private void drawHeader(GuiGraphics g, int x, int y, int right) {
        g.m_280056_(this.f_96547_, "REVIVAL", x + 22, y + 18, GOLD, false);
        g.m_280056_(this.f_96547_, "PROFILE", x + 96, y + 18, TEXT, false);
        g.m_280056_(this.f_96547_, trimToWidth(profile.getName(), right - x - 300), x + 190, y + 18, GREEN, false);
        g.m_280056_(this.f_96547_, "SOUL TOKENS: " + profile.getSoulTokens(), right - 210, y + 18, GOLD, false);
        g.m_280056_(this.f_96547_, "PRESS M", right - 95, y + 18, MUTED, false);
        g.m_280509_(x + 18, y + 65, right - 18, y + 67, FRAME);
    }

    /**
     * Each row call returns the next y, so rows stack 13 px apart; the optional title badge pushes
     * everything below it down by 24 px.
     */
    private void drawIdentityPanel(GuiGraphics g, int x, int y, int w) {
        g.m_280056_(this.f_96547_, "IDENTITY", x, y, CYAN, false);
        y += 18;
        if (profile.hasEquippedTitle()) {
            g.m_280509_(x, y, x + Math.min(w, 186), y + 18, -870702288);
            g.m_280509_(x + 2, y + 2, x + 6, y + 16, GOLD);
            g.m_280056_(this.f_96547_, "[" + profile.getEquippedTitle() + "]", x + 12, y + 5, GOLD, false);
            y += 24;
        }
        y = row(g, x, y, w, "Name", profile.getName(), GREEN);
        y = row(g, x, y, w, "Level", profile.getLevel() + " / " + profile.getLevelCapLabel(), GOLD);
        // The XP bar, with its numeric caption, takes 24 px and is at most 180 px wide.
        y = drawXpBar(g, x, y, Math.min(180, w - 8));
        y = row(g, x, y, w, "Age", String.valueOf(profile.getAge()), TEXT);
        y = row(g, x, y, w, "Gender", profile.getGender(), TEXT);
        y = row(g, x, y, w, "Race", profile.getRace(), TEXT);
        if (profile.isHollow()) {
            y = row(g, x, y, w, "Hollow Stage", profile.getHollowStageName(), TEXT);
        }
        y = row(g, x, y, w, "Division", profile.getGuild(), TEXT);
        y = row(g, x, y, w, "Rank", profile.getRank(), TEXT);
        y = row(g, x, y, w, "Title", profile.getTitle(), TEXT);
        y = row(g, x, y, w, "Alignment", profile.getAlignment(), TEXT);
        y = row(g, x, y, w, "Soul Tokens", String.valueOf(profile.getSoulTokens()), GOLD);
    }

    /**
     * Humans see their Fullbring from the per-player sync, other races see the profile's mark on
     * the Shikai line; the rest is read from the profile.
     */
    private void drawProgressPanel(GuiGraphics g, int x, int y, int w) {
        g.m_280056_(this.f_96547_, "RPG STATUS", x, y, CYAN, false);
        y += 18;
        if ("Human".equals(profile.getRace())) {
            y = row(g, x, y, w, "Fullbring", localFullbringName(), TEXT);
        } else {
            y = row(g, x, y, w, "Shikai", profile.getMark(), TEXT);
        }
        y = row(g, x, y, w, "Current Style", profile.getStyle(), TEXT);
        y = row(g, x, y, w, "Kills", String.valueOf(profile.getKills()), TEXT);
        y = row(g, x, y, w, "Deaths", String.valueOf(profile.getDeaths()), TEXT);
        y = row(g, x, y, w, "Play Time", ticksToTime(profile.getPlayTime()), TEXT);

        y += 8;
        g.m_280056_(this.f_96547_, "RACE STATS", x, y, CYAN, false);
        y += 18;
        y = row(g, x, y, w, "Potential", profile.getPotential() + " / " + profile.getMaxPotential(), GOLD);
        y = row(g, x, y, w, "Growth / Cap", profile.getGrowthRateLabel() + " / " + profile.getMaxStatCap(), GOLD);
        if (profile.isArrancar()) {
            y = row(g, x, y, w, "Mask Removed", profile.getArrancarType(), GOLD);
        }

        y += 8;
        g.m_280056_(this.f_96547_, "ATTRIBUTES", x, y, CYAN, false);
        y += 14;
        // Bars are at most 118 px wide and leave 92 px for the stat name and value.
        int barW = Math.min(118, w - 92);
        // Lists at most the first four stats, regardless of how many the profile defines.
        for (int i = 0; i < WelridorProfile.STATS.length && i < 4; i++) {
            int val = profile.getStat(i);
            // Fill is stat over cap scaled to the bar, clamped to 0..barW, with a cap of 0 treated
            // as 1. Example: stat 30, cap 120, bar 118 gives round(29.5) = 30 px.
            int fill = Math.max(0, Math.min(barW, Math.round(barW * ((float) val / Math.max(1, profile.getMaxStatCap())))));
            g.m_280056_(this.f_96547_, WelridorProfile.STATS[i], x, y, MUTED, false);
            g.m_280509_(x + 72, y + 3, x + 72 + barW, y + 8, -16314086);
            g.m_280509_(x + 72, y + 3, x + 72 + fill, y + 8, statColor(i));
            g.m_280056_(this.f_96547_, String.valueOf(val), x + 78 + barW, y, GOLD, false);
            y += 11;
        }
        // The pinnacle message takes priority over the mask hint when both apply.
        if (profile.isAtHollowPinnacle()) {
            drawWrapped(g, "You reached your pinnacle. You should keep going.", x, y + 5, w, GOLD, 2);
        } else if (profile.canRemoveMask()) {
            drawWrapped(g, "Press Shift+M to tear off your mask.", x, y + 5, w, GOLD, 2);
        }
    }

    /**
     * Reads the synced Zanpakuto tag; an empty tag means no reply has arrived yet, so a hint is
     * shown instead of rows.
     */
    private void drawZanpakutoPanel(GuiGraphics g, int x, int y, int w, int h) {
        CompoundTag tag = ClientZanpakutoSync.get();
        g.m_280056_(this.f_96547_, "SHIKAI INFO", x, y, CYAN, false);
        int contentTop = y + 18;
        int contentBottom = y + h;
        if (tag.m_128456_()) {
            drawWrapped(g, "Press the button again if the data is still loading.", x, contentTop, w, MUTED, 3);
            return;
        }
        // Limits drawing to the content area so rows moved by the scroll do not spill over the
        // heading; the limit is lifted after the lore block.
        g.m_280588_(x - 2, contentTop - 2, x + w + 2, contentBottom);
        // Scrolling shifts every row up by zanpakutoScroll pixels from the content top.
        y = contentTop - zanpakutoScroll;
        y = row(g, x, y, w, "Name", tag.m_128461_("FinalName"), GREEN);
        y = row(g, x, y, w, "Calling", tag.m_128461_("ReleaseCommand") + ", " + tag.m_128461_("FinalName"), GOLD);
        y = row(g, x, y, w, "Type", tag.m_128461_("Element") + " / " + tag.m_128461_("CombatForm"), TEXT);
        y = row(g, x, y, w, "Archetype", tag.m_128461_("Archetype"), TEXT);
        y = row(g, x, y, w, "Rarity", tag.m_128461_("Rarity"), GOLD);
        // Mastery is shown against a fixed 80 and trust against a fixed 6, independent of the
        // quest targets.
        y = row(g, x, y, w, "Mastery", tag.m_128451_("Mastery") + " / 80", TEXT);
        y = row(g, x, y, w, "Trust", tag.m_128451_("Conversations") + " / 6", TEXT);
        y = row(g, x, y, w, "Revealed", tag.m_128471_("Revealed") ? "Yes" : "No", tag.m_128471_("Revealed") ? GREEN : MUTED);

        y += 8;
        g.m_280056_(this.f_96547_, "PASSIVE", x, y, CYAN, false);
        drawWrapped(g, tag.m_128461_("Passive"), x, y + 13, w, MUTED, 3);

        // Fixed 48 px step that leaves room for the heading and up to three 11 px passive lines
        // before the lore.
        y += 48;
        g.m_280056_(this.f_96547_, "LORE", x, y, CYAN, false);
        drawWrapped(g, tag.m_128461_("Lore"), x, y + 13, w, MUTED, 8);
        g.m_280618_();
        // The scroll readout appears only once the panel has been scrolled.
        if (zanpakutoScroll > 0) {
            g.m_280056_(this.f_96547_, "SCROLL " + zanpakutoScroll, x + w - 72, contentTop - 14, MUTED, false);
        }
    }

    /**
     * Two columns: a scrollable, zone-grouped list of incomplete quests on the left and the
     * selected quest's details on the right. The quest rows are rebuilt from the profile and
     * synced tag on every frame, so progress is always current.
     */
    private void drawQuestPanel(GuiGraphics g, int x, int y, int w, int h) {
        CompoundTag zan = ClientZanpakutoSync.get();
        // The list column takes a third of the width, capped at 210 px.
        int leftW = Math.min(210, w / 3);
        int rightX = x + leftW + 12;
        int rightW = w - leftW - 12;
        int contentTop = y + 18;
        int contentBottom = y + h;
        String[][] quests = buildFeaturedQuests(zan);
        List<QuestRow> rows = buildQuestRows(quests);
        List<String[]> activeQuests = activeQuestList(quests);
        // Keeps the selection inside the active list; with an empty list both bounds become 0.
        selectedQuest = Math.max(0, Math.min(Math.max(0, activeQuests.size() - 1), selectedQuest));

        g.m_280056_(this.f_96547_, "QUESTS", x, y, CYAN, false);
        g.m_280056_(this.f_96547_, "Active duties grouped by zone", rightX, y, MUTED, false);
        g.m_280509_(x, contentTop, x + leftW, contentBottom, -1442110928);
        g.m_280509_(rightX, contentTop, rightX + rightW, contentBottom, -1442110928);
        g.m_280509_(x + leftW, contentTop, x + leftW + 2, contentBottom, TEXT);
        g.m_280509_(rightX + rightW - 2, contentTop, rightX + rightW, contentBottom, TEXT);

        // Returns before any list lookup, so the detail pane never indexes an empty list.
        if (activeQuests.isEmpty()) {
            g.m_280056_(this.f_96547_, "All current quests complete.", x + 12, contentTop + 14, GREEN, false);
            g.m_280056_(this.f_96547_, "Central quests are on the Soul Phone.", x + 12, contentTop + 30, MUTED, false);
            g.m_280056_(this.f_96547_, "No active quest selected.", rightX + 14, contentTop + 16, GOLD, false);
            return;
        }

        // visibleIndex counts quest rows in list order, including rows scrolled off the top, so it
        // equals the quest's index in activeQuests and can be compared with selectedQuest.
        int visibleIndex = 0;
        int qy = contentTop + 8 - questScroll;
        for (QuestRow row : rows) {
            int rowHeight = row.header ? 18 : 42;
            // Stops at the first row that would cross the bottom edge, so a row is either drawn
            // whole or not at all.
            if (qy + rowHeight > contentBottom) {
                break;
            }
            // Rows whose top lies above the list are skipped whole; a partly scrolled row vanishes
            // instead of being cut.
            if (qy < contentTop) {
                if (!row.header) {
                    visibleIndex++;
                }
                qy += rowHeight;
                continue;
            }
            if (row.header) {
                g.m_280056_(this.f_96547_, trimToWidth(row.title, leftW - 18), x + 10, qy + 4, CYAN, false);
                g.m_280509_(x + 10, qy + 15, x + leftW - 12, qy + 16, 1714805247);
            } else {
                boolean selected = visibleIndex == selectedQuest;
                String[] q = row.quest;
                // Each quest card is 34 px tall inside its 42 px row, leaving an 8 px gap.
                g.m_280509_(x + 6, qy, x + leftW - 7, qy + 34, selected ? -871221174 : -1442377446);
                g.m_280509_(x + 9, qy + 4, x + 17, qy + 12, selected ? CYAN : GOLD);
                g.m_280056_(this.f_96547_, trimToWidth(q[0], leftW - 40), x + 24, qy + 5, selected ? GOLD : TEXT, false);
                g.m_280056_(this.f_96547_, trimToWidth(q[2], leftW - 40), x + 24, qy + 18, MUTED, false);
                visibleIndex++;
            }
            qy += rowHeight;
        }

        // selectedQuest was clamped above and the list is not empty here, so this lookup is in
        // range.
        String[] selected = activeQuests.get(selectedQuest);
        int detailY = contentTop + 16;
        g.m_280056_(this.f_96547_, questGroup(selected), rightX + 14, detailY, CYAN, false);
        detailY += 14;
        g.m_280056_(this.f_96547_, trimToWidth(selected[0], rightW - 28), rightX + 14, detailY, GOLD, false);
        detailY += 18;
        drawWrapped(g, selected[1], rightX + 14, detailY, rightW - 28, TEXT, 5);
        // Leaves room for the five-line description (5 x 11 = 55 px plus padding) before the
        // progress line.
        detailY += 64;
        g.m_280056_(this.f_96547_, "Progress: " + selected[2], rightX + 14, detailY, CYAN, false);
        // Columns 3 and 4 carry completed and target counts as text; parseInt returns -1 for bad
        // text, which skips the bar.
        int completed = parseInt(selected[3]);
        int total = parseInt(selected[4]);
        if (total > 0) {
            int barW = rightW - 34;
            // Example: 7 of 10 with a 300 px bar fills round(210.0) = 210 px.
            int fill = Math.max(0, Math.min(barW, Math.round(barW * ((float) completed / total))));
            g.m_280509_(rightX + 14, detailY + 16, rightX + 14 + barW, detailY + 23, -16314086);
            g.m_280509_(rightX + 14, detailY + 16, rightX + 14 + fill, detailY + 23, CYAN);
        }
        g.m_280056_(this.f_96547_, "Left-click a quest. Drag the list up or down.", rightX + 14, contentBottom - 15, MUTED, false);
    }

    /**
     * Only the Soul Society value comes from synced data; Hueco Mundo and the living-world
     * standings are worked out locally from the profile.
     */
    private void drawReputationPanel(GuiGraphics g, int x, int y, int w, int h) {
        CompoundTag zan = ClientZanpakutoSync.get();
        int soulSociety = "Shinigami".equals(profile.getRace()) ? zan.m_128451_("SoulSocietyReputation") : 0;
        // 80 for any Hollow, -25 for a non-Hollow who has the Shinigami Garganta, otherwise 0.
        int hueco = profile.isHollow() ? 80 : profile.hasShinigamiGarganta() ? -25 : 0;
        // The kill count, capped at 75; zero kills give 0.
        int living = profile.getKills() > 0 ? Math.min(75, profile.getKills()) : 0;
        g.m_280056_(this.f_96547_, "REPUTATION", x, y, -4619521, false);
        g.m_280056_(this.f_96547_, "Faction standing from -500 to 500", x + 120, y, MUTED, false);
        int rowY = y + 34;
        drawRepRow(g, "Soul Society", soulSociety, CYAN, x, rowY, w);
        drawRepRow(g, "Hueco Mundo", hueco, GOLD, x, rowY + 56, w);
        drawRepRow(g, "World of the Living", living, GREEN, x, rowY + 112, w);
        drawWrapped(g, "Using Hollow Garganta as a Shinigami lowers Soul Society reputation. Konso raises it.", x, y + h - 12, w, MUTED, 1);
    }

    /**
     * Maps -500..500 onto the bar with 0 at the centre. Example: 80 on a 200 px bar puts the
     * pointer at barX + round(580 / 1000 x 200) = barX + 116.
     */
    private void drawRepRow(GuiGraphics g, String label, int value, int color, int x, int y, int w) {
        int clamped = clamp(value, -500, 500);
        int barX = x + 132;
        // The bar never shrinks below 100 px, even in a narrow panel.
        int barW = Math.max(100, w - 190);
        int center = barX + barW / 2;
        int pointer = barX + Math.round(((clamped + 500) / 1000.0F) * barW);
        g.m_280509_(x, y - 6, x + w, y + 38, -1442110928);
        g.m_280056_(this.f_96547_, label, x + 10, y + 2, TEXT, false);
        g.m_280056_(this.f_96547_, String.valueOf(clamped), x + 10, y + 17, color, false);
        g.m_280509_(barX, y + 10, barX + barW, y + 15, -16314086);
        g.m_280509_(center - 1, y + 6, center + 1, y + 19, MUTED);
        g.m_280509_(pointer - 3, y + 5, pointer + 4, y + 20, color);
        g.m_280056_(this.f_96547_, "-500", barX, y + 22, MUTED, false);
        g.m_280056_(this.f_96547_, "0", center - 3, y + 22, MUTED, false);
        g.m_280056_(this.f_96547_, "500", barX + barW - 18, y + 22, MUTED, false);
    }

    /**
     * One button per title, spaced in columns like the title cards. A button is enabled only for
     * an unlocked title that is not already equipped, and pressing it sends the title name to the
     * server.
     */
    private void addTitleButtons(int x, int y, int w) {
        int buttonX = x + 46;
        int buttonY = y + 142;
        int buttonW = Math.min(160, (w - 124) / 3);
        for (int i = 0; i < WelridorProfile.TITLES.length; i++) {
            String title = WelridorProfile.TITLES[i];
            boolean unlocked = isTitleUnlocked(title);
            Button b = Button.m_253074_(Component.m_237113_(profile.getEquippedTitle().equals(title) ? "EQUIPPED" : "EQUIP"), button -> WelridorNetwork.CHANNEL.sendToServer(new ServerboundSelectTitlePacket(title)))
                    .m_252987_(buttonX + i * (buttonW + 12), buttonY + 92, buttonW, 20).m_253136_();
            b.f_93623_ = unlocked && !profile.getEquippedTitle().equals(title);
            this.m_142416_(b);
        }
    }

    /**
     * Shows a preview of the chat name with the equipped title, then one card per title in a
     * single row.
     */
    private void drawTitlesPanel(GuiGraphics g, int x, int y, int w, int h) {
        g.m_280056_(this.f_96547_, "TITLES", x, y, CYAN, false);
        g.m_280056_(this.f_96547_, "Equipped title appears before your name in chat and above your head.", x + 78, y, MUTED, false);
        y += 26;
        String previewName = profile.hasEquippedTitle() ? "[" + profile.getEquippedTitle() + "] " + profile.getName() : profile.getName();
        g.m_280509_(x, y, x + w, y + 42, -1442377446);
        g.m_280509_(x + 4, y + 4, x + 12, y + 38, GOLD);
        g.m_280056_(this.f_96547_, "CURRENT LOOK", x + 20, y + 8, GOLD, false);
        g.m_280056_(this.f_96547_, trimToWidth(previewName, w - 42), x + 20, y + 23, GREEN, false);

        y += 58;
        // Cards split the width into thirds with 12 px gaps, each capped at 160 px.
        int cardW = Math.min(160, (w - 24) / 3);
        for (int i = 0; i < WelridorProfile.TITLES.length; i++) {
            String title = WelridorProfile.TITLES[i];
            int cardX = x + i * (cardW + 12);
            drawTitleCard(g, title, cardX, y, cardW, isTitleUnlocked(title));
        }
    }

    /**
     * Border and text reflect three states, checked in order: equipped, unlocked, locked.
     */
    private void drawTitleCard(GuiGraphics g, String title, int x, int y, int w, boolean unlocked) {
        boolean equipped = profile.getEquippedTitle().equals(title);
        int border = equipped ? GREEN : unlocked ? GOLD : -12234403;
        g.m_280509_(x, y, x + w, y + 84, border);
        g.m_280509_(x + 2, y + 2, x + w - 2, y + 82, unlocked ? -301260240 : -301462254);
        g.m_280509_(x + 8, y + 8, x + 40, y + 40, unlocked ? -15716545 : -15395563);
        g.m_280137_(this.f_96547_, titleIcon(title), x + 24, y + 19, unlocked ? GOLD : MUTED);
        g.m_280056_(this.f_96547_, title.toUpperCase(), x + 48, y + 10, unlocked ? GOLD : MUTED, false);
        g.m_280056_(this.f_96547_, equipped ? "Equipped" : unlocked ? "Unlocked" : "Locked", x + 48, y + 24, equipped ? GREEN : unlocked ? CYAN : -42406, false);
        drawWrapped(g, titleDescription(title), x + 10, y + 48, w - 20, unlocked ? TEXT : MUTED, 3);
    }

    /**
     * Any title other than the two named ones gets the plain marker.
     */
    private String titleIcon(String title) {
        if ("Peak".equals(title)) return "^";
        if ("Full Release".equals(title)) return "*";
        return "-";
    }

    /**
     * Any title other than the two named ones is described as the empty title.
     */
    private String titleDescription(String title) {
        if ("Peak".equals(title)) return "Granted by reaching level 100.";
        if ("Full Release".equals(title)) return "Granted by unlocking any transformation.";
        return "No title before your name.";
    }

    /**
     * The transformation flag is computed here because part of it comes from the synced Zanpakuto
     * tag, which the profile is asked about separately.
     */
    private boolean isTitleUnlocked(String title) {
        return profile.isTitleUnlocked(title, hasTransformationTitleUnlock());
    }

    /**
     * True when the blade is revealed or the profile reports an Arrancar, Adjucha or Vasto Lorde
     * stage.
     */
    private boolean hasTransformationTitleUnlock() {
        CompoundTag zan = ClientZanpakutoSync.get();
        return zan.m_128471_("Revealed") || profile.isArrancar() || profile.isAdjucha() || profile.isVastoLorde();
    }

    private int drawQuestGroup(GuiGraphics g, String title, int x, int y, int w, String[][] quests) {
        g.m_280056_(this.f_96547_, title, x, y, GOLD, false);
        y += 14;
        for (String[] q : quests) {
            y = drawQuestRow(g, q[0], q[1], q[2], parseInt(q[3]), parseInt(q[4]), x, y, w);
        }
        return y;
    }

    /**
     * Each quest is a six-column string row: title, description, progress label, completed count,
     * target count, group name. Completed counts are capped at the target so bars never overfill.
     * Shinigami are matched first, then Hollows, and every other race gets the generic list.
     */
    private String[][] buildFeaturedQuests(CompoundTag zan) {
        int mastery = zan.m_128451_("Mastery");
        int trust = zan.m_128451_("Conversations");
        int soulSociety = zan.m_128451_("SoulSocietyReputation");
        if ("Shinigami".equals(profile.getRace())) {
            // Groups alternate here (Soul Duty, Combat, Soul Duty, Soul Central, Inner World), so
            // buildQuestRows emits a header at each change and Soul Duty Quests gets two headers.
            // Final Name uses "1" or "0" against a target of 1 as a done flag.
            return new String[][]{
                    {"World Chapter", "Reach level 10 and prepare your soul for deeper progression. Reward: +1 stat point, +5 Soul Tokens.", profile.getLevel() + " / 10", String.valueOf(Math.min(profile.getLevel(), 10)), "10", "Soul Duty Quests"},
                    {"Spiritual Pressure", "Reach level 25 and prove your spiritual pressure is growing. Reward: +1 stat point, +10 Soul Tokens.", profile.getLevel() + " / 25", String.valueOf(Math.min(profile.getLevel(), 25)), "25", "Soul Duty Quests"},
                    {"First Blood Record", "Defeat 10 enemies and start building your combat record. Reward: +8 Soul Tokens.", profile.getKills() + " / 10 kills", String.valueOf(Math.min(profile.getKills(), 10)), "10", "Combat Quests"},
                    {"Battlefield Legend", "Defeat 50 enemies. Reward: +2 stat points, +20 Soul Tokens.", profile.getKills() + " / 50 kills", String.valueOf(Math.min(profile.getKills(), 50)), "50", "Combat Quests"},
                    {"Soul Society Chapter", "Perform Konso and build reputation with Soul Society. Reward: +1 stat point, +10 Soul Tokens.", soulSociety + " / 20", String.valueOf(Math.min(soulSociety, 20)), "20", "Soul Duty Quests"},
                    {"Soul Society Service", "Reach 50 Soul Society reputation through Konso duty. Reward: +1 stat point, +18 Soul Tokens.", soulSociety + " / 50", String.valueOf(Math.min(soulSociety, 50)), "50", "Soul Duty Quests"},
                    centralQuestRow(zan),
                    {"Blade Memories", "Reach 40 Zanpakuto mastery through Hollow combat. Reward: +1 stat point, +12 Soul Tokens.", mastery + " / 40 mastery", String.valueOf(Math.min(mastery, 40)), "40", "Inner World Quests"},
                    {"Inner World Chapter", "Fight Hollows with the sealed Zanpakuto and earn your spirit's trust. Reward: +2 stat points, +25 Soul Tokens.", mastery + " mastery / " + trust + " trust", String.valueOf(Math.min(mastery, ZanpakutoData.REQUIRED_MASTERY)), String.valueOf(ZanpakutoData.REQUIRED_MASTERY), "Inner World Quests"},
                    {"Final Name Chapter", "Reach 200 mastery and 6 trust conversations, then clear the True Shikai Trial. Reward: +3 stat points, +40 Soul Tokens.", zan.m_128471_("Revealed") ? "Complete" : "Locked", zan.m_128471_("Revealed") ? "1" : "0", "1", "Inner World Quests"}
            };
        }
        // The first two rows compare level with the current stage's level cap, so they count as
        // complete once level reaches that cap.
        if (profile.isHollow()) {
            return new String[][]{
                    {"Hueco Mundo Chapter", "Reach your stage pinnacle and evolve through Hollow progression.", profile.getHollowStageName(), String.valueOf(profile.getLevel()), String.valueOf(profile.getLevelCap()), "Hueco Mundo Quests"},
                    {"Pinnacle Chapter", "Fill your current stage level cap. Reward: +1 stat point, +8 Soul Tokens.", profile.getLevel() + " / " + profile.getLevelCap(), String.valueOf(profile.getLevel()), String.valueOf(profile.getLevelCap()), "Hueco Mundo Quests"},
                    {"Garganta Chapter", "Unlock and bind travel to Hueco Mundo. Reward: +1 stat point, +12 Soul Tokens.", profile.hasGarganta() ? "Unlocked" : "Locked", profile.hasGarganta() ? "1" : "0", "1", "Hueco Mundo Quests"},
                    {"Predatory Growth", "Reach level 30 as a Hollow or Arrancar. Reward: +1 stat point, +18 Soul Tokens.", profile.getLevel() + " / 30", String.valueOf(Math.min(profile.getLevel(), 30)), "30", "Hueco Mundo Quests"},
                    {"First Blood Record", "Defeat 10 enemies and begin your Hollow legend. Reward: +8 Soul Tokens.", profile.getKills() + " / 10 kills", String.valueOf(Math.min(profile.getKills(), 10)), "10", "Combat Quests"},
                    {"Battlefield Legend", "Defeat 50 enemies. Reward: +2 stat points, +20 Soul Tokens.", profile.getKills() + " / 50 kills", String.valueOf(Math.min(profile.getKills(), 50)), "50", "Combat Quests"}
            };
        }
        // Fallback list for every race that is neither Shinigami nor Hollow.
        return new String[][]{
                {"World Chapter", "Reach level 10 and start your spiritual path. Reward: +1 stat point, +5 Soul Tokens.", profile.getLevel() + " / 10", String.valueOf(Math.min(profile.getLevel(), 10)), "10", "World Quests"},
                {"Spiritual Pressure", "Reach level 25 and grow beyond ordinary senses. Reward: +1 stat point, +10 Soul Tokens.", profile.getLevel() + " / 25", String.valueOf(Math.min(profile.getLevel(), 25)), "25", "World Quests"},
                {"First Blood Record", "Defeat 10 enemies. Reward: +8 Soul Tokens.", profile.getKills() + " / 10 kills", String.valueOf(Math.min(profile.getKills(), 10)), "10", "Combat Quests"},
                {"Battlefield Legend", "Defeat 50 enemies. Reward: +2 stat points, +20 Soul Tokens.", profile.getKills() + " / 50 kills", String.valueOf(Math.min(profile.getKills(), 50)), "50", "Combat Quests"}
        };
    }

    /**
     * With no active contract the row reports 1 of 1, so isQuestComplete treats it as done and it
     * never reaches the list. An active contract takes its title, target and progress from
     * SoulCentralQuestData, with the shown value capped at the target.
     */
    private String[] centralQuestRow(CompoundTag zan) {
        SoulCentralQuestData.Active active = SoulCentralQuestData.parse(profile.getContracts());
        if (!active.active()) {
            return new String[]{"Soul Phone Contracts", "Open the Soul Phone to accept Soul Central token-only assignments.", "No active contract", "1", "1", "Soul Central"};
        }
        SoulCentralQuestData.Offer offer = SoulCentralQuestData.offer(active.offerId());
        int progress = SoulCentralQuestData.progress(active, profile, zan.m_128451_("SoulSocietyReputation"));
        int shown = Math.min(progress, offer.target());
        return new String[]{offer.title(), offer.description() + " Reward: +" + active.reward() + " Soul Tokens.", shown + " / " + offer.target(), String.valueOf(shown), String.valueOf(offer.target()), "Soul Central"};
    }

    /**
     * Drops completed rows and keeps the original order, which buildQuestRows and the selection
     * index both rely on.
     */
    private List<String[]> activeQuestList(String[][] quests) {
        List<String[]> result = new ArrayList<>();
        for (String[] quest : quests) {
            if (!isQuestComplete(quest)) {
                result.add(quest);
            }
        }
        return result;
    }

    /**
     * Rebuilds the active list exactly as the panel does, so selectedQuest points at the same row;
     * with nothing active the tracker is cleared instead.
     */
    private void trackSelectedQuest() {
        List<String[]> active = activeQuestList(buildFeaturedQuests(ClientZanpakutoSync.get()));
        if (active.isEmpty()) {
            ClientQuestTracker.clear();
            return;
        }
        selectedQuest = Math.max(0, Math.min(active.size() - 1, selectedQuest));
        ClientQuestTracker.track(active.get(selectedQuest));
    }

    /**
     * A header is inserted whenever the group differs from the previous quest's; lastGroup starts
     * as an empty string so the first quest always gets one.
     */
    private List<QuestRow> buildQuestRows(String[][] quests) {
        List<QuestRow> rows = new ArrayList<>();
        String lastGroup = "";
        for (String[] quest : activeQuestList(quests)) {
            String group = questGroup(quest);
            if (!group.equals(lastGroup)) {
                rows.add(QuestRow.header(group));
                lastGroup = group;
            }
            rows.add(QuestRow.quest(quest));
        }
        return rows;
    }

    /**
     * A target of 0 or unparseable text never counts as complete. Example: "10" of "10" is
     * complete, "9" of "10" is not.
     */
    private boolean isQuestComplete(String[] quest) {
        int total = parseInt(quest[4]);
        return total > 0 && parseInt(quest[3]) >= total;
    }

    /**
     * Rows with only five columns fall into World Quests.
     */
    private String questGroup(String[] quest) {
        return quest.length > 5 ? quest[5] : "World Quests";
    }

    // A row in the quest list: either a group header or a single quest.
    private record QuestRow(boolean header, String title, String[] quest) {
        /**
         * Headers carry no quest array, so code reads quest only after checking header.
         */
        private static QuestRow header(String title) {
            return new QuestRow(true, title, null);
        }

        /**
         * Quest rows reuse the quest's first column as their title.
         */
        private static QuestRow quest(String[] quest) {
            return new QuestRow(false, quest[0], quest);
        }
    }

    private int drawQuestRow(GuiGraphics g, String title, String hint, String progress, int value, int max, int x, int y, int w) {
        g.m_280509_(x, y, x + w, y + 38, -1442110928);
        g.m_280509_(x, y, x + 3, y + 38, CYAN);
        g.m_280056_(this.f_96547_, trimToWidth(title, w - 145), x + 9, y + 5, TEXT, false);
        g.m_280056_(this.f_96547_, trimToWidth(progress, 118), x + w - 122, y + 5, GOLD, false);
        g.m_280056_(this.f_96547_, trimToWidth(hint, w - 18), x + 9, y + 17, MUTED, false);
        if (max > 0) {
            int barW = Math.min(150, w - 18);
            int fill = Math.max(0, Math.min(barW, Math.round(barW * ((float) value / max))));
            g.m_280509_(x + 9, y + 29, x + 9 + barW, y + 34, -16314086);
            g.m_280509_(x + 9, y + 29, x + 9 + fill, y + 34, CYAN);
        }
        return y + 42;
    }

    /**
     * Radar chart on the left, bars on the right. Row positions here must match addStatButtons,
     * which places each + button relative to the same rows, or the buttons stop lining up with
     * their bars.
     */
    private void drawStatsPanel(GuiGraphics g, int x, int y, int w) {
        g.m_280056_(this.f_96547_, "REVIVAL ATTRIBUTES", x, y, CYAN, false);
        g.m_280056_(this.f_96547_, "POINTS: " + profile.getStatPoints(), x + w - 142, y, GOLD, false);
        g.m_280056_(this.f_96547_, "CAP: " + profile.getMaxStatCap(), x + w - 68, y, MUTED, false);
        g.m_280056_(this.f_96547_, "AMOUNT", x + w - 214, y + 2, MUTED, false);

        // The radar centre is at most 210 px in and 132 px down, with an 82 px outer radius.
        int centerX = x + Math.min(210, w / 4);
        int centerY = y + 132;
        int radius = 82;
        drawStatRadar(g, centerX, centerY, radius);

        // Bars start at least 330 px in, or halfway across, and keep a 180 px minimum width.
        int rowX = x + Math.max(330, w / 2);
        int rowY = y + 34;
        int barW = Math.max(180, w - (rowX - x) - 54);
        int[] indices = profile.getVisibleStatIndices();
        // Only stats the profile marks visible are listed; visibleIndex sets the row, while i
        // picks the stat name, value and colour.
        for (int visibleIndex = 0; visibleIndex < indices.length; visibleIndex++) {
            int i = indices[visibleIndex];
            int yy = rowY + visibleIndex * 31;
            int val = profile.getStat(i);
            int cap = Math.max(1, profile.getMaxStatCap());
            // Cap of 0 is treated as 1 so the ratio never divides by zero; values above the cap
            // fill the whole bar.
            int fill = Math.max(0, Math.min(barW, Math.round(barW * ((float) val / cap))));
            g.m_280056_(this.f_96547_, WelridorProfile.STATS[i], rowX, yy, TEXT, false);
            g.m_280056_(this.f_96547_, String.valueOf(val), rowX + barW + 10, yy + 13, GOLD, false);
            g.m_280509_(rowX, yy + 14, rowX + barW, yy + 20, -1776412);
            g.m_280509_(rowX, yy + 14, rowX + fill, yy + 20, statColor(i));
            // Knob at the fill end; max(0, fill - 5) keeps its left edge from starting before the
            // bar.
            g.m_280509_(rowX + Math.max(0, fill - 5), yy + 11, rowX + fill + 5, yy + 23, statColor(i));
        }
        // The note depends on race: Humans get the per-level growth rule, everyone else the damage
        // rule.
        String note = profile.isHuman()
                ? "Humans gain +1 Vitality, Strength, Speed, and Reiatsu each level. Zanjutsu and Kido are not part of Human growth yet."
                : "Strength affects unarmed physical hits. Zanjutsu boosts weapon damage while holding swords, axes, tridents, or Zanpakuto weapons.";
        drawWrapped(g, note, x, y + 226, w, MUTED, 2);
    }

    /**
     * Draws four rings at quarter radii, one spoke per visible stat, then the value polygon.
     * Angles start at -pi/2 so the first stat points straight up and later ones go clockwise on
     * screen; with four stats, index 1 lands at angle 0, to the right.
     */
    private void drawStatRadar(GuiGraphics g, int cx, int cy, int radius) {
        int[] indices = profile.getVisibleStatIndices();
        int count = indices.length;
        for (int ring = 1; ring <= 4; ring++) {
            int r = radius * ring / 4;
            int lastX = 0;
            int lastY = 0;
            // Runs to count inclusive and wraps with i % count, so the last segment closes each
            // ring.
            for (int i = 0; i <= count; i++) {
                double angle = -Math.PI / 2.0D + Math.PI * 2.0D * (i % count) / count;
                int px = cx + (int) Math.round(Math.cos(angle) * r);
                int py = cy + (int) Math.round(Math.sin(angle) * r);
                if (i > 0) {
                    drawLine(g, lastX, lastY, px, py, -2001156916);
                }
                lastX = px;
                lastY = py;
            }
        }

        int[] px = new int[count];
        int[] py = new int[count];
        int cap = Math.max(1, profile.getMaxStatCap());
        for (int visibleIndex = 0; visibleIndex < count; visibleIndex++) {
            int i = indices[visibleIndex];
            double angle = -Math.PI / 2.0D + Math.PI * 2.0D * visibleIndex / count;
            int axisX = cx + (int) Math.round(Math.cos(angle) * radius);
            int axisY = cy + (int) Math.round(Math.sin(angle) * radius);
            drawLine(g, cx, cy, axisX, axisY, 1723385036);
            // Labels go above points in the upper half and below the rest, so they do not overlap
            // the chart.
            g.m_280137_(this.f_96547_, WelridorProfile.STATS[i], axisX, axisY + (axisY < cy ? -14 : 4), TEXT);
            // Values beyond the cap are drawn at the cap. Example: stat 60, cap 120, radius 82
            // gives round(41.0) = 41 px from the centre.
            int valueRadius = Math.round(radius * Math.min(cap, profile.getStat(i)) / (float) cap);
            px[visibleIndex] = cx + (int) Math.round(Math.cos(angle) * valueRadius);
            py[visibleIndex] = cy + (int) Math.round(Math.sin(angle) * valueRadius);
        }
        // next wraps to 0, closing the value polygon back to the first stat.
        for (int i = 0; i < count; i++) {
            int next = (i + 1) % count;
            drawLine(g, px[i], py[i], px[next], py[next], -7453441);
            g.m_280509_(px[i] - 3, py[i] - 3, px[i] + 4, py[i] + 4, statColor(indices[i]));
        }
    }

    /**
     * Paints the tree heading, a panned grid, the edges and the nodes, then the bind box when a
     * node is waiting for a key. Node positions come from getTreeNodes with the same centre
     * formula used for buttons and tooltips.
     */
    private void drawSkillTreePanel(GuiGraphics g, int x, int y, int w, int h) {
        String treeName = getSkillTreeName();
        int color = getSkillTreeColor();
        g.m_280056_(this.f_96547_, "SKILL TREE", x, y, CYAN, false);
        g.m_280137_(this.f_96547_, treeName.toUpperCase(), x + w / 2, y, color);
        g.m_280056_(this.f_96547_, "POINTS: " + profile.getStatPoints(), x + w - 88, y, GOLD, false);
        g.m_280056_(this.f_96547_, "ZOOM: " + treeZoom + "%", x + w - 88, y + 10, MUTED, false);
        y += 18;
        drawWrapped(g, getSkillTreeDescription(), x, y, w, MUTED, 2);

        int mapY = y + 36;
        g.m_280509_(x, mapY - 4, x + w, mapY + h + 6, 1711869716);
        // Grid lines start at pan mod 24, so the grid moves with the map while covering the whole
        // box.
        for (int gx = x + Math.floorMod(treeOffsetX, 24); gx < x + w; gx += 24) {
            g.m_280509_(gx, mapY - 4, gx + 1, mapY + h + 6, 570425344);
        }
        for (int gy = mapY + Math.floorMod(treeOffsetY, 24); gy < mapY + h + 6; gy += 24) {
            g.m_280509_(x, gy, x + w, gy + 1, 570425344);
        }

        // The root sits at the panel centre plus pan, pushed 46 px down because most node offsets
        // are negative and grow upward.
        int cx = x + w / 2 + treeOffsetX;
        int cy = mapY + h / 2 + 46 + treeOffsetY;
        int activeTree = getActiveSkillTree();
        int[][] points = getTreeNodes(cx, cy);
        int[][] edges = getTreeEdges();
        // An edge shows as unlocked only when both of its ends are unlocked.
        for (int[] edge : edges) {
            boolean unlocked = profile.isSkillUnlocked(activeTree, edge[0]) && profile.isSkillUnlocked(activeTree, edge[1]);
            drawLine(g, points[edge[0]][0], points[edge[0]][1], points[edge[1]][0], points[edge[1]][1], unlocked ? GREEN : -2005762426);
        }
        for (int i = 0; i < points.length; i++) {
            drawSkillNode(g, points[i][0], points[i][1], color, profile.isSkillUnlocked(activeTree, i), getSkillNodeLabel(i), activeTree, i);
        }
        drawWrapped(g, "Drag the map with the mouse. Scroll to zoom. Click node buttons to unlock connected progression points.", x, mapY + h - 18, w, MUTED, 2);
        // The box's position must match the key buttons that addSkillButtons places, or the
        // buttons float outside it.
        if (bindingNode >= 0 && isUnlockedEquippableSkill(getActiveSkillTree(), bindingNode)) {
            int boxW = 246;
            int boxH = 46;
            int boxX = x + w - boxW - 16;
            int boxY = mapY + h - boxH - 28;
            g.m_280509_(boxX, boxY, boxX + boxW, boxY + boxH, -301590750);
            g.m_280509_(boxX + 2, boxY + 2, boxX + boxW - 2, boxY + boxH - 2, -301260240);
            drawSkillIcon(g, boxX + 15, boxY + 13, getActiveSkillTree(), bindingNode, GOLD);
            g.m_280056_(this.f_96547_, "BIND " + getSkillNodeLabel(bindingNode).toUpperCase(), boxX + 28, boxY + 7, GOLD, false);
            g.m_280056_(this.f_96547_, "Choose Z X C V B G or R. Y is Transformation.", boxX + 10, boxY + 22, MUTED, false);
        }
    }

    private void drawTreeBranch(GuiGraphics g, int cx, int cy, int color, int[][] offsets) {
        for (int i = 0; i < offsets.length - 1; i++) {
            int x1 = cx + offsets[i][0];
            int y1 = cy + offsets[i][1];
            int x2 = cx + offsets[i + 1][0];
            int y2 = cy + offsets[i + 1][1];
            drawLine(g, x1, y1, x2, y2, color);
            drawNode(g, x1, y1, color, i == 0);
        }
        int[] end = offsets[offsets.length - 1];
        drawNode(g, cx + end[0], cy + end[1], color, false);
    }

    private void drawNode(GuiGraphics g, int x, int y, int color, boolean unlocked) {
        int border = unlocked ? GOLD : color;
        g.m_280509_(x - 5, y - 5, x + 6, y + 6, border);
        g.m_280509_(x - 3, y - 3, x + 4, y + 4, unlocked ? GREEN : INNER);
    }

    /**
     * Adds a 22x22 blank button over each node, using the same centre formula as the map. A click
     * on an unlocked, bindable node opens the bind box; any other click asks the server to unlock
     * the node. Buttons are enabled only when the local rules allow an unlock or a bind.
     */
    private void addSkillButtons(int x, int y, int w, int h) {
        int left = x + 28;
        int top = y + 80;
        int panelW = w - 56;
        int panelH = h - 122;
        int mapTop = top + 54;
        int cx = left + panelW / 2 + treeOffsetX;
        int cy = mapTop + panelH / 2 + 46 + treeOffsetY;
        int activeTree = getActiveSkillTree();
        int[][] points = getTreeNodes(cx, cy);
        for (int i = 0; i < points.length; i++) {
            int buttonX = points[i][0] - 7;
            int buttonY = points[i][1] - 7;
            // Copies the loop index into a local so each handler keeps its own node.
            int node = i;
            Button b = Button.m_253074_(Component.m_237119_(), button -> {
                if (isUnlockedEquippableSkill(activeTree, node)) {
                    bindingNode = node;
                    this.m_232761_();
                } else {
                    WelridorNetwork.CHANNEL.sendToServer(new ServerboundUnlockSkillPacket(activeTree, node));
                }
            }).m_252987_(buttonX - 4, buttonY - 4, 22, 22).m_253136_();
            b.f_93623_ = canUnlockVisibleSkill(activeTree, node) || isUnlockedEquippableSkill(activeTree, node);
            this.m_142416_(b);
        }
        // Seven key buttons plus OFF; the slot passed is the button's position 0..6, OFF passes
        // -1, and every one closes the box.
        if (activeTree == 3 && bindingNode >= 0 && isUnlockedEquippableSkill(activeTree, bindingNode)) {
            int boxW = 246;
            int boxH = 46;
            int boxX = left + panelW - boxW - 16;
            int boxY = mapTop + panelH - boxH - 28;
            String[] buttons = {"Z", "X", "C", "V", "B", "G", "R"};
            for (int s = 0; s < buttons.length; s++) {
                int slot = s;
                Button b = Button.m_253074_(Component.m_237113_(buttons[s]), button -> {
                    bindSelectedSkill(activeTree, bindingNode, slot);
                    bindingNode = -1;
                    this.m_232761_();
                }).m_252987_(boxX + 10 + s * 27, boxY + 24, 23, 18).m_253136_();
                this.m_142416_(b);
            }
            Button unequip = Button.m_253074_(Component.m_237113_("OFF"), button -> {
                bindSelectedSkill(activeTree, bindingNode, -1);
                bindingNode = -1;
                this.m_232761_();
            }).m_252987_(boxX + 204, boxY + 24, 32, 18).m_253136_();
            this.m_142416_(unequip);
        }
    }

    /**
     * A node can be bound only once it is unlocked and equippable.
     */
    private boolean isUnlockedEquippableSkill(int activeTree, int node) {
        return profile.isSkillUnlocked(activeTree, node) && isEquippableSkill(activeTree, node);
    }

    /**
     * Only racial-tree nodes bind. Node 0 binds for a Shinigami with Konso, a profile with
     * Visualization or a profile with Garganta; nodes 23, 24, 22 and 1 each need their own unlock
     * flag.
     */
    private boolean isEquippableSkill(int activeTree, int node) {
        if (activeTree != 3) return false;
        if (hasSoulDuty() && node == 0) return true;
        if (profile.hasImprovedSense() && node == 23) return true;
        if (profile.hasReiatsuPressure() && node == 24) return true;
        if (profile.hasVisualization() && node == 0) return true;
        if (profile.hasShinigamiGarganta() && node == 22) return true;
        if (profile.hasCero() && node == 1) return true;
        return profile.hasGarganta() && node == 0;
    }

    private void equipSkillNode(int activeTree, int node) {
        int slot = nextSkillSlot();
        if (activeTree == 3 && hasSoulDuty() && node == 0) {
            ClientMenuEvents.setSoulDutySlot(slot);
        } else if (activeTree == 3 && node == 23) {
            ClientMenuEvents.setImprovedSenseSlot(slot);
        } else if (activeTree == 3 && node == 24) {
            ClientMenuEvents.setReiatsuPressureSlot(slot);
        } else if (activeTree == 3 && node == 0 && "Human".equals(profile.getRace())) {
            ClientMenuEvents.setVisualizationSlot(slot);
        } else if (activeTree == 3 && (node == 0 || node == 22)) {
            ClientMenuEvents.setGargantaSlot(slot);
        } else if (activeTree == 3 && node == 1) {
            ClientMenuEvents.setCeroSlot(slot);
        }
    }

    /**
     * Picks the slot setter from tree and node; order matters because node 0 means Konso for
     * Shinigami, Visualization for Humans and Garganta otherwise, and node 22 shares the Garganta
     * slot. A slot of -1 comes from OFF.
     */
    private void bindSelectedSkill(int activeTree, int node, int slot) {
        if (activeTree == 3 && hasSoulDuty() && node == 0) {
            ClientMenuEvents.setSoulDutySlot(slot);
        } else if (activeTree == 3 && node == 23) {
            ClientMenuEvents.setImprovedSenseSlot(slot);
        } else if (activeTree == 3 && node == 24) {
            ClientMenuEvents.setReiatsuPressureSlot(slot);
        } else if (activeTree == 3 && node == 0 && "Human".equals(profile.getRace())) {
            ClientMenuEvents.setVisualizationSlot(slot);
        } else if (activeTree == 3 && (node == 0 || node == 22)) {
            ClientMenuEvents.setGargantaSlot(slot);
        } else if (activeTree == 3 && node == 1) {
            ClientMenuEvents.setCeroSlot(slot);
        }
    }

    private int nextSkillSlot() {
        boolean[] used = new boolean[8];
        if (ClientMenuEvents.getGargantaSlot() >= 0 && ClientMenuEvents.getGargantaSlot() < used.length) used[ClientMenuEvents.getGargantaSlot()] = true;
        if (ClientMenuEvents.getSoulDutySlot() >= 0 && ClientMenuEvents.getSoulDutySlot() < used.length) used[ClientMenuEvents.getSoulDutySlot()] = true;
        if (ClientMenuEvents.getImprovedSenseSlot() >= 0 && ClientMenuEvents.getImprovedSenseSlot() < used.length) used[ClientMenuEvents.getImprovedSenseSlot()] = true;
        if (ClientMenuEvents.getCeroSlot() >= 0 && ClientMenuEvents.getCeroSlot() < used.length) used[ClientMenuEvents.getCeroSlot()] = true;
        if (ClientMenuEvents.getVisualizationSlot() >= 0 && ClientMenuEvents.getVisualizationSlot() < used.length) used[ClientMenuEvents.getVisualizationSlot()] = true;
        for (int i = 0; i < used.length; i++) {
            if (!used[i]) return i;
        }
        return 0;
    }

    /**
     * Offsets are relative to the tree root, negative y pointing up, scaled by treeZoom with
     * integer division. Example: (-170, -58) at 60% becomes (-102, -34). Index order here must
     * match getTreeEdges, the label and description arrays and the unlock rules.
     */
    private int[][] getTreeNodes(int cx, int cy) {
        int tree = getActiveSkillTree();
        int[][] offsets;
        switch (tree) {
            case 1 -> offsets = new int[][]{
                    {0, 0},      // Combat
                    {-64, -42},  // Zanjutsu
                    {-128, -42}, // Guard Cut
                    {-192, -84}, // Blade Flow
                    {-256, -126},// Sword Master
                    {0, -70},    // Hakuda
                    {54, -126},  // Hoho
                    {112, -178}, // Kido
                    {180, -220}, // Spell Form
                    {68, -58}    // Focus
            };
            case 2 -> offsets = new int[][]{
                    {0, 0},      // Body
                    {-52, -58},  // Vitality
                    {-104, -118},// Iron Skin
                    {-166, -150},// Regen
                    {-224, -204},// Survivor
                    {52, -58},   // Speed
                    {104, -118}, // Reiatsu Flow
                    {166, -150}, // Shunpo Prep
                    {224, -204}, // Flash Step
                    {0, -150}    // Core
            };
            // The racial tree's shape depends on race: 25 nodes for Shinigami, 3 for Hollows, 1
            // for Humans and 10 for anyone else.
            case 3 -> {
                if ("Shinigami".equals(profile.getRace())) {
                    offsets = new int[][]{
                            {0, 0},        // 0 Konso
                            {-170, -58},   // 1 Hakuda Training
                            {-170, -116},  // 2 Tessho
                            {-206, -174},  // 3 Reishi Impact
                            {-170, -232},  // 4 Tsukiyubi
                            {-206, -290},  // 5 Iron Flow
                            {-170, -360},  // 6 Sokotsu
                            {0, -58},      // 7 Kido Fundamentals
                            {0, -116},     // 8 Sho
                            {-36, -174},   // 9 Byakurai
                            {0, -232},     // 10 Shakkaho
                            {36, -290},    // 11 Raikoho
                            {0, -360},     // 12 Kurohitsugi
                            {170, -58},    // 13 Zanpakuto Discipline
                            {170, -116},   // 14 Precision Slash
                            {206, -174},   // 15 Flash Step
                            {170, -232},   // 16 Crescent Slash
                            {206, -290},   // 17 Spirit Draw
                            {170, -360},   // 18 Master Swordsman
                            {0, 78},       // 19 Misc
                            {-96, 142},    // 20 Dangai Portal
                            {96, 142},     // 21 Senkaimon Portal
                            {0, 206},      // 22 Hollow Garganta
                            {-96, 206},    // 23 Improved Sense
                            {96, 206}      // 24 Reiatsu Pressure
                    };
                } else if (profile.isHollow()) {
                    offsets = new int[][]{{0, 0}, {0, -92}, {92, -160}};
                } else if ("Human".equals(profile.getRace())) {
                    offsets = new int[][]{{0, 0}};
                } else {
                    offsets = new int[][]{
                            {0, 0},
                            {-70, -36},
                            {-132, -82},
                            {-190, -138},
                            {-250, -120},
                            {70, -36},
                            {132, -82},
                            {190, -138},
                            {250, -120},
                            {0, -132}
                    };
                }
            }
            default -> offsets = new int[][]{{0, 0}};
        }
        // The division truncates toward zero, so -58 at 150% gives -87 exactly while -58 at 70%
        // gives -40.
        int[][] nodes = new int[offsets.length][2];
        for (int i = 0; i < offsets.length; i++) {
            nodes[i][0] = cx + (offsets[i][0] * treeZoom / 100);
            nodes[i][1] = cy + (offsets[i][1] * treeZoom / 100);
        }
        return nodes;
    }

    /**
     * Pairs of node indices joined by a line. Shinigami have three six-node branches from Konso
     * plus a Misc hub (19) feeding 20 to 24; Hollows have a chain of three, and Humans have no
     * edges.
     */
    private int[][] getTreeEdges() {
        if (getActiveSkillTree() == 3 && "Shinigami".equals(profile.getRace())) {
            return new int[][]{
                    {0, 1}, {1, 2}, {2, 3}, {3, 4}, {4, 5}, {5, 6},
                    {0, 7}, {7, 8}, {8, 9}, {9, 10}, {10, 11}, {11, 12},
                    {0, 13}, {13, 14}, {14, 15}, {15, 16}, {16, 17}, {17, 18},
                    {0, 19}, {19, 20}, {19, 21}, {19, 22}, {19, 23}, {19, 24}
            };
        }
        if (getActiveSkillTree() == 3 && profile.isHollow()) {
            return new int[][]{{0, 1}, {1, 2}};
        }
        if (getActiveSkillTree() == 3 && "Human".equals(profile.getRace())) {
            return new int[0][];
        }
        // Shared by the style and body trees and by any other ten-node racial tree: two four-step
        // arms from 0 and a core node 9 joined to 0, 2 and 6.
        return new int[][]{
                {0, 1}, {1, 2}, {2, 3}, {3, 4},
                {0, 5}, {5, 6}, {6, 7}, {7, 8},
                {0, 9}, {2, 9}, {6, 9}
        };
    }

    /**
     * Draws a ring whose state shows unlock, the icon, the label trimmed to 58 px, the cost above
     * the top-right corner and a mark beside it once unlocked.
     */
    private void drawSkillNode(GuiGraphics g, int x, int y, int color, boolean unlocked, String label, int tree, int node) {
        int ring = unlocked ? GREEN : -8747636;
        int fill = unlocked ? -871355106 : -871031774;
        g.m_280509_(x - 14, y - 14, x + 15, y + 15, -1442840576);
        g.m_280509_(x - 12, y - 12, x + 13, y + 13, ring);
        g.m_280509_(x - 9, y - 9, x + 10, y + 10, fill);
        drawSkillIcon(g, x, y, tree, node, unlocked ? GOLD : color);
        g.m_280137_(this.f_96547_, trimToWidth(label, 58), x, y + 18, unlocked ? TEXT : MUTED);
        g.m_280137_(this.f_96547_, String.valueOf(WelridorProfile.getSkillCost(tree, node)), x + 13, y - 17, GOLD);
        if (unlocked) g.m_280056_(this.f_96547_, "/", x + 7, y - 18, GREEN, false);
    }

    /**
     * A texture wins when skillIcon has one. Otherwise the Shinigami branch ranges choose fist,
     * spell or blade, and remaining nodes use a shape per tree.
     */
    private void drawSkillIcon(GuiGraphics g, int x, int y, int tree, int node, int color) {
        ResourceLocation icon = skillIcon(tree, node);
        if (icon != null) {
            g.m_280411_(icon, x - 8, y - 8, 16, 16, 0.0F, 0.0F, 64, 64, 64, 64);
            return;
        }
        if (tree == 3 && "Shinigami".equals(profile.getRace())) {
            if (node >= 1 && node <= 6) {
                drawFistIcon(g, x, y, color);
                return;
            }
            if (node >= 7 && node <= 12) {
                drawSpellIcon(g, x, y, color);
                return;
            }
            if (node >= 13 && node <= 18) {
                drawBladeIcon(g, x, y, color);
                return;
            }
        }
        if (tree == 2) {
            drawBodyIcon(g, x, y, color);
        } else if (tree == 1) {
            drawBladeIcon(g, x, y, color);
        } else {
            drawDiamondIcon(g, x, y, color);
        }
    }

    /**
     * Returns null for nodes without a texture; Shinigami checks come before Hollow checks.
     */
    private ResourceLocation skillIcon(int tree, int node) {
        if (tree != 3) return null;
        if ("Shinigami".equals(profile.getRace())) {
            if (node == 0) return KONSO_ICON;
            if (node == 22) return GARGANTA_ICON;
            if (node == 23) return IMPROVED_SENSE_ICON;
            if (node == 24) return REIATSU_PRESSURE_ICON;
        }
        if (profile.isHollow()) {
            if (node == 0) return GARGANTA_ICON;
            if (node == 1) return CERO_ICON;
            if (node == 2) return HOLLOW_FLIGHT_ICON;
        }
        if ("Human".equals(profile.getRace()) && node == 0) return VISUALIZATION_ICON;
        return null;
    }

    /**
     * Icons are built from filled rectangles around the node centre, staying within about 8 px of
     * it.
     */
    private void drawFistIcon(GuiGraphics g, int x, int y, int color) {
        g.m_280509_(x - 6, y - 2, x + 5, y + 5, color);
        g.m_280509_(x - 5, y - 6, x - 2, y - 2, color);
        g.m_280509_(x - 1, y - 7, x + 2, y - 2, color);
        g.m_280509_(x + 3, y - 6, x + 6, y - 2, color);
        g.m_280509_(x - 7, y + 2, x - 4, y + 7, color);
    }

    private void drawSpellIcon(GuiGraphics g, int x, int y, int color) {
        g.m_280509_(x - 1, y - 8, x + 2, y + 9, color);
        g.m_280509_(x - 8, y - 1, x + 9, y + 2, color);
        g.m_280509_(x - 5, y - 5, x - 2, y - 2, color);
        g.m_280509_(x + 3, y + 3, x + 6, y + 6, color);
    }

    private void drawBladeIcon(GuiGraphics g, int x, int y, int color) {
        g.m_280509_(x - 1, y - 8, x + 2, y + 5, color);
        g.m_280509_(x - 5, y + 3, x + 6, y + 5, color);
        g.m_280509_(x - 2, y + 5, x + 3, y + 9, -14018030);
    }

    private void drawBodyIcon(GuiGraphics g, int x, int y, int color) {
        g.m_280509_(x - 3, y - 8, x + 4, y - 2, color);
        g.m_280509_(x - 6, y - 1, x + 7, y + 7, color);
        g.m_280509_(x - 4, y + 7, x - 1, y + 10, color);
        g.m_280509_(x + 2, y + 7, x + 5, y + 10, color);
    }

    private void drawDiamondIcon(GuiGraphics g, int x, int y, int color) {
        g.m_280509_(x - 1, y - 8, x + 2, y + 9, color);
        g.m_280509_(x - 5, y - 4, x + 6, y + 5, color);
        g.m_280509_(x - 8, y - 1, x + 9, y + 2, color);
    }

    private void drawClosedEyeIcon(GuiGraphics g, int x, int y, int color) {
        g.m_280509_(x - 7, y - 1, x - 5, y + 1, color);
        g.m_280509_(x - 5, y, x - 2, y + 2, color);
        g.m_280509_(x - 2, y + 1, x + 3, y + 3, color);
        g.m_280509_(x + 3, y, x + 6, y + 2, color);
        g.m_280509_(x + 6, y - 1, x + 8, y + 1, color);
        g.m_280509_(x - 1, y - 4, x + 1, y - 2, -8603649);
        g.m_280509_(x - 5, y + 4, x - 3, y + 6, -8603649);
        g.m_280509_(x + 4, y + 4, x + 6, y + 6, -8603649);
    }

    private void drawPressureIcon(GuiGraphics g, int x, int y, int color) {
        g.m_280509_(x - 2, y - 2, x + 3, y + 3, color);
        g.m_280509_(x - 6, y - 1, x - 4, y + 2, -34248);
        g.m_280509_(x + 5, y - 1, x + 7, y + 2, -34248);
        g.m_280509_(x - 1, y - 7, x + 2, y - 5, -3936);
        g.m_280509_(x - 1, y + 6, x + 2, y + 8, -3936);
        g.m_280509_(x - 8, y - 8, x - 6, y - 6, -4619521);
        g.m_280509_(x + 7, y + 7, x + 9, y + 9, -4619521);
    }

    private void drawWingIcon(GuiGraphics g, int x, int y, int color) {
        g.m_280509_(x - 8, y - 1, x - 3, y + 2, color);
        g.m_280509_(x - 7, y - 5, x - 2, y - 2, color);
        g.m_280509_(x - 6, y + 3, x - 1, y + 6, color);
        g.m_280509_(x + 4, y - 1, x + 9, y + 2, color);
        g.m_280509_(x + 3, y - 5, x + 8, y - 2, color);
        g.m_280509_(x + 2, y + 3, x + 7, y + 6, color);
        g.m_280509_(x - 1, y - 3, x + 2, y + 4, -13815755);
    }

    private void drawVisualizationIcon(GuiGraphics g, int x, int y, int color) {
        g.m_280509_(x - 7, y - 7, x + 8, y + 8, -16313571);
        g.m_280509_(x - 6, y - 6, x + 7, y - 4, color);
        g.m_280509_(x - 6, y + 5, x + 7, y + 7, color);
        g.m_280509_(x - 6, y - 4, x - 4, y + 5, color);
        g.m_280509_(x + 5, y - 4, x + 7, y + 5, color);
        g.m_280509_(x - 1, y - 1, x + 2, y + 2, GOLD);
        g.m_280509_(x - 1, y - 6, x + 2, y - 3, -5711617);
        g.m_280509_(x - 1, y + 4, x + 2, y + 7, -5711617);
        g.m_280509_(x - 6, y - 1, x - 3, y + 2, -5711617);
        g.m_280509_(x + 4, y - 1, x + 7, y + 2, -5711617);
    }

    /**
     * Racial labels come from the race arrays, with "Race" for indices beyond them; style and body
     * trees name nodes 0..8 and give the last label to any other index.
     */
    private String getSkillNodeLabel(int node) {
        int activeTree = getActiveSkillTree();
        if (activeTree == 3) {
            String[] labels = getRacialNodeLabels();
            return node >= 0 && node < labels.length ? labels[node] : "Race";
        }
        if (activeTree == 1) return switch (node) {
            case 0 -> "Combat";
            case 1 -> "Zanjutsu";
            case 2 -> "Guard Cut";
            case 3 -> "Blade Flow";
            case 4 -> "Sword Master";
            case 5 -> "Hakuda";
            case 6 -> "Hoho";
            case 7 -> "Kido";
            case 8 -> "Spell Form";
            default -> "Focus";
        };
        return switch (node) {
            case 0 -> "Body";
            case 1 -> "Vitality";
            case 2 -> "Iron Skin";
            case 3 -> "Regen";
            case 4 -> "Survivor";
            case 5 -> "Speed";
            case 6 -> "Reiatsu Flow";
            case 7 -> "Shunpo Prep";
            case 8 -> "Flash Step";
            default -> "Core";
        };
    }

    /**
     * Same lookup as getSkillNodeLabel, with "Race progression node." for racial indices beyond
     * the array.
     */
    private String getSkillNodeDescription(int node) {
        int activeTree = getActiveSkillTree();
        if (activeTree == 3) {
            String[] descriptions = getRacialNodeDescriptions();
            return node >= 0 && node < descriptions.length ? descriptions[node] : "Race progression node.";
        }
        if (activeTree == 1) return switch (node) {
            case 0 -> "Opens your combat discipline foundation.";
            case 1 -> "Sword path starter for future Zanpakuto techniques.";
            case 2 -> "Improves weapon control and guarded strikes. W.I.P effect.";
            case 3 -> "Prepares advanced Zanjutsu chaining. W.I.P effect.";
            case 4 -> "Mastery endpoint for sword-focused builds. W.I.P effect.";
            case 5 -> "Hand-to-hand pressure route. W.I.P effect.";
            case 6 -> "Movement discipline route for dash skills. W.I.P effect.";
            case 7 -> "Spellcasting route for future Kido. W.I.P effect.";
            case 8 -> "Advanced spell shape and cooldown control. W.I.P effect.";
            default -> "Shared style focus node. W.I.P effect.";
        };
        return switch (node) {
            case 0 -> "Opens the body conditioning path.";
            case 1 -> "Vitality route for HP and endurance builds. W.I.P effect.";
            case 2 -> "Defense conditioning. W.I.P effect.";
            case 3 -> "Recovery training. W.I.P effect.";
            case 4 -> "Survival endpoint. W.I.P effect.";
            case 5 -> "Speed route for movement builds. W.I.P effect.";
            case 6 -> "Energy control route for physical skills. W.I.P effect.";
            case 7 -> "Prepares future Shunpo movement. W.I.P effect.";
            case 8 -> "Flash-step endpoint. W.I.P effect.";
            default -> "Core body control. W.I.P effect.";
        };
    }

    private void drawLargeNode(GuiGraphics g, int x, int y, int color) {
        g.m_280509_(x - 10, y - 10, x + 11, y + 11, color);
        g.m_280509_(x - 6, y - 6, x + 7, y + 7, -855641424);
    }

    /**
     * Steps along the longer axis one pixel at a time, drawing a 2x2 square per step; max(1,
     * steps) avoids dividing by zero when both ends match. Example: (0,0) to (10,4) draws 11
     * squares, with y advancing by integer division.
     */
    private void drawLine(GuiGraphics g, int x1, int y1, int x2, int y2, int color) {
        int steps = Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1));
        for (int i = 0; i <= steps; i++) {
            int px = x1 + (x2 - x1) * i / Math.max(1, steps);
            int py = y1 + (y2 - y1) * i / Math.max(1, steps);
            g.m_280509_(px, py, px + 2, py + 2, color);
        }
    }

    /**
     * The racial tree name includes the profile's race.
     */
    private String getSkillTreeName() {
        return switch (getActiveSkillTree()) {
            case 1 -> "Style Tree";
            case 2 -> "Body Tree";
            default -> profile.getRace() + " Racial Tree";
        };
    }

    private String getSkillTreeDescription() {
        return switch (getActiveSkillTree()) {
            case 1 -> "Zanjutsu, Hakuda, Hoho, and Kido training routes.";
            case 2 -> "Physical growth, reiatsu conditioning, endurance, and movement.";
            default -> profile.isHollow()
                    ? "Hollow racial evolution and utility. Garganta is Hollow-only."
                    : "Race-specific progression. Garganta belongs only to Hollows.";
        };
    }

    private int getSkillTreeColor() {
        return switch (getActiveSkillTree()) {
            case 1 -> STYLE_COLOR;
            case 2 -> BODY_COLOR;
            default -> RACIAL_COLOR;
        };
    }

    /**
     * Folds any stored value into three cases: 1 style, 2 body, and 0 becomes the racial tree id
     * 3.
     */
    private int getActiveSkillTree() {
        return switch (Math.floorMod(skillTree, VISIBLE_SKILL_TREES)) {
            case 1 -> 1;
            case 2 -> 2;
            default -> 3;
        };
    }

    /**
     * Arrancar use the Hollow arrays, and any race not listed, Humans included, gets the single
     * Visualization entry. Array lengths must match the node counts from getTreeNodes.
     */
    private String[] getRacialNodeLabels() {
        String race = profile.isArrancar() ? "Hollow" : profile.getRace();
        return switch (race) {
            case "Hollow" -> new String[]{"Garganta", "Cero", "Winged Flight"};
            case "Shinigami" -> new String[]{"Konso", "Hakuda Training", "Tessho", "Reishi Impact", "Tsukiyubi", "Iron Flow", "Sokotsu", "Kido Fundamentals", "Sho", "Byakurai", "Shakkaho", "Raikoho", "Kurohitsugi", "Zanpakuto Discipline", "Precision Slash", "Flash Step", "Crescent Slash", "Spirit Draw", "Master Swordsman", "Misc", "Dangai Portal", "Senkaimon Portal", "Hollow Garganta", "Improved Sense", "Reiatsu Pressure"};
            case "Quincy" -> new String[]{"Reishi", "Bow", "Hirenkyaku", "Blut", "Vollstandig", "Absorb", "Sklaverei", "Heilig", "Stern", "Judgment"};
            case "Lost Soul" -> new String[]{"Chain", "Drift", "Panic", "Memory", "Plus", "Hide", "Wail", "Flicker", "Fate", "Breaking"};
            default -> new String[]{"Visualization"};
        };
    }

    /**
     * Kept index-for-index in step with getRacialNodeLabels.
     */
    private String[] getRacialNodeDescriptions() {
        String race = profile.isArrancar() ? "Hollow" : profile.getRace();
        return switch (race) {
            case "Hollow" -> new String[]{"Unlocks Garganta. Bind it to ZXCVBGRY slots and use it to enter or leave Hueco Mundo.", "Fires an aimable Cero beam along your look direction. Uses the bundled Photon Cero.fx asset when visual hooks are available.", "Winged Hollow only. Unlocks natural flight while you remain a Winged base Hollow."};
            case "Shinigami" -> new String[]{"The fundamental duty of every Shinigami. Unlocks Konso, Lost Soul purification, basic Zanpakuto attacks, and Hollow awareness.", "Passive Hakuda starter. Future effect: +5% unarmed damage and martial arts access.", "Heavy palm strike. Future effect: breaks posture and deals large guard damage.", "Passive talent. Future effect: every third unarmed attack deals extra guard damage and can apply Spiritual Fracture.", "Finger thrust. Future effect: short-range Reiatsu burst that launches enemies backward.", "Passive talent. Future effect: chaining different Hakuda skills grants speed and attack speed.", "Hakuda capstone. Future effect: double-fisted strike with a Reiatsu explosion.", "Passive Kido starter. Future effect: unlocks spell casting and improves Kido damage.", "Hado #1. Future effect: invisible blast that knocks enemies away.", "Hado #4. Future effect: piercing lightning projectile.", "Hado #31. Future effect: explosive fireball.", "Branch Kido technique. Future effect: massive lightning cannon.", "Kido capstone branch. Future effect: one mastered ultimate Kido path.", "Passive combat starter. Future effect: +10% sword damage.", "Fast iai-style sword strike with low cooldown.", "Improves Shunpo distance and cooldown for battlefield movement.", "Ranged sword wave for traditional Zanpakuto combat.", "High-speed unsheathing attack. Future effect: critical damage from behind.", "Combat capstone. Future effect: sword skills gain cooldown reduction, damage, and Flash Step afterimages.", "Miscellaneous Shinigami utility branch.", "W.I.P portal skill. Future effect: opens a Dangai travel route. Costs 10 points.", "W.I.P portal skill. Future effect: opens a Senkaimon travel route. Costs 10 points.", "Forbidden portal skill. Opens Garganta for Shinigami, but each use damages Soul Society reputation.", "Equippable sense skill. Instantly reveals multiple nearby presences: blue weak Hollows, yellow strong Hollows, red extreme threats or players, and white Lost Souls.", "Passive pressure aura. Weaker enemies are slowed, and souls far beneath your Reiatsu can collapse at close range."};
            case "Quincy" -> new String[]{"Starts Quincy reishi control. W.I.P effect.", "Future spirit bow route. W.I.P effect.", "Hirenkyaku movement route. W.I.P effect.", "Blut defense/offense route. W.I.P effect.", "Vollstandig endpoint placeholder. W.I.P effect.", "Reishi absorption route. W.I.P effect.", "Sklaverei route placeholder. W.I.P effect.", "Heilig projectile route. W.I.P effect.", "Sternritter identity route. W.I.P effect.", "Judgment node connecting Quincy routes. W.I.P effect."};
            case "Lost Soul" -> new String[]{"Soul chain awareness. W.I.P effect.", "Weak drifting movement route. W.I.P effect.", "Fear and panic route. W.I.P effect.", "Memory route before afterlife progression. W.I.P effect.", "Plus soul endpoint placeholder. W.I.P effect.", "Hiding from spiritual threats. W.I.P effect.", "Wail and signal route. W.I.P effect.", "Transparent flicker route. W.I.P effect.", "Fate route toward Konso or Hollowfication. W.I.P effect.", "Breaking point node. Pressing G still handles chain breaking."};
            default -> new String[]{"Human perception skill. Reports nearby enemies and their coordinates in chat instead of drawing a trail."};
        };
    }

    /**
     * Recomputes node centres like the map and shows a tooltip for the first node within 18 px of
     * the cursor on both axes. The box is pulled left or up so it stays 8 px inside the window.
     */
    private void drawSkillTooltip(GuiGraphics g, int mouseX, int mouseY, int x, int y, int w, int h) {
        int mapTop = y + 54;
        int cx = x + w / 2 + treeOffsetX;
        int cy = mapTop + h / 2 + 46 + treeOffsetY;
        int[][] points = getTreeNodes(cx, cy);
        int tree = getActiveSkillTree();
        for (int i = 0; i < points.length; i++) {
            int px = points[i][0];
            int py = points[i][1];
            if (Math.abs(mouseX - px) <= 18 && Math.abs(mouseY - py) <= 18) {
                String title = getSkillNodeLabel(i);
                String body = getSkillNodeDescription(i);
                boolean unlocked = profile.isSkillUnlocked(tree, i);
                boolean locked = tree == 3 && i == 0 && !profile.isHollow() && !"Shinigami".equals(profile.getRace()) && !profile.isHuman();
                // Marks Shinigami nodes on a branch other than the one already started.
                boolean otherSpecialization = tree == 3 && "Shinigami".equals(profile.getRace()) && isVisibleSpecializationLocked(i);
                int tipW = 190;
                int tipH = 62;
                int tipX = Math.min(mouseX + 14, this.f_96543_ - tipW - 8);
                int tipY = Math.min(mouseY + 12, this.f_96544_ - tipH - 8);
                g.m_280509_(tipX, tipY, tipX + tipW, tipY + tipH, -268103656);
                g.m_280509_(tipX + 2, tipY + 2, tipX + tipW - 2, tipY + tipH - 2, -267705808);
                g.m_280056_(this.f_96547_, title.toUpperCase(), tipX + 8, tipY + 7, locked || otherSpecialization ? -42406 : getSkillTreeColor(), false);
                // Status text is chosen in order: unlocked, the two lock cases, a shortage of
                // points, then the plain cost.
                String costStatus = unlocked ? "Unlocked" : locked ? "Hollow only" : otherSpecialization ? "Other specialization chosen" : (profile.getStatPoints() < WelridorProfile.getSkillCost(tree, i) ? "Need " + WelridorProfile.getSkillCost(tree, i) + " points" : "Locked - costs " + WelridorProfile.getSkillCost(tree, i));
                g.m_280056_(this.f_96547_, costStatus, tipX + 8, tipY + 19, unlocked ? GREEN : GOLD, false);
                drawWrapped(g, body, tipX + 8, tipY + 33, tipW - 16, MUTED, 2);
                return;
            }
        }
    }

    /**
     * Label on the left, value 118 px in and trimmed to the remaining width (at least 20 px);
     * returns the y for the next row, 13 px lower.
     */
    private int row(GuiGraphics g, int x, int y, int w, String label, String value, int color) {
        g.m_280056_(this.f_96547_, label.toUpperCase() + ":", x, y, MUTED, false);
        int valueX = x + 118;
        g.m_280056_(this.f_96547_, trimToWidth(value, Math.max(20, w - 122)), valueX, y, color, false);
        return y + 13;
    }

    /**
     * Fill is width times the profile's progress ratio; the caption under the bar shows the raw
     * values, and the call returns y + 24.
     */
    private int drawXpBar(GuiGraphics g, int x, int y, int width) {
        int barY = y + 1;
        int fill = Math.round(width * profile.getModXpProgressRatio());
        g.m_280509_(x + 118, barY, x + 118 + width, barY + 6, -16314086);
        g.m_280509_(x + 118, barY, x + 118 + fill, barY + 6, CYAN);
        // Highlight strip along the top of the fill, 8 px shorter and never negative.
        g.m_280509_(x + 118, barY, x + 118 + Math.max(0, fill - 8), barY + 2, -4655105);
        g.m_280056_(this.f_96547_, profile.getModXpProgress() + "/" + profile.getModXpNeeded() + " XP", x + 118, y + 9, MUTED, false);
        return y + 24;
    }

    /**
     * Repeats the stats panel's row maths: rowY is y + 118, which equals the panel top (y + 84)
     * plus 34. Each + button sits 28 px right of its bar and spends the amount box value on that
     * stat.
     */
    private void addStatButtons(int x, int y, int w, int h) {
        int left = x + 34;
        int panelW = w - 68;
        int rowX = left + Math.max(330, panelW / 2);
        int rowY = y + 118;
        int barW = Math.max(180, panelW - (rowX - left) - 54);
        int[] indices = profile.getVisibleStatIndices();
        for (int visibleIndex = 0; visibleIndex < indices.length; visibleIndex++) {
            int statIndex = indices[visibleIndex];
            int buttonX = rowX + barW + 28;
            int buttonY = rowY + visibleIndex * 31 + 7;
            Button b = Button.m_253074_(Component.m_237113_("+"), button -> allocateStatAmount(statIndex))
                    .m_252987_(buttonX, buttonY, 20, 20).m_253136_();
            this.m_142416_(b);
        }
    }

    /**
     * Clamps the request to the available points and the room left under the cap before sending.
     * Example: amount 50, 30 points, stat 90 with cap 100 gives min(50, 30, 10) = 10; nothing is
     * sent when the result is 0.
     */
    private void allocateStatAmount(int statIndex) {
        int requested = parsePositiveInt(statSpendAmount, 1);
        int capRoom = Math.max(0, profile.getMaxStatCap() - profile.getStat(statIndex));
        int amount = Math.min(Math.min(requested, profile.getStatPoints()), capRoom);
        if (amount > 0) {
            WelridorNetwork.CHANNEL.sendToServer(new ServerboundAllocateStatPacket(statIndex, amount));
        }
    }

    /**
     * Values below 1 become 1, and unparseable text returns the fallback.
     */
    private static int parsePositiveInt(String value, int fallback) {
        try {
            return Math.max(1, Integer.parseInt(value.trim()));
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    /**
     * One colour per stat index, shared by the radar, the bars and the profile attributes; index 5
     * and above share one colour.
     */
    private int statColor(int index) {
        return switch (index) {
            case 0 -> -4655105;
            case 1 -> -42406;
            case 2 -> CYAN;
            case 3 -> GOLD;
            case 4 -> GREEN;
            default -> STYLE_COLOR;
        };
    }

    /**
     * Three nested rectangles: outer frame, a 5 px inset background, and the content panel
     * starting below the header.
     */
    private void fillFrame(GuiGraphics g, int x, int y, int right, int bottom) {
        g.m_280509_(x, y, right, bottom, FRAME);
        g.m_280509_(x + 5, y + 5, right - 5, bottom - 5, BACKGROUND);
        g.m_280509_(x + 14, y + 56, right - 14, bottom - 14, PANEL);
    }

    /**
     * A frame with a 3 px border around the inner fill.
     */
    private void fillInner(GuiGraphics g, int x, int y, int right, int bottom) {
        g.m_280509_(x, y, right, bottom, FRAME);
        g.m_280509_(x + 3, y + 3, right - 3, bottom - 3, INNER);
    }

    private String getHeldItemName() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) {
            return "None";
        }
        ItemStack item = mc.f_91074_.m_21205_();
        return item.m_41619_() ? "None" : item.m_41786_().getString();
    }

    /**
     * Uses 20 ticks per second. Example: 90000 ticks is 4500 s, or 75 min, shown as "1h 15m";
     * under an hour only minutes appear.
     */
    private static String ticksToTime(long ticks) {
        long seconds = ticks / 20L;
        long minutes = seconds / 60L;
        long hours = minutes / 60L;
        if (hours > 0L) {
            return hours + "h " + minutes % 60L + "m";
        }
        return minutes + "m";
    }

    /**
     * Null shows as "None"; overlong text is cut to leave room for the "..." so the whole result
     * fits maxWidth.
     */
    private String trimToWidth(String value, int maxWidth) {
        if (value == null) {
            return "None";
        }
        if (this.f_96547_.m_92895_(value) <= maxWidth) {
            return value;
        }
        return this.f_96547_.m_92834_(value, Math.max(0, maxWidth - this.f_96547_.m_92895_("..."))) + "...";
    }

    /**
     * Greedy word wrap on spaces: a word moves to a new line when joining it would exceed
     * maxWidth. A single word wider than maxWidth is still placed and then cut by trimToWidth.
     * Drawing stops once maxLines lines are emitted, spaced 11 px apart.
     */
    private void drawWrapped(GuiGraphics g, String text, int x, int y, int maxWidth, int color, int maxLines) {
        String[] words = text.split(" ");
        String line = "";
        int lineCount = 0;
        for (String word : words) {
            String next = line.isEmpty() ? word : line + " " + word;
            if (this.f_96547_.m_92895_(next) > maxWidth && !line.isEmpty()) {
                g.m_280056_(this.f_96547_, trimToWidth(line, maxWidth), x, y + lineCount * 11, color, false);
                line = word;
                lineCount++;
                if (lineCount >= maxLines) {
                    return;
                }
            } else {
                line = next;
            }
        }
        if (!line.isEmpty() && lineCount < maxLines) {
            g.m_280056_(this.f_96547_, trimToWidth(line, maxWidth), x, y + lineCount * 11, color, false);
        }
    }

    private String quote(String text) {
        return "\"" + trimToWidth(text, 300) + "\"";
    }

    /**
     * Returns -1 for text that is not an integer, which quest code treats as no progress and no
     * target.
     */
    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * True for a Shinigami who has unlocked racial node 0, Konso.
     */
    private boolean hasSoulDuty() {
        return "Shinigami".equals(profile.getRace()) && profile.isSkillUnlocked(3, 0);
    }

    /**
     * Returns "None" without a local player or when the synced type is blank.
     */
    private String localFullbringName() {
        if (Minecraft.m_91087_().f_91074_ == null) {
            return "None";
        }
        ClientFullbringSync.State state = ClientFullbringSync.get(Minecraft.m_91087_().f_91074_.m_20148_());
        if (state.type().isBlank()) {
            return "None";
        }
        return "Brazo Izquierdo del Diablo".equals(state.type()) ? "Brazo Izquierdo del Diablo" : state.type();
    }

    /**
     * The toggle is offered only to Shinigami whose synced tag marks the blade as revealed.
     */
    private boolean canShowShikaiInfoButton() {
        if (!"Shinigami".equals(profile.getRace())) return false;
        CompoundTag zan = ClientZanpakutoSync.get();
        return zan.m_128471_("Revealed");
    }

    /**
     * Local copy of the unlock rules used to enable node buttons. Unlocked nodes and nodes costing
     * more than the available points are refused first.
     */
    private boolean canUnlockVisibleSkill(int tree, int node) {
        if (profile.isSkillUnlocked(tree, node)) return false;
        if (profile.getStatPoints() < WelridorProfile.getSkillCost(tree, node)) return false;
        // Nodes 10 and above exist only in the Shinigami racial tree.
        if (node >= 10 && (tree != 3 || !"Shinigami".equals(profile.getRace()))) return false;
        if (tree == 3 && "Shinigami".equals(profile.getRace())) {
            // Branch starters need Konso and no branch chosen yet, so only one of the three
            // branches can be taken.
            if (node == 1 || node == 7 || node == 13) {
                return profile.isSkillUnlocked(tree, 0) && getChosenVisibleShinigamiSpecialization(tree) == -1;
            }
            // Later branch nodes need the same branch and the node just before. Example: Byakurai
            // (9) needs branch 1 (Kido Fundamentals, 7) chosen and Sho (8) unlocked.
            if (node >= 2 && node <= 6 || node >= 8 && node <= 12 || node >= 14 && node <= 18) {
                return getVisibleShinigamiSpecialization(node) == getChosenVisibleShinigamiSpecialization(tree) && profile.isSkillUnlocked(tree, node - 1);
            }
            // Misc needs Konso, and the five utility nodes hang from Misc.
            if (node == 19) return profile.isSkillUnlocked(tree, 0);
            if (node == 20 || node == 21 || node == 22 || node == 23 || node == 24) return profile.isSkillUnlocked(tree, 19);
            return node == 0;
        }
        // Outside the Shinigami racial tree, node 0 is always open and every other node needs the
        // node with the index before it.
        return node == 0 || profile.isSkillUnlocked(tree, Math.max(0, node - 1));
    }

    /**
     * True only when a branch is chosen, the node belongs to a branch, and the two differ.
     */
    private boolean isVisibleSpecializationLocked(int node) {
        int chosen = getChosenVisibleShinigamiSpecialization(3);
        int path = getVisibleShinigamiSpecialization(node);
        return chosen != -1 && path != -1 && chosen != path;
    }

    /**
     * Returns the branch of the first unlocked starter, checked in order 1, 7, 13, or -1 when none
     * is unlocked.
     */
    private int getChosenVisibleShinigamiSpecialization(int tree) {
        if (tree != 3 || !"Shinigami".equals(profile.getRace())) return -1;
        if (profile.isSkillUnlocked(tree, 1)) return 0;
        if (profile.isSkillUnlocked(tree, 7)) return 1;
        if (profile.isSkillUnlocked(tree, 13)) return 2;
        return -1;
    }

    /**
     * Branch by node range: 1..6 is 0, 7..12 is 1, 13..18 is 2, anything else -1.
     */
    private static int getVisibleShinigamiSpecialization(int node) {
        if (node >= 1 && node <= 6) return 0;
        if (node >= 7 && node <= 12) return 1;
        if (node >= 13 && node <= 18) return 2;
        return -1;
    }

    /**
     * Left-drag pans the tree and rebuilds so node buttons follow; on the quest tab it scrolls the
     * list, with dragging down moving content down. Every other case goes to the superclass.
     */
    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (page == 2 && button == 0) {
            treeOffsetX = clamp(treeOffsetX + (int) dragX, -420, 420);
            treeOffsetY = clamp(treeOffsetY + (int) dragY, -520, 320);
            this.m_232761_();
            return true;
        }
        if (page == 3 && button == 0) {
            // No rebuild is needed because the quest list has no widgets; the next frame reads the
            // new scroll.
            questScroll = clamp(questScroll - (int) dragY, 0, getMaxQuestScroll());
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    /**
     * Hit-tests the quest list with the same geometry as drawQuestPanel and selects the quest
     * under the cursor. Headers are skipped but quest rows are counted in order, so the index
     * matches the active list.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (page == 3 && button == 0) {
            int w = getPanelWidth();
            int h = getPanelHeight();
            int x = (this.f_96543_ - w) / 2;
            int y = (this.f_96544_ - h) / 2;
            int qx = x + 34;
            int qy = y + 84;
            int qw = w - 68;
            int leftW = Math.min(210, qw / 3);
            int listTop = qy + 18;
            // Equals the panel's contentBottom, since drawQuestPanel gets y + 84 and a height of h
            // - 140.
            int listBottom = qy + (h - 140);
            if (mouseX >= qx && mouseX <= qx + leftW && mouseY >= listTop && mouseY <= listBottom) {
                List<QuestRow> rows = buildQuestRows(buildFeaturedQuests(ClientZanpakutoSync.get()));
                int rowY = listTop + 8 - questScroll;
                int questIndex = 0;
                for (QuestRow row : rows) {
                    int rowHeight = row.header ? 18 : 42;
                    // Rows below the list cannot match because the outer check already limits
                    // mouseY to the list.
                    if (!row.header && mouseY >= rowY && mouseY <= rowY + rowHeight) {
                        selectedQuest = questIndex;
                        return true;
                    }
                    if (!row.header) {
                        questIndex++;
                    }
                    rowY += rowHeight;
                }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * On the tree tab scrolling up zooms in and the widgets are rebuilt so buttons move with the
     * nodes. With Shikai info open, scrolling up moves the content back toward the top.
     */
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double scrollY) {
        if (page == 2) {
            treeZoom = clamp(treeZoom + (scrollY > 0.0D ? 10 : -10), 60, 170);
            this.m_232761_();
            return true;
        }
        if (page == 0 && showZanpakutoInfo) {
            zanpakutoScroll = clamp(zanpakutoScroll + (scrollY > 0.0D ? -20 : 20), 0, 220);
            return true;
        }
        return super.m_6050_(mouseX, mouseY, scrollY);
    }

    /**
     * listHeight is the list box minus the 8 px top padding: with h = 360, 360 - 140 - 18 - 8 =
     * 194. Two headers and six quests total 2 x 18 + 6 x 42 = 288, giving a maximum scroll of 94.
     */
    private int getMaxQuestScroll() {
        int h = getPanelHeight();
        int listHeight = h - 140 - 18 - 8;
        int total = 0;
        List<QuestRow> rows = buildQuestRows(buildFeaturedQuests(ClientZanpakutoSync.get()));
        for (QuestRow row : rows) {
            total += row.header ? 18 : 42;
        }
        return Math.max(0, total - listHeight);
    }

    /**
     * Assumes min is at most max; otherwise min wins.
     */
    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Overrides the inherited flag so it reports false.
     */
    @Override
    public boolean m_7043_() {
        return false;
    }
}
