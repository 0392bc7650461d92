// Stand-in for Minecraft (Blaze3D)'s RenderSystem: not the real thing, only what the mod calls.
package com.mojang.blaze3d.systems;

public class RenderSystem {
    // Nothing is rasterised, so a tint has nothing to colour.
    public static void setShaderColor(float r, float g, float b, float a) {
    }
}
