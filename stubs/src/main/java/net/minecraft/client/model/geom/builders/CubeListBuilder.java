// Stand-in for Minecraft's CubeListBuilder: not the real thing, only what the mod calls.
package net.minecraft.client.model.geom.builders;

/** Collects the cubes of one part; only their number matters here (nothing is rasterised). */
public class CubeListBuilder {
    int cubes;

    public static CubeListBuilder m_171558_() {
        return new CubeListBuilder();
    }

    public CubeListBuilder m_171514_(int u, int v) {
        return this;
    }

    public CubeListBuilder m_171480_() {
        return this;
    }

    public CubeListBuilder m_171555_(boolean mirror) {
        return this;
    }

    public CubeListBuilder m_171481_(float x, float y, float z, float w, float h, float d) {
        cubes++;
        return this;
    }

    public CubeListBuilder m_171488_(float x, float y, float z, float w, float h, float d, CubeDeformation grow) {
        cubes++;
        return this;
    }
}
