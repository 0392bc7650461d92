// Stand-in for Forge's ForgeGui: not the real thing, only what the mod calls.
package net.minecraftforge.client.gui.overlay;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.BossEvent;
import net.minecraftforge.client.event.CustomizeGuiOverlayEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.common.MinecraftForge;

// The HUD: vanilla overlays, then the registered ones, each after a cancellable Pre event; then boss bars.
public class ForgeGui {
    private final Minecraft minecraft;
    private final List<NamedGuiOverlay> overlays = new ArrayList<>();

    public ForgeGui(Minecraft minecraft) {
        this.minecraft = minecraft;
        for (VanillaGuiOverlay vanilla : VanillaGuiOverlay.values()) {
            overlays.add(vanilla.type());
        }
    }

    public void addAboveAll(NamedGuiOverlay overlay) {
        overlays.add(overlay);
    }

    public List<NamedGuiOverlay> overlays() {
        return List.copyOf(overlays);
    }

    public void render(GuiGraphics graphics, float partialTick) {
        int width = minecraft.window.m_85445_();
        int height = minecraft.window.guiHeight();
        for (NamedGuiOverlay overlay : overlays) {
            RenderGuiOverlayEvent.Pre pre = new RenderGuiOverlayEvent.Pre(overlay);
            MinecraftForge.EVENT_BUS.post(pre);
            // Forge also fires a Post event after each overlay; this stub fires only Pre.
            if (!pre.isCanceled()) {
                overlay.overlay().render(this, graphics, partialTick, width, height);
            }
        }
        int y = 12;
        // Every boss bar is drawn here; the game stops once y reaches a third of the scaled screen
        // height.
        for (BossEvent boss : minecraft.bossBars) {
            int x = width / 2 - 91;
            CustomizeGuiOverlayEvent.BossEventProgress event =
                    new CustomizeGuiOverlayEvent.BossEventProgress(minecraft.window, graphics, boss, y, 10 + Font.LINE_HEIGHT);
            MinecraftForge.EVENT_BUS.post(event);
            if (!event.isCanceled()) {
                graphics.record("bossbar", boss.m_18861_().getString(), x, y, x + 182, y + 5, Math.round(boss.m_142717_() * 100));
                graphics.m_280137_(minecraft.f_91062_, boss.m_18861_().getString(), width / 2, y - Font.LINE_HEIGHT, 0xFFFFFFFF);
            }
            y += event.getIncrement();
        }
    }
}
