// Stand-in for Minecraft's LivingEntityRenderer: not the real thing, only what the mod calls.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;

/** Poses the model from the entity, draws it, then each layer in the order added. */
public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>>
        extends EntityRenderer<T> implements RenderLayerParent<T, M> {
    protected M f_115290_;
    protected final List<RenderLayer<T, M>> f_115291_ = new ArrayList<>();

    /**
     * The shadow radius is dropped here, unlike Minecraft, which keeps it as the renderer's shadow
     * size.
     */
    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.f_115290_ = model;
    }

    public final boolean m_115326_(RenderLayer<T, M> layer) {
        return f_115291_.add(layer);
    }

    public List<RenderLayer<T, M>> layers() {
        return java.util.Collections.unmodifiableList(f_115291_);
    }

    @Override
    public M m_7200_() {
        return f_115290_;
    }

    protected RenderType m_7225_(T entity, boolean bodyVisible, boolean translucent, boolean glowing) {
        return bodyVisible ? f_115290_.m_103119_(m_5478_(entity)) : null;
    }

    @Override
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack,
                        MultiBufferSource bufferSource, int packedLight) {
        float ageInTicks = entity.f_19797_ + partialTick;
        float limbSwingAmount = (float) Math.min(1.0, Math.sqrt(entity.m_20184_().m_165925_()) * 4.0);
        float headPitch = entity.m_146909_();
        f_115290_.f_102608_ = entity.m_21324_(partialTick);
        // Head yaw is always 0 and limb swing gets the age in ticks here, while Minecraft derives
        // them from body and head rotation and the walk animation.
        f_115290_.m_6973_(entity, ageInTicks, limbSwingAmount, ageInTicks, 0.0F, headPitch);

        RenderType type = m_7225_(entity, !entity.m_20145_(), false, false);
        if (type != null) {
            MultiBufferSource.BufferSource.drawing(bufferSource, getClass().getSimpleName());
            f_115290_.m_7695_(poseStack, bufferSource.m_6299_(type), packedLight, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
        }
        for (RenderLayer<T, M> layer : f_115291_) {
            MultiBufferSource.BufferSource.drawing(bufferSource, layer.getClass().getSimpleName());
            layer.m_6494_(poseStack, bufferSource, packedLight, entity, ageInTicks, limbSwingAmount, partialTick,
                    ageInTicks, 0.0F, headPitch);
        }
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }
}
