/*
 * Draws a phone-shaped menu with a home grid of six app tiles and one page per app, and turns the
 * page's buttons into network packets or local status text. The int field app selects what is
 * shown: 0 is the home grid, and 1 to 6 are the tile index plus one. Home tiles have no widgets;
 * the click override hit-tests them with homeAppAt, using the same coordinates that drawHome
 * paints. Every change of page or setting calls the rebuild override, which clears the widgets and
 * reruns the layout method so the buttons match the new state. Theme, toggles and status strings
 * are static, so they carry over when the screen is closed and opened again.
 */
package com.welridor.basicmenumod.client;

import com.welridor.basicmenumod.network.WelridorNetwork;
import com.welridor.basicmenumod.network.ServerboundHumanPhoneActionPacket;
import com.welridor.basicmenumod.profile.WelridorProfile;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class HumanPhoneScreen extends Screen {
    /**
     * Colours are ARGB; the 0xFF top byte makes these fully opaque, unlike the translucent fills
     * used for panels and scanlines.
     */
    private static final int CASE = 0xFF162536;
    private static final int CASE_DARK = 0xFF071018;
    private static final int SCREEN = 0xFF030609;
    private static final int APP_BLUE = 0xFF3B8EEA;
    private static final int APP_LIGHT = 0xFFEAF6FF;
    private static final int APP_DARK = 0xFF164D86;
    private static final int TEXT = 0xFFEAF6FF;
    private static final int MUTED = 0xFF9FB1BF;
    private static final int GREEN = 0xFF44FF88;
    private static final int RED = 0xFFFF5A5A;
    /**
     * All six icons are drawn as 64 by 64 textures, because drawIcon and drawMiniIcon pass 64 as
     * both the region size and the texture size.
     */
    private static final ResourceLocation SIP_ICON = new ResourceLocation("bleachrevival", "textures/gui/human_phone/sip.png");
    private static final ResourceLocation CLOUDFLARE_ICON = new ResourceLocation("bleachrevival", "textures/gui/human_phone/cloudflare.png");
    private static final ResourceLocation LEVELING_GAME_ICON = new ResourceLocation("bleachrevival", "textures/gui/human_phone/leveling_game.png");
    private static final ResourceLocation SHOOPEZON_ICON = new ResourceLocation("bleachrevival", "textures/gui/human_phone/shoopezon.png");
    private static final ResourceLocation XCUTION_ICON = new ResourceLocation("bleachrevival", "textures/gui/human_phone/xcution.png");
    private static final ResourceLocation SETTINGS_ICON = new ResourceLocation("bleachrevival", "textures/gui/human_phone/settings.png");
    /**
     * Page selector: 0 is home and 1 to 6 are the apps. It is per instance, so a newly built
     * screen always opens on the home grid.
     */
    private int app;
    /**
     * Theme index from 0 to 4, read by accent and themeName. Being static, it keeps its value
     * across separate screen instances while the client runs.
     */
    private static int theme;
    private static boolean notifications = true;
    private static boolean compactMode;
    private static boolean scanlines = true;
    /**
     * These messages are static, so the last status a button wrote is shown again the next time
     * the app page is drawn.
     */
    private static String shopStatus = "Select an item.";
    private static String gameStatus = "Waiting for a roll.";
    private static String cloudStatus = "Vault idle.";

    public HumanPhoneScreen() {
        super(Component.m_237113_("Human Phone"));
    }

    @Override
    protected void m_7856_() {
        // The phone is 210 by 318 and centred with integer division. For example, a width of 480
        // gives x = 135; if the window is smaller than the phone, x goes negative. The same size
        // and origin are recomputed in the click and render overrides, so all three must stay
        // equal.
        int w = 210;
        int h = 318;
        int x = (this.f_96543_ - w) / 2;
        int y = (this.f_96544_ - h) / 2;

        if (this.app == 0) {
            // Home tiles are handled by the click handler, not by widgets.
        } else if (this.app == 1) {
            this.addPlayerButtons(x, y);
        } else if (this.app == 2) {
            // The action buttons for apps 2, 3 and 5 all sit in the same 138-wide slot at y+202,
            // below each app's panel.
            this.m_142416_(Button.m_253074_(Component.m_237113_("OPEN VAULT"),
                button -> WelridorNetwork.CHANNEL.sendToServer(ServerboundHumanPhoneActionPacket.cloudFlare())
            ).m_252987_(x + 36, y + 202, 138, 20).m_253136_());
            // SYNC and SCAN only change cloudStatus locally; no packet is sent.
            this.addUiButton(x + 34, y + 138, 64, "SYNC", "Cloud synced.");
            this.addUiButton(x + 106, y + 138, 68, "SCAN", "Virtual scan ready.");
        } else if (this.app == 3) {
            this.m_142416_(Button.m_253074_(Component.m_237113_("ROLL D20"),
                button -> {
                    // The text is set before the packet goes out, so the page shows it at once
                    // whatever the server does next.
                    gameStatus = "Rolling the dice...";
                    WelridorNetwork.CHANNEL.sendToServer(ServerboundHumanPhoneActionPacket.levelingGame());
                }
            ).m_252987_(x + 36, y + 202, 138, 20).m_253136_());
            this.addUiButton(x + 34, y + 138, 44, "Quest", "A tiny quest appears.");
            this.addUiButton(x + 82, y + 138, 44, "Rest", "You take a short rest.");
            this.addUiButton(x + 130, y + 138, 44, "Loot", "Inventory checked.");
        } else if (this.app == 4) {
            this.addShopButton(x + 34, y + 94, "Urban Jacket", 25);
            this.addShopButton(x + 34, y + 124, "Casual Pants", 18);
            this.addShopButton(x + 34, y + 154, "Phone Charm", 8);
        } else if (this.app == 5) {
            this.m_142416_(Button.m_253074_(Component.m_237113_("ENTER XCUTION"),
                button -> WelridorNetwork.CHANNEL.sendToServer(ServerboundHumanPhoneActionPacket.fullbringTrial())
            ).m_252987_(x + 36, y + 202, 138, 20).m_253136_());
        } else if (this.app == 6) {
            // Button labels are fixed when the layout runs, so each settings toggle rebuilds the
            // screen to redraw its label with the new value.
            this.m_142416_(Button.m_253074_(Component.m_237113_("THEME COLOR"),
                button -> {
                    // Cycles through 0 to 4 and wraps around, so a press at theme 4 gives (4 + 1)
                    // % 5 = 0, which is Blue.
                    theme = (theme + 1) % 5;
                    this.m_232761_();
                }
            ).m_252987_(x + 36, y + 90, 138, 20).m_253136_());
            this.m_142416_(Button.m_253074_(Component.m_237113_("NOTIFICATIONS: " + (notifications ? "ON" : "OFF")),
                button -> {
                    notifications = !notifications;
                    this.m_232761_();
                }
            ).m_252987_(x + 36, y + 118, 138, 20).m_253136_());
            this.m_142416_(Button.m_253074_(Component.m_237113_("COMPACT: " + (compactMode ? "ON" : "OFF")),
                button -> {
                    compactMode = !compactMode;
                    this.m_232761_();
                }
            ).m_252987_(x + 36, y + 146, 138, 20).m_253136_());
            this.m_142416_(Button.m_253074_(Component.m_237113_("SCANLINES: " + (scanlines ? "ON" : "OFF")),
                button -> {
                    scanlines = !scanlines;
                    this.m_232761_();
                }
            ).m_252987_(x + 36, y + 174, 138, 20).m_253136_());
        }

        // The back button exists only on app pages. It resets app to 0 and rebuilds, which drops
        // that page's widgets.
        if (this.app != 0) {
            this.m_142416_(Button.m_253074_(Component.m_237113_("<"), button -> {
                this.app = 0;
                this.m_232761_();
            }).m_252987_(x + 22, y + 278, 34, 20).m_253136_());
        }
        this.m_142416_(Button.m_253074_(Component.m_237113_("X"), button -> this.m_7379_()).m_252987_(x + 154, y + 278, 34, 20).m_253136_());
    }

    private void addAppButton(int x, int y, int targetApp) {
        this.m_142416_(Button.m_253074_(Component.m_237119_(), button -> {
            this.app = targetApp + 1;
            this.m_232761_();
        }).m_252987_(x, y, 42, 42).m_257505_(Tooltip.m_257550_(Component.m_237113_(this.appName(targetApp)))).m_253136_());
    }

    private void addPlayerButtons(int x, int y) {
        // Leaves the page without buttons under the same condition in which drawSip prints its
        // no-connection message.
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.m_91403_() == null || minecraft.m_91091_()) {
            return;
        }

        List<String> players = new ArrayList<>();
        // With no local player the name is empty, so no one is filtered out as the local player.
        String self = minecraft.f_91074_ == null ? "" : minecraft.f_91074_.m_6302_();
        for (PlayerInfo info : minecraft.m_91403_().m_105142_()) {
            String name = info.m_105312_().getName();
            if (!name.equals(self)) {
                players.add(name);
            }
        }
        // Natural String order is case-sensitive, so "Bob" sorts before "alice". drawSip sorts by
        // the same key and skips the same name, which keeps each button pair level with its drawn
        // row.
        players.sort(Comparator.naturalOrder());

        int row = 0;
        // At most five players get buttons. Rows are 31 pixels apart starting at y+78, the same
        // spacing drawSip uses for the row backgrounds.
        for (String name : players.stream().limit(5).toList()) {
            int rowY = y + 78 + row * 31;
            // Each lambda captures the name from its own loop pass, so every row sends a packet
            // for its own player.
            this.m_142416_(Button.m_253074_(Component.m_237113_("+"),
                button -> WelridorNetwork.CHANNEL.sendToServer(ServerboundHumanPhoneActionPacket.friendRequest(name))
            ).m_252987_(x + 126, rowY, 22, 20).m_253136_());
            this.m_142416_(Button.m_253074_(Component.m_237113_("P"),
                button -> WelridorNetwork.CHANNEL.sendToServer(ServerboundHumanPhoneActionPacket.partyInvite(name))
            ).m_252987_(x + 152, rowY, 22, 20).m_253136_());
            row++;
        }
    }


    /**
     * The target is chosen when the button is clicked, not when it is created: on app 2 it writes
     * cloudStatus, on app 3 gameStatus, and on other pages it does nothing.
     */
    private void addUiButton(int x, int y, int width, String label, String status) {
        this.m_142416_(Button.m_253074_(Component.m_237113_(label), button -> {
            if (this.app == 2) {
                cloudStatus = status;
            } else if (this.app == 3) {
                gameStatus = status;
            }
        }).m_252987_(x, y, width, 18).m_253136_());
    }

    /**
     * Only sets the line shown by drawShop; this button sends no packet. The y passed here is 2
     * pixels above the matching catalog row so the 18-high button sits inside the row's
     * background.
     */
    private void addShopButton(int x, int y, String item, int cost) {
        this.m_142416_(Button.m_253074_(Component.m_237113_("View"), button -> {
            shopStatus = item + " - " + cost + " tokens. W.I.P delivery.";
        }).m_252987_(x + 100, y, 44, 18).m_253136_());
    }

    /**
     * Every page change or settings toggle goes through here: the super call runs first, then the
     * layout method rebuilds the widgets for the current app value.
     */
    @Override
    protected void m_232761_() {
        super.m_169413_();
        this.m_7856_();
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only a left click on the home page is hit-tested. Anything else falls through to super,
        // which is how the X button on the home page still receives clicks, since it lies below
        // every tile.
        if (this.app == 0 && button == 0) {
            int w = 210;
            int h = 318;
            int x = (this.f_96543_ - w) / 2;
            int y = (this.f_96544_ - h) / 2;
            int selected = this.homeAppAt(mouseX, mouseY, x, y);
            if (selected >= 0) {
                // A click on the locked Xcution tile is consumed and returns true, but the page
                // does not change.
                if (selected == 4 && !this.hasXcutionApp()) {
                    return true;
                }
                // Tile indices start at 0 and pages at 1, hence the plus one. For example, a click
                // at (x+100, y+150) is inside tile {x+88, y+146, 4}, so app becomes 5, the Xcution
                // page.
                this.app = selected + 1;
                this.m_232761_();
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * These tile origins must match the ones in drawHome; otherwise the painted tiles and the
     * clickable areas drift apart.
     */
    private int homeAppAt(double mouseX, double mouseY, int x, int y) {
        // Each entry: tile left, tile top, app index
        int[][] tiles = {
            {x + 30, y + 76, 0},
            {x + 88, y + 76, 1},
            {x + 146, y + 76, 2},
            {x + 30, y + 146, 3},
            {x + 88, y + 146, 4},
            {x + 146, y + 146, 5}
        };
        for (int[] tile : tiles) {
            // The bounds are half-open 42-pixel squares, so a point exactly on the right or bottom
            // edge belongs to no tile. A miss on every tile returns -1.
            if (mouseX >= tile[0] && mouseX < tile[0] + 42 && mouseY >= tile[1] && mouseY < tile[1] + 42) {
                return tile[2];
            }
        }
        return -1;
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        int w = 210;
        int h = 318;
        int x = (this.f_96543_ - w) / 2;
        int y = (this.f_96544_ - h) / 2;

        this.drawPhone(guiGraphics, x, y, w, h);

        // The order of drawing differs by page. On home, the widgets are drawn first and the tiles
        // over them. On app pages, the panels are drawn first and super draws the buttons on top
        // so the panels do not hide them.
        if (this.app == 0) {
            super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
            this.drawHome(guiGraphics, x, y);
        } else if (this.app == 1) {
            this.drawSip(guiGraphics, x, y);
        } else if (this.app == 2) {
            this.drawCloud(guiGraphics, x, y);
        } else if (this.app == 3) {
            this.drawGame(guiGraphics, x, y);
        } else if (this.app == 4) {
            this.drawShop(guiGraphics, x, y);
        } else if (this.app == 5) {
            this.drawXcution(guiGraphics, x, y);
        } else {
            this.drawSettings(guiGraphics, x, y);
        }

        if (this.app != 0) {
            super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        }
    }

    private void drawPhone(GuiGraphics guiGraphics, int x, int y, int w, int h) {
        // The phone is drawn in layers: the outer dark case, the case inset by 4, the black screen
        // area, then the status-bar strip from y+22 to y+45.
        guiGraphics.m_280509_(x, y, x + w, y + h, CASE_DARK);
        guiGraphics.m_280509_(x + 4, y + 4, x + w - 4, y + h - 4, CASE);
        guiGraphics.m_280509_(x + 14, y + 22, x + w - 14, y + h - 34, SCREEN);
        guiGraphics.m_280509_(x + 14, y + 22, x + w - 14, y + 45, 0xFF071625);

        // Three rising bars of increasing height, followed by fixed carrier text. The clock text
        // is a fixed string, not the real time.
        guiGraphics.m_280509_(x + 24, y + 34, x + 28, y + 38, MUTED);
        guiGraphics.m_280509_(x + 30, y + 31, x + 34, y + 38, MUTED);
        guiGraphics.m_280509_(x + 36, y + 28, x + 40, y + 38, MUTED);
        guiGraphics.m_280056_(this.f_96547_, "REVIVAL LTE", x + 48, y + 30, MUTED, false);
        guiGraphics.m_280509_(x + w - 70, y + 30, x + w - 48, y + 39, 0xFF0B2230);
        guiGraphics.m_280509_(x + w - 48, y + 33, x + w - 45, y + 36, MUTED);
        guiGraphics.m_280056_(this.f_96547_, "14:34", x + w - 58, y + 30, APP_LIGHT, false);

        guiGraphics.m_280509_(x + 18, y + 250, x + w - 18, y + 251, 0xFF274961);
        // One-pixel lines every 6 pixels with a faint alpha of 0x22. With h = 318 they run from
        // y+48 while below y+280, giving 39 lines, the last at y+276.
        if (scanlines) {
            for (int lineY = y + 48; lineY < y + h - 38; lineY += 6) {
                guiGraphics.m_280509_(x + 14, lineY, x + w - 14, lineY + 1, 0x220B3350);
            }
        }
    }

    private void drawHome(GuiGraphics guiGraphics, int x, int y) {
        guiGraphics.m_280056_(this.f_96547_, "Quick Save", x + 28, y + 54, APP_LIGHT, false);
        this.drawAppTile(guiGraphics, x + 30, y + 76, 0, "SIP");
        this.drawAppTile(guiGraphics, x + 88, y + 76, 1, "Cloud");
        this.drawAppTile(guiGraphics, x + 146, y + 76, 2, "Dice");
        this.drawAppTile(guiGraphics, x + 30, y + 146, 3, "Shop");
        // The locked tile's "Lv 10" label reflects the level threshold checked in hasXcutionApp.
        if (this.hasXcutionApp()) {
            this.drawAppTile(guiGraphics, x + 88, y + 146, 4, "Xcution");
        } else {
            this.drawLockedTile(guiGraphics, x + 88, y + 146, "Lv 10");
        }
        this.drawAppTile(guiGraphics, x + 146, y + 146, 5, "Settings");

        guiGraphics.m_280137_(this.f_96547_, "+", x + 105, y + 259, GREEN);
        guiGraphics.m_280137_(this.f_96547_, ")", x + 162, y + 259, RED);
    }

    private void drawSip(GuiGraphics guiGraphics, int x, int y) {
        guiGraphics.m_280056_(this.f_96547_, "SIP - Social Interaction", x + 28, y + 52, APP_LIGHT, false);
        this.drawPanel(guiGraphics, x + 28, y + 70, 154, 148);
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.m_91403_() == null || minecraft.m_91091_()) {
            guiGraphics.m_280056_(this.f_96547_, "No internet connection.", x + 34, y + 104, RED, false);
            guiGraphics.m_280056_(this.f_96547_, "Try this on a server.", x + 34, y + 118, MUTED, false);
            return;
        }

        int row = 0;
        String self = minecraft.f_91074_ == null ? "" : minecraft.f_91074_.m_6302_();
        for (PlayerInfo info : minecraft.m_91403_().m_105142_().stream()
            .sorted(Comparator.comparing(playerInfo -> playerInfo.m_105312_().getName()))
            .toList()) {
            String name = info.m_105312_().getName();
            // Uses continue rather than break, so the loop still walks the whole list after five
            // rows; rows only count players that were actually drawn.
            if (name.equals(self) || row >= 5) {
                continue;
            }
            guiGraphics.m_280509_(x + 32, y + 78 + row * 31, x + 178, y + 101 + row * 31, 0x99102232);
            guiGraphics.m_280056_(this.f_96547_, name, x + 36, y + 82 + row * 31, APP_LIGHT, false);
            guiGraphics.m_280056_(this.f_96547_, "friend / party", x + 36, y + 93 + row * 31, MUTED, false);
            row++;
        }
        // Also reached when the only listed player is the local one.
        if (row == 0) {
            guiGraphics.m_280056_(this.f_96547_, "No players online.", x + 34, y + 104, MUTED, false);
        }
    }

    private void drawCloud(GuiGraphics guiGraphics, int x, int y) {
        guiGraphics.m_280056_(this.f_96547_, "CloudFlare", x + 34, y + 62, APP_LIGHT, false);
        this.drawPanel(guiGraphics, x + 30, y + 84, 150, 102);
        this.drawMiniIcon(guiGraphics, x + 42, y + 102, CLOUDFLARE_ICON);

        guiGraphics.m_280056_(this.f_96547_, "Private digital vault.", x + 72, y + 96, MUTED, false);
        guiGraphics.m_280056_(this.f_96547_, "Virtual items only.", x + 72, y + 110, MUTED, false);
        // The status colour follows the theme, so changing the theme recolours this text too.
        guiGraphics.m_280056_(this.f_96547_, cloudStatus, x + 34, y + 168, this.accent(), false);
    }

    private void drawGame(GuiGraphics guiGraphics, int x, int y) {
        guiGraphics.m_280056_(this.f_96547_, "LevelingGame", x + 34, y + 62, APP_LIGHT, false);
        this.drawPanel(guiGraphics, x + 30, y + 82, 150, 106);
        this.drawMiniIcon(guiGraphics, x + 44, y + 102, LEVELING_GAME_ICON);

        guiGraphics.m_280056_(this.f_96547_, "Mini RPG", x + 72, y + 94, APP_LIGHT, false);
        guiGraphics.m_280056_(this.f_96547_, "Roll, quest, rest, loot.", x + 72, y + 108, MUTED, false);
        guiGraphics.m_280056_(this.f_96547_, "Cooldown: 45s", x + 72, y + 122, 0xFFFFECA0, false);
        guiGraphics.m_280056_(this.f_96547_, gameStatus, x + 34, y + 170, this.accent(), false);
    }

    private void drawShop(GuiGraphics guiGraphics, int x, int y) {
        guiGraphics.m_280056_(this.f_96547_, "Shoopezon", x + 34, y + 62, APP_LIGHT, false);
        this.drawPanel(guiGraphics, x + 30, y + 84, 150, 104);
        this.drawCatalogRow(guiGraphics, x + 36, y + 96, "Urban Jacket", "25 tokens");
        this.drawCatalogRow(guiGraphics, x + 36, y + 126, "Casual Pants", "18 tokens");
        this.drawCatalogRow(guiGraphics, x + 36, y + 156, "Phone Charm", "8 tokens");
        guiGraphics.m_280056_(this.f_96547_, shopStatus, x + 34, y + 204, 0xFFFFECA0, false);
    }

    private void drawXcution(GuiGraphics guiGraphics, int x, int y) {
        guiGraphics.m_280056_(this.f_96547_, "Xcution Card", x + 34, y + 62, APP_LIGHT, false);
        this.drawPanel(guiGraphics, x + 30, y + 84, 150, 104);
        this.drawMiniIcon(guiGraphics, x + 44, y + 104, XCUTION_ICON);
        guiGraphics.m_280056_(this.f_96547_, "Answer ten questions.", x + 72, y + 94, MUTED, false);
        guiGraphics.m_280056_(this.f_96547_, "Wrong answer returns.", x + 72, y + 108, MUTED, false);
        guiGraphics.m_280056_(this.f_96547_, "Reward: Fullbring.", x + 72, y + 122, 0xFFFFECA0, false);
    }

    private void drawSettings(GuiGraphics guiGraphics, int x, int y) {
        guiGraphics.m_280056_(this.f_96547_, "Settings", x + 34, y + 62, APP_LIGHT, false);
        this.drawPanel(guiGraphics, x + 30, y + 82, 150, 126);
        guiGraphics.m_280056_(this.f_96547_, "Theme: " + this.themeName(), x + 38, y + 212, this.accent(), false);
    }

    private void drawAppTile(GuiGraphics guiGraphics, int x, int y, int type, String label) {
        // The icon is centred at (x+21, y+18), so its 32-pixel square spans x+5 to x+37 and y+2 to
        // y+34 inside the 42-pixel tile; the label is centred just below.
        this.drawIcon(guiGraphics, x + 21, y + 18, type);
        guiGraphics.m_280137_(this.f_96547_, label, x + 21, y + 47, APP_LIGHT);
    }

    private void drawLockedTile(GuiGraphics guiGraphics, int x, int y, String label) {
        // A 2-pixel frame, then the tile face, then a darker inner square behind the centred
        // label.
        guiGraphics.m_280509_(x - 2, y - 2, x + 44, y + 44, 0xFF081623);
        guiGraphics.m_280509_(x, y, x + 42, y + 42, 0xFF111820);
        guiGraphics.m_280509_(x + 7, y + 7, x + 35, y + 35, 0xFF232A34);
        guiGraphics.m_280137_(this.f_96547_, label, x + 21, y + 17, MUTED);
    }

    private void drawEmptyTile(GuiGraphics guiGraphics, int x, int y) {
        guiGraphics.m_280509_(x - 2, y - 2, x + 44, y + 44, 0xFF081623);
        guiGraphics.m_280509_(x, y, x + 42, y + 42, 0xFF0A1A25);
        guiGraphics.m_280509_(x + 4, y + 4, x + 38, y + 38, 0xFF0D2534);
    }

    private void drawIcon(GuiGraphics guiGraphics, int x, int y, int type) {
        // Scales the whole 64 by 64 texture into a 32 by 32 square centred on (x, y), which is why
        // 16 is subtracted from each coordinate.
        guiGraphics.m_280411_(this.appIcon(type), x - 16, y - 16, 32, 32, 0.0F, 0.0F, 64, 64, 64, 64);
    }

    private void drawMiniIcon(GuiGraphics guiGraphics, int x, int y, ResourceLocation icon) {
        // Same as drawIcon at 24 pixels, centred with a 12-pixel offset.
        guiGraphics.m_280411_(icon, x - 12, y - 12, 24, 24, 0.0F, 0.0F, 64, 64, 64, 64);
    }

    private void drawPanel(GuiGraphics guiGraphics, int x, int y, int width, int height) {
        // A translucent fill with a 1-pixel top edge in the theme accent colour and a fixed dark
        // bottom edge.
        guiGraphics.m_280509_(x, y, x + width, y + height, 0xAA07131D);
        guiGraphics.m_280509_(x, y, x + width, y + 1, this.accent());
        guiGraphics.m_280509_(x, y + height - 1, x + width, y + height, 0xFF0F3145);
    }

    private void drawCatalogRow(GuiGraphics guiGraphics, int x, int y, String item, String cost) {
        // The background extends 4 pixels above and to the left of the text, with the name on the
        // first line and the cost 11 pixels lower.
        guiGraphics.m_280509_(x - 4, y - 4, x + 138, y + 20, 0x99102232);
        guiGraphics.m_280056_(this.f_96547_, item, x, y, APP_LIGHT, false);
        guiGraphics.m_280056_(this.f_96547_, cost, x, y + 11, MUTED, false);
    }

    private String appName(int targetApp) {
        // Any index outside 0 to 4, including negative ones, maps to Settings; appIcon below
        // follows the same rule.
        return switch (targetApp) {
            case 0 -> "SIP";
            case 1 -> "CloudFlare";
            case 2 -> "LevelingGame";
            case 3 -> "Shoopezon";
            case 4 -> "Xcution";
            default -> "Settings";
        };
    }

    private ResourceLocation appIcon(int targetApp) {
        return switch (targetApp) {
            case 0 -> SIP_ICON;
            case 1 -> CLOUDFLARE_ICON;
            case 2 -> LEVELING_GAME_ICON;
            case 3 -> SHOOPEZON_ICON;
            case 4 -> XCUTION_ICON;
            default -> SETTINGS_ICON;
        };
    }

    private boolean hasXcutionApp() {
        WelridorProfile profile = ClientProfileSync.getProfile();
        // Gives false for a missing profile, one not yet created, any race other than exactly
        // "Human", or a level below 10. Calling equals on the literal means a null race also gives
        // false.
        return profile != null && profile.isCreated() && "Human".equals(profile.getRace()) && profile.getLevel() >= 10;
    }

    private int accent() {
        // Theme 0 and any value outside 1 to 4 fall back to the blue accent.
        return switch (theme) {
            case 1 -> 0xFFFF7AD9;
            case 2 -> 0xFF7DFF9A;
            case 3 -> 0xFFFFE56E;
            case 4 -> 0xFFB982FF;
            default -> 0xFF6EB6FF;
        };
    }

    private int accentDark() {
        return switch (theme) {
            case 1 -> 0xFF873064;
            case 2 -> 0xFF20663A;
            case 3 -> 0xFF7A6518;
            case 4 -> 0xFF4B2D7F;
            default -> APP_BLUE;
        };
    }

    private String themeName() {
        // These names follow the same indices as accent, so the settings label names the colour
        // actually in use.
        return switch (theme) {
            case 1 -> "Pink";
            case 2 -> "Green";
            case 3 -> "Gold";
            case 4 -> "Purple";
            default -> "Blue";
        };
    }
}
