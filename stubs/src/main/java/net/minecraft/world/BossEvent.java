// Stand-in for Minecraft's BossEvent: not the real thing, only what the mod calls.
package net.minecraft.world;

import java.util.UUID;
import net.minecraft.network.chat.Component;

public abstract class BossEvent {
    private final UUID id;
    protected Component name;
    protected float progress = 1.0F;
    protected BossBarColor color;
    protected BossBarOverlay overlay;
    protected boolean darkenScreen;

    public BossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        this.id = id;
        this.name = name;
        this.color = color;
        this.overlay = overlay;
    }

    public Component m_18861_() {
        return name;
    }

    public float m_142717_() {
        return progress;
    }

    public void m_142711_(float progress) {
        this.progress = progress;
    }

    public BossEvent m_7003_(boolean darkenScreen) {
        this.darkenScreen = darkenScreen;
        return this;
    }

    /**
     * Only PURPLE here; Minecraft's has seven colours.
     */
    public enum BossBarColor {
        PURPLE
    }

    /**
     * Only PROGRESS here; Minecraft's also has notched overlays.
     */
    public enum BossBarOverlay {
        PROGRESS
    }
}
