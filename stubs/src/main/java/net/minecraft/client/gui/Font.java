// Stand-in for Minecraft's Font: not the real thing, only what the mod calls.
package net.minecraft.client.gui;

public class Font {
    public static final int CHAR_WIDTH = 6;
    public static final int LINE_HEIGHT = 9;

    public int m_92895_(String text) {
        // Fixed width per character here; the game measures each glyph.
        return text == null ? 0 : text.length() * CHAR_WIDTH;
    }

    // Longest prefix of the text that fits in the width.
    public String m_92834_(String text, int maxWidth) {
        int chars = Math.max(0, Math.min(text.length(), maxWidth / CHAR_WIDTH));
        return text.substring(0, chars);
    }
}
