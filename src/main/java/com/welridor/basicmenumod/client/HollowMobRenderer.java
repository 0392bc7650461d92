/*
 * A GeckoLib renderer for HollowMob; its nested Model picks the geometry, texture and animation
 * files from the mob's stage and variant. The constructor sets f_114477_ to 0.55. Stage-1 mobs are
 * drawn three times larger on every axis, and all other stages are drawn unscaled.
 */
package com.welridor.basicmenumod.client;

import com.welridor.basicmenumod.entity.HollowMob;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class HollowMobRenderer extends GeoEntityRenderer<HollowMob> {
    public HollowMobRenderer(EntityRendererProvider.Context context) {
        super(context, new Model());
        this.f_114477_ = 0.55F;
    }

    /**
     * The 3× scale is pushed and popped around the parent render, so it affects only this mob's
     * draw.
     */
    @Override
    public void m_7392_(HollowMob entity, float entityYaw, float partialTick,
                        PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        if (entity.getStage() == 1) {
            poseStack.m_85836_();
            poseStack.m_85841_(3.0F, 3.0F, 3.0F);
            super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
            poseStack.m_85849_();
        } else {
            super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
        }
    }

    /**
     * Stages 1, 2 and 3 get fixed assets. Any other stage, including 0, falls back to the variant:
     * 2 gives the winged files, 3 the header files, and anything else (including 1) the type-1
     * files. Animation lookup follows different rules, so keep all three methods in step when
     * adding stages or variants.
     */
    private static final class Model extends GeoModel<HollowMob> {
        private static final ResourceLocation TYPE_1_MODEL =
                new ResourceLocation("bleachrevival", "geo/hollows/base/hollow_type1.geo.json");
        private static final ResourceLocation WINGED_MODEL =
                new ResourceLocation("bleachrevival", "geo/hollows/base/winged_hollow.geo.json");
        private static final ResourceLocation HEADER_MODEL =
                new ResourceLocation("bleachrevival", "geo/hollows/base/hollow_header.geo.json");
        private static final ResourceLocation GILLIAN_MODEL =
                new ResourceLocation("bleachrevival", "geo/hollows/gillian/gillian_v3.geo.json");
        private static final ResourceLocation ADJUCHA_MODEL =
                new ResourceLocation("bleachrevival", "geo/hollows/adjucha/adjucha_type1.geo.json");
        private static final ResourceLocation VASTO_MODEL =
                new ResourceLocation("bleachrevival", "geo/hollows/vastolorde/vastolord_type1.geo.json");
        private static final ResourceLocation HOLLOW_ANIMATION =
                new ResourceLocation("bleachrevival", "animations/hollow_new.animation.json");
        private static final ResourceLocation FISHBONE_ANIMATION =
                new ResourceLocation("bleachrevival", "animations/fishbone_hollow.animation.json");
        private static final ResourceLocation HEADER_ANIMATION =
                new ResourceLocation("bleachrevival", "animations/header_hollow.animation.json");
        private static final ResourceLocation WINGED_ANIMATION =
                new ResourceLocation("bleachrevival", "animations/winged_hollow.animation.json");
        private static final ResourceLocation GILLIAN_ANIMATION =
                new ResourceLocation("bleachrevival", "animations/gillian_hollow.animation.json");
        private static final ResourceLocation ADJUCHA_ANIMATION =
                new ResourceLocation("bleachrevival", "animations/adjucha_new.animation.json");
        private static final ResourceLocation DEFAULT_ANIMATION =
                new ResourceLocation("bleachrevival", "animations/hollow_base.animation.json");
        private static final ResourceLocation TYPE_1 =
                new ResourceLocation("bleachrevival", "textures/entity/hollows/base/hollow_type1.png");
        private static final ResourceLocation WINGED =
                new ResourceLocation("bleachrevival", "textures/entity/hollows/base/winged_hollow.png");
        private static final ResourceLocation HEADER =
                new ResourceLocation("bleachrevival", "textures/entity/hollows/base/hollow_header.png");
        private static final ResourceLocation GILLIAN =
                new ResourceLocation("bleachrevival", "textures/entity/hollows/gillian/gillian_v3.png");
        private static final ResourceLocation ADJUCHA =
                new ResourceLocation("bleachrevival", "textures/entity/hollows/adjucha/adjucha_type1.png");
        private static final ResourceLocation VASTO =
                new ResourceLocation("bleachrevival", "textures/entity/hollows/vastolorde/vastolord_type1.png");

        @Override
        public ResourceLocation getModelResource(HollowMob animatable) {
            // Stage is checked before variant, so a stage-2 mob with variant 3 still gets the
            // adjucha model.
            if (animatable.getStage() == 1) return GILLIAN_MODEL;
            if (animatable.getStage() == 2) return ADJUCHA_MODEL;
            if (animatable.getStage() == 3) return VASTO_MODEL;
            return switch (animatable.getVariant()) {
                case 2 -> WINGED_MODEL;
                case 3 -> HEADER_MODEL;
                default -> TYPE_1_MODEL;
            };
        }

        /**
         * Uses the same branches as getModelResource, so each model is always paired with its own
         * texture.
         */
        @Override
        public ResourceLocation getTextureResource(HollowMob animatable) {
            if (animatable.getStage() == 1) return GILLIAN;
            if (animatable.getStage() == 2) return ADJUCHA;
            if (animatable.getStage() == 3) return VASTO;
            return switch (animatable.getVariant()) {
                case 2 -> WINGED;
                case 3 -> HEADER;
                default -> TYPE_1;
            };
        }

        /**
         * Only stage 0 looks at the variant here. Stage 3 gets DEFAULT_ANIMATION even though it
         * has its own vasto model, and so does any unlisted stage: a stage-5 mob with variant 2
         * gets the winged model but the default animation.
         */
        @Override
        public ResourceLocation getAnimationResource(HollowMob animatable) {
            if (animatable.getStage() == 1) return GILLIAN_ANIMATION;
            if (animatable.getStage() == 0) {
                return switch (animatable.getVariant()) {
                    // Variant 1 only makes a difference here, where it picks the fishbone
                    // animation while still using the type-1 model and texture.
                    case 1 -> FISHBONE_ANIMATION;
                    case 2 -> WINGED_ANIMATION;
                    case 3 -> HEADER_ANIMATION;
                    default -> HOLLOW_ANIMATION;
                };
            }
            if (animatable.getStage() == 2) return ADJUCHA_ANIMATION;
            return DEFAULT_ANIMATION;
        }
    }
}
