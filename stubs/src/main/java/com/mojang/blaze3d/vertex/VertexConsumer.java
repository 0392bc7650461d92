// Stand-in for Minecraft (Blaze3D/math)'s VertexConsumer: not the real thing, only what the mod calls.
package com.mojang.blaze3d.vertex;

/** Where a model draws; here it only counts the parts drawn into it. */
public interface VertexConsumer {
    void part();
}
