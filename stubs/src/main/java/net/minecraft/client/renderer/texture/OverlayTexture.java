// Stand-in for Minecraft's OverlayTexture: not the real thing, only what the mod calls.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    /** No hurt or white flash overlay. */
    public static final int f_118083_ = 0;
}
