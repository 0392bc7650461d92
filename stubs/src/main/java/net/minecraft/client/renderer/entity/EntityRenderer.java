// Stand-in for Minecraft's EntityRenderer: not the real thing, only what the mod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public abstract class EntityRenderer<T extends Entity> {
    protected float f_114477_; // shadow radius

    protected EntityRenderer(EntityRendererProvider.Context context) {
    }

    public abstract ResourceLocation m_5478_(T entity);

    protected boolean m_5933_(T entity) {
        return entity instanceof Player || entity.m_8077_();
    }

    /** The base draw: the name tag, when shown. */
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack,
                        MultiBufferSource bufferSource, int packedLight) {
        if (m_5933_(entity)) {
            MultiBufferSource.BufferSource.drawing(bufferSource, getClass().getSimpleName());
            MultiBufferSource.BufferSource.text(bufferSource, "name tag \"" + entity.m_5446_().getString() + "\"");
        }
    }
}
