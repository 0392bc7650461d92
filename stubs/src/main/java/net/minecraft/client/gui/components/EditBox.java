// Stand-in for Minecraft's EditBox: not the real thing, only what the mod calls.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private Predicate<String> filter = s -> true;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    // Sets the text if the filter accepts it, then tells the responder.
    public void m_94144_(String text) {
        if (!filter.test(text)) {
            return;
        }
        // No length cap here; Minecraft's EditBox cuts text to its maximum length, 32 by default.
        value = text;
        if (responder != null) {
            responder.accept(value);
        }
    }

    public String getValue() {
        return value;
    }

    public void m_94153_(Predicate<String> filter) {
        this.filter = filter;
    }

    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    // Typed text: appended at the end; a backspace character deletes the last one.
    public void insertText(String typed) {
        String next = value;
        for (char c : typed.toCharArray()) {
            next = c == '\b' ? next.substring(0, Math.max(0, next.length() - 1)) : next + c;
        }
        m_94144_(next);
    }

    @Override
    protected void onClick(double mouseX, double mouseY) {
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.record("editbox", value, x, y, x + width, y + height, f_93623_ ? 0xFFE0E0E0 : 0xFF707070);
    }
}
