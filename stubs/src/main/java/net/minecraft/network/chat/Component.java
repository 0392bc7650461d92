// Stand-in for Minecraft's Component: not the real thing, only what the mod calls.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.List;

public interface Component {
    String getString();

    Style m_7383_();

    List<Component> m_7360_();

    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text);
    }

    static MutableComponent m_237119_() {
        return new MutableComponent("");
    }

    class Serializer {
        public static String m_130703_(Component component) {
            return json(component).toString();
        }

        private static JsonObject json(Component component) {
            JsonObject obj = new JsonObject();
            obj.addProperty("text", component instanceof MutableComponent m ? m.text : component.getString());
            Style style = component.m_7383_();
            // Color is always written as #RRGGBB, unlike Minecraft, which writes the name for the
            // sixteen formatting colors.
            if (style.color != null) obj.addProperty("color", String.format("#%06X", style.color));
            if (style.clickEvent != null) {
                JsonObject click = new JsonObject();
                click.addProperty("action", style.clickEvent.action.name().toLowerCase());
                click.addProperty("value", style.clickEvent.value);
                obj.add("clickEvent", click);
            }
            if (!component.m_7360_().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (Component sibling : component.m_7360_()) extra.add(json(sibling));
                obj.add("extra", extra);
            }
            return obj;
        }
    }
}
