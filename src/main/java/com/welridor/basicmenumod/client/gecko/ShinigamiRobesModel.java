/*
 * Returns fixed geometry, texture and animation locations whatever the animatable, and copies
 * player part rotations onto six named bones. Unlike the hollow model, it tries only capitalised
 * bone names, never negates yaw and does not unhide bones.
 */
package com.welridor.basicmenumod.client.gecko;

import java.util.Optional;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.model.GeoModel;

public class ShinigamiRobesModel extends GeoModel<ShinigamiRobesAnimatable> {
    private static final ResourceLocation MODEL =
            new ResourceLocation("bleachrevival", "geo/shinigami_robes.geo.json");
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("bleachrevival", "textures/entity/shinigami_robes.png");
    private static final ResourceLocation ANIMATION =
            new ResourceLocation("bleachrevival", "animations/shinigami_robes.animation.json");

    @Override
    public ResourceLocation getModelResource(ShinigamiRobesAnimatable animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(ShinigamiRobesAnimatable animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(ShinigamiRobesAnimatable animatable) {
        return ANIMATION;
    }

    public void applyPlayerPose(PlayerModel<AbstractClientPlayer> playerModel) {
        // As in HollowGeoModel, the result is discarded. The call loads the robes geometry so
        // getBone searches its bones.
        getBakedModel(MODEL);
        copyPartRotation("Body", playerModel.f_102810_);
        copyPartRotation("Torso", playerModel.f_102810_);
        copyPartRotation("Left Arm", playerModel.f_102812_);
        copyPartRotation("Right Arm", playerModel.f_102811_);
        copyPartRotation("Left Leg", playerModel.f_102814_);
        copyPartRotation("Right Leg", playerModel.f_102813_);
    }

    /**
     * Negates X and copies Y and Z unchanged. For example, a part with f_104203_ 0.2 and f_104204_
     * -0.1 gives bone rotations -0.2 and -0.1. A bone missing from the geometry is skipped.
     */
    private void copyPartRotation(String boneName, ModelPart part) {
        Optional<GeoBone> optionalBone = getBone(boneName);
        if (optionalBone.isEmpty()) {
            return;
        }

        GeoBone bone = optionalBone.get();
        bone.setRotX(-part.f_104203_);
        bone.setRotY(part.f_104204_);
        bone.setRotZ(part.f_104205_);
    }
}
