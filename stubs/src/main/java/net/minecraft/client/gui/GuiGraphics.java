// Stand-in for Minecraft's GuiGraphics: not the real thing, only what the mod calls.
package net.minecraft.client.gui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

// Nothing is rasterised: every draw is recorded so a console can print it.
public class GuiGraphics {
    public record Op(String kind, String text, int x, int y, int x2, int y2, int color) {
        @Override
        public String toString() {
            return switch (kind) {
                case "text" -> String.format("text \"%s\" at %d,%d #%08X", text, x, y, color);
                case "fill" -> String.format("fill %d,%d..%d,%d #%08X", x, y, x2, y2, color);
                case "blit" -> String.format("blit %s at %d,%d size %dx%d", text, x, y, x2 - x, y2 - y);
                default -> String.format("%s %s at %d,%d", kind, text, x, y);
            };
        }
    }

    private final List<Op> ops = new ArrayList<>();
    private final Deque<int[]> scissors = new ArrayDeque<>();

    public List<Op> ops() {
        return Collections.unmodifiableList(ops);
    }

    public void record(String kind, String text, int x, int y, int x2, int y2, int color) {
        // An op is dropped if it lies outside the current scissor and kept whole if it overlaps
        // it, where the game clips pixels at the edge.
        if (visible(x, y, x2, y2)) {
            ops.add(new Op(kind, text, x, y, x2, y2, color));
        }
    }

    private boolean visible(int x, int y, int x2, int y2) {
        int[] s = scissors.peek();
        return s == null || (Math.max(x, x2) > s[0] && Math.min(x, x2) < s[2] && Math.max(y, y2) > s[1] && Math.min(y, y2) < s[3]);
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        record("fill", "", x1, y1, x2, y2, color);
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        int width = font.m_92895_(text);
        record("text", text, x, y, x + width, y + Font.LINE_HEIGHT, color);
        return x + width;
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    public void m_280137_(Font font, String text, int centerX, int y, int color) {
        m_280056_(font, text, centerX - font.m_92895_(text) / 2, y, color, true);
    }

    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        m_280137_(font, text.getString(), centerX, y, color);
    }

    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                          int uWidth, int vHeight, int textureWidth, int textureHeight) {
        record("blit", texture.toString(), x, y, x + width, y + height, 0xFFFFFFFF);
    }

    public void m_280588_(int x1, int y1, int x2, int y2) {
        // Pushed as given, not intersected with the enclosing scissor as vanilla does.
        scissors.push(new int[] {x1, y1, x2, y2});
    }

    public void m_280618_() {
        // Popping an empty stack does nothing here; vanilla throws on underflow.
        scissors.poll();
    }
}
