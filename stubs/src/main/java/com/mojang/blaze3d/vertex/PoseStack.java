// Stand-in for Minecraft (Blaze3D/math)'s PoseStack: not the real thing, only what the mod calls.
package com.mojang.blaze3d.vertex;

import org.joml.Quaternionf;

/** Push, pop, translate, scale and rotate; nothing is rasterised, so no transform is kept. */
public class PoseStack {
    public void m_85836_() {
    }

    public void m_85849_() {
    }

    public void m_85837_(double x, double y, double z) {
    }

    public void m_85841_(float x, float y, float z) {
    }

    public void m_252781_(Quaternionf rotation) {
    }
}
