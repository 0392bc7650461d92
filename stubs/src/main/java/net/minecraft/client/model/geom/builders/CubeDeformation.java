// Stand-in for Minecraft's CubeDeformation: not the real thing, only what the mod calls.
package net.minecraft.client.model.geom.builders;

/** How much a cube grows on each side. */
public record CubeDeformation(float grow) {
    public static final CubeDeformation f_171458_ = new CubeDeformation(0.0F);
}
