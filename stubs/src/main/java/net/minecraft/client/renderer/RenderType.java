// Stand-in for Minecraft's RenderType: not the real thing, only what the mod calls.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

/** How and with which texture something is drawn. */
public class RenderType {
    private final String kind;
    private final ResourceLocation texture;

    private RenderType(String kind, ResourceLocation texture) {
        this.kind = kind;
        this.texture = texture;
    }

    public static RenderType m_110473_(ResourceLocation texture) {
        return new RenderType("translucent", texture);
    }

    public static RenderType m_110458_(ResourceLocation texture) {
        return new RenderType("cutout", texture);
    }

    @Override
    public String toString() {
        return texture + " (" + kind + ")";
    }
}
