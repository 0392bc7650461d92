/*
 * Picks a geometry, texture and animation file for a hollow from the animatable's stage and
 * variant, and copies a vanilla player model's part rotations onto matching GeckoLib bones before
 * each render. The model and texture selectors share one stage mapping: stages 1 and 2 are fixed,
 * stage 3 picks among four Vasto files by variant, and every other stage falls to the base
 * variants. The animation selector uses a different mapping, and only stage 0 consults the variant
 * there. applyPlayerPose must run after stage and variant are set on the animatable, because both
 * the bone set and the branch taken depend on them.
 */
package com.welridor.basicmenumod.client.gecko;

import java.util.Optional;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.model.GeoModel;

public class HollowGeoModel extends GeoModel<HollowGeoAnimatable> {
    /**
     * All resources live in the bleachrevival namespace, and each geometry constant pairs with the
     * texture constant of the same name below. Adding a variant therefore needs both files plus a
     * case in each selector.
     */
    private static final ResourceLocation BASE_MODEL =
            new ResourceLocation("bleachrevival", "geo/hollows/base/hollow_type1.geo.json");
    private static final ResourceLocation WINGED_MODEL =
            new ResourceLocation("bleachrevival", "geo/hollows/base/winged_hollow.geo.json");
    private static final ResourceLocation HEADER_MODEL =
            new ResourceLocation("bleachrevival", "geo/hollows/base/hollow_header.geo.json");
    private static final ResourceLocation GILLIAN_MODEL =
            new ResourceLocation("bleachrevival", "geo/hollows/gillian/gillian_v3.geo.json");
    private static final ResourceLocation ADJUCHA_MODEL =
            new ResourceLocation("bleachrevival", "geo/hollows/adjucha/adjucha_type1.geo.json");
    private static final ResourceLocation VASTO_MODEL_1 =
            new ResourceLocation("bleachrevival", "geo/hollows/vastolorde/vastolord_type1.geo.json");
    private static final ResourceLocation VASTO_MODEL_2 =
            new ResourceLocation("bleachrevival", "geo/hollows/vastolorde/vastolord_type2.geo.json");
    private static final ResourceLocation VASTO_MODEL_3 =
            new ResourceLocation("bleachrevival", "geo/hollows/vastolorde/vastolord_type3.geo.json");
    private static final ResourceLocation VASTO_MODEL_4 =
            new ResourceLocation("bleachrevival", "geo/hollows/vastolorde/vastolord_type4.geo.json");

    private static final ResourceLocation BASE_TEXTURE =
            new ResourceLocation("bleachrevival", "textures/entity/hollows/base/hollow_type1.png");
    private static final ResourceLocation WINGED_TEXTURE =
            new ResourceLocation("bleachrevival", "textures/entity/hollows/base/winged_hollow.png");
    private static final ResourceLocation HEADER_TEXTURE =
            new ResourceLocation("bleachrevival", "textures/entity/hollows/base/hollow_header.png");
    private static final ResourceLocation GILLIAN_TEXTURE =
            new ResourceLocation("bleachrevival", "textures/entity/hollows/gillian/gillian_v3.png");
    private static final ResourceLocation ADJUCHA_TEXTURE =
            new ResourceLocation("bleachrevival", "textures/entity/hollows/adjucha/adjucha_type1.png");
    private static final ResourceLocation VASTO_TEXTURE_1 =
            new ResourceLocation("bleachrevival", "textures/entity/hollows/vastolorde/vastolord_type1.png");
    private static final ResourceLocation VASTO_TEXTURE_2 =
            new ResourceLocation("bleachrevival", "textures/entity/hollows/vastolorde/vastolord_type2.png");
    private static final ResourceLocation VASTO_TEXTURE_3 =
            new ResourceLocation("bleachrevival", "textures/entity/hollows/vastolorde/vastolord_type3.png");
    private static final ResourceLocation VASTO_TEXTURE_4 =
            new ResourceLocation("bleachrevival", "textures/entity/hollows/vastolorde/vastolord_type4.png");

    /**
     * Stage 0 variants use their own animations and stages 1 and 2 have one each.
     * DEFAULT_ANIMATION covers stage 3 and any stage outside 0–2.
     */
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

    @Override
    public ResourceLocation getModelResource(HollowGeoAnimatable animatable) {
        // Stages 1 and 2 ignore the variant, while stage 3 and the default branch use it. For
        // example, stage 3 variant 2 gives VASTO_MODEL_2, but stage 5 variant 2 falls to baseModel
        // and gives WINGED_MODEL.
        return switch (animatable.getStage()) {
            case 1 -> GILLIAN_MODEL;
            case 2 -> ADJUCHA_MODEL;
            case 3 -> vastoModel(animatable.getVariant());
            default -> baseModel(animatable.getVariant());
        };
    }

    @Override
    public ResourceLocation getTextureResource(HollowGeoAnimatable animatable) {
        // Matches getModelResource case for case, so a geometry and its texture come from the same
        // stage and variant pair. The two switches have to be changed together.
        return switch (animatable.getStage()) {
            case 1 -> GILLIAN_TEXTURE;
            case 2 -> ADJUCHA_TEXTURE;
            case 3 -> vastoTexture(animatable.getVariant());
            default -> baseTexture(animatable.getVariant());
        };
    }

    /**
     * Only variants 2 and 3 have their own geometry. Variant 0, variant 1 and any other value
     * share BASE_MODEL, so variant 1 differs from variant 0 only by its animation.
     */
    private static ResourceLocation baseModel(int variant) {
        return switch (variant) {
            case 2 -> WINGED_MODEL;
            case 3 -> HEADER_MODEL;
            default -> BASE_MODEL;
        };
    }

    private static ResourceLocation baseTexture(int variant) {
        return switch (variant) {
            case 2 -> WINGED_TEXTURE;
            case 3 -> HEADER_TEXTURE;
            default -> BASE_TEXTURE;
        };
    }

    @Override
    public ResourceLocation getAnimationResource(HollowGeoAnimatable animatable) {
        // Stage 3 gets DEFAULT_ANIMATION whatever its Vasto variant. A stage such as -1 also gets
        // DEFAULT_ANIMATION even though its model and texture come from the base selectors.
        return switch (animatable.getStage()) {
            case 0 -> baseAnimation(animatable.getVariant());
            case 1 -> GILLIAN_ANIMATION;
            case 2 -> ADJUCHA_ANIMATION;
            default -> DEFAULT_ANIMATION;
        };
    }

    /**
     * Has four cases against three in baseModel: variant 1 gets FISHBONE_ANIMATION on the shared
     * BASE_MODEL geometry. Variant 0 and values above 3 get HOLLOW_ANIMATION.
     */
    private static ResourceLocation baseAnimation(int variant) {
        return switch (variant) {
            case 1 -> FISHBONE_ANIMATION;
            case 2 -> WINGED_ANIMATION;
            case 3 -> HEADER_ANIMATION;
            default -> HOLLOW_ANIMATION;
        };
    }

    /**
     * Variant 0, variant 1 and anything outside 2–4 fall back to the first Vasto model.
     * vastoTexture uses the same cases so geometry and texture stay matched.
     */
    private static ResourceLocation vastoModel(int variant) {
        return switch (variant) {
            case 2 -> VASTO_MODEL_2;
            case 3 -> VASTO_MODEL_3;
            case 4 -> VASTO_MODEL_4;
            default -> VASTO_MODEL_1;
        };
    }

    private static ResourceLocation vastoTexture(int variant) {
        return switch (variant) {
            case 2 -> VASTO_TEXTURE_2;
            case 3 -> VASTO_TEXTURE_3;
            case 4 -> VASTO_TEXTURE_4;
            default -> VASTO_TEXTURE_1;
        };
    }

    /**
     * Call once per frame after the animatable's stage and variant are set. Stage 0 variants 1–3
     * only get their anchor bones reset, and every other case copies player rotations.
     */
    public void applyPlayerPose(HollowGeoAnimatable animatable, PlayerModel<AbstractClientPlayer> playerModel) {
        // The returned model is discarded. The call loads the geometry chosen for the current
        // stage and variant so that the getBone lookups below search that model's bones.
        getBakedModel(getModelResource(animatable));

        if (usesVariantOwnedPlayerAnimations(animatable)) {
            // Fishbone, Winged and Header variants drive their bones with their own
            // animation. Keep the full bone anchored instead of copying the player pose.
            anchorTorso();
            // Returning here skips every copy below, so these variants take no head, arm or leg
            // rotation from the player.
            return;
        }

        // Gillian keeps its own head and leg pose from the model; only body and
        // arms follow the player.
        if (animatable.getStage() != 1) {
            // Each part is tried under both a capitalised and a lower-case bone name, so
            // geometries using either naming are covered. copyPartRotation skips whichever name is
            // absent, and only the head copies pass invertYaw as true.
            copyPartRotation("Head", playerModel.f_102808_, true);
            copyPartRotation("head", playerModel.f_102808_, true);
        }
        copyPartRotation("Body", playerModel.f_102810_, false);
        copyPartRotation("body", playerModel.f_102810_, false);
        copyPartRotation("Torso", playerModel.f_102810_, false);
        copyPartRotation("torso", playerModel.f_102810_, false);
        copyPartRotation("Left Arm", playerModel.f_102812_, false);
        copyPartRotation("left_arm", playerModel.f_102812_, false);
        copyPartRotation("Right Arm", playerModel.f_102811_, false);
        copyPartRotation("right_arm", playerModel.f_102811_, false);
        if (animatable.getStage() != 1) {
            // Foot bones are fed the same part as their leg bones, so a foot and its leg get
            // identical rotation values.
            copyPartRotation("Left Leg", playerModel.f_102814_, false);
            copyPartRotation("left_leg", playerModel.f_102814_, false);
            copyPartRotation("Left Foot", playerModel.f_102814_, false);
            copyPartRotation("left_foot", playerModel.f_102814_, false);
            copyPartRotation("Right Leg", playerModel.f_102813_, false);
            copyPartRotation("right_leg", playerModel.f_102813_, false);
            copyPartRotation("Right Foot", playerModel.f_102813_, false);
            copyPartRotation("right_foot", playerModel.f_102813_, false);
        }
    }

    /**
     * True only for stage 0 with variant 1, 2 or 3. Stage 0 variant 0, or a variant above 3, still
     * copies the player pose as later stages do.
     */
    private static boolean usesVariantOwnedPlayerAnimations(HollowGeoAnimatable animatable) {
        return animatable.getStage() == 0
                && (animatable.getVariant() == 1
                || animatable.getVariant() == 2
                || animatable.getVariant() == 3);
    }

    /**
     * Resets only those of these five names that exist in the current geometry, and the others are
     * ignored.
     */
    private void anchorTorso() {
        resetBone("Full");
        resetBone("full");
        resetBone("body");
        resetBone("Torso");
        resetBone("torso");
    }

    /**
     * Zeroes the bone's position and rotation and unhides it, leaving scale unchanged. A name not
     * found in the loaded model returns without effect.
     */
    private void resetBone(String boneName) {
        Optional<GeoBone> optionalBone = getBone(boneName);
        if (optionalBone.isEmpty()) {
            return;
        }

        GeoBone bone = optionalBone.get();
        bone.setHidden(false);
        bone.setPosX(0.0F);
        bone.setPosY(0.0F);
        bone.setPosZ(0.0F);
        bone.setRotX(0.0F);
        bone.setRotY(0.0F);
        bone.setRotZ(0.0F);
    }

    /**
     * Converts a vanilla part rotation to a bone rotation: X is always negated, Y only when
     * invertYaw is set, and Z is copied as is. For example, a part with f_104203_ 0.5 and
     * f_104204_ 0.3 gives a head bone -0.5 and -0.3, but a body bone -0.5 and 0.3.
     */
    private void copyPartRotation(String boneName, ModelPart part, boolean invertYaw) {
        Optional<GeoBone> optionalBone = getBone(boneName);
        if (optionalBone.isEmpty()) {
            return;
        }

        GeoBone bone = optionalBone.get();
        // A bone hidden elsewhere is shown again whenever it receives a copied pose.
        bone.setHidden(false);
        bone.setRotX(-part.f_104203_);
        bone.setRotY(invertYaw ? -part.f_104204_ : part.f_104204_);
        bone.setRotZ(part.f_104205_);
    }
}
