// Stand-in for Minecraft's Style: not the real thing, only what the mod calls.
package net.minecraft.network.chat;

public final class Style {
    public static final Style EMPTY = new Style(null, null);
    public final Integer color; // 0xRRGGBB or null
    public final ClickEvent clickEvent;

    private Style(Integer color, ClickEvent clickEvent) {
        this.color = color;
        this.clickEvent = clickEvent;
    }

    public Style m_178520_(int rgb) {
        return new Style(rgb & 0xFFFFFF, clickEvent);
    }

    public Style m_131142_(ClickEvent event) {
        return new Style(color, event);
    }
}
