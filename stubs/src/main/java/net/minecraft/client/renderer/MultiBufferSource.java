// Stand-in for Minecraft's MultiBufferSource: not the real thing, only what the mod calls.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    /** Records each buffer asked for as one draw, credited to whoever is drawing now. */
    final class BufferSource implements MultiBufferSource {
        public final List<Draw> draws = new ArrayList<>();
        private String drawer = "?";

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            Draw draw = new Draw(drawer, type);
            draws.add(draw);
            return draw;
        }

        /** Credits the draws that follow to a renderer or layer. */
        public static void drawing(MultiBufferSource source, String who) {
            if (source instanceof BufferSource buffers) {
                buffers.drawer = who;
            }
        }

        /** Records something drawn without a texture (a name tag). */
        public static void text(MultiBufferSource source, String what) {
            if (source instanceof BufferSource buffers) {
                Draw draw = new Draw(buffers.drawer, null);
                draw.note = what;
                buffers.draws.add(draw);
            }
        }
    }

    /** One recorded draw: who drew, with which render type, how many parts, and a note. */
    final class Draw implements VertexConsumer {
        public final String by;
        public final RenderType type;
        public int parts;
        public String note = "";

        Draw(String by, RenderType type) {
            this.by = by;
            this.type = type;
        }

        @Override
        public void part() {
            parts++;
        }

        @Override
        public String toString() {
            String drawn = type == null ? "" : " drew " + type + ", " + parts + " parts";
            return by + drawn + (note.isEmpty() ? "" : (drawn.isEmpty() ? " " : "; ") + note);
        }
    }
}
