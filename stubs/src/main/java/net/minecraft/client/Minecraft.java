// Stand-in for Minecraft's Minecraft: not the real thing, only what the mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.BossEvent;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.client.gui.overlay.ForgeGui;

import net.minecraft.server.packs.resources.ResourceManager;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    /**
     * Fixed here; the game derives the scaled size from the window and GUI scale.
     */
    public static final int GUI_WIDTH = 427;
    public static final int GUI_HEIGHT = 240;

    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public final Options f_91066_ = new Options();
    public Screen f_91080_;
    public final Font f_91062_ = new Font();
    public HitResult f_91077_;
    public final Window window = new Window(GUI_WIDTH, GUI_HEIGHT);
    public final ForgeGui gui = new ForgeGui(this);
    public final List<BossEvent> bossBars = new ArrayList<>(); // boss bars the client shows
    public EntityRenderDispatcher entityRenderDispatcher; // made once the layer definitions are in
    public ClientPacketListener connection;
    public boolean localServer = true; // an integrated, single-player server
    private final ResourceManager resourceManager = new ResourceManager();
    public int mouseX;
    public int mouseY;

    public ResourceManager m_91098_() {
        return resourceManager;
    }

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        // The old screen gets no removed() call, and null never falls back to a title or death
        // screen as in the game.
        if (screen != null) {
            KeyMapping.releaseAll();
            screen.init(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }

    public ClientPacketListener m_91403_() {
        return connection;
    }

    public EntityRenderDispatcher m_91290_() {
        return entityRenderDispatcher;
    }

    public boolean m_91091_() {
        return localServer;
    }

    // A key going down or up: Escape closes a screen; with no screen, the bound key mapping follows it.
    public void pressKey(int keyCode, boolean down) {
        if (down) {
            window.heldKeys.add(keyCode);
        } else {
            window.heldKeys.remove(keyCode);
        }
        if (f_91080_ != null) {
            if (down && keyCode == 256 && f_91080_.m_6913_()) {
                f_91080_.m_7379_();
            }
            if (down && keyCode == 259) {
                f_91080_.typeText("\b"); // backspace in the focused edit box
            }
            return;
        }
        KeyMapping mapping = KeyMapping.byKey(keyCode);
        if (mapping != null) {
            mapping.setDown(down);
        }
    }

    // One frame: the HUD overlays, then the open screen, recorded into a fresh GuiGraphics.
    public GuiGraphics renderFrame(float partialTick) {
        GuiGraphics graphics = new GuiGraphics();
        if (f_91074_ != null) {
            gui.render(graphics, partialTick);
        }
        if (f_91080_ != null) {
            f_91080_.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
        return graphics;
    }
}
