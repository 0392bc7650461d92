/*
 * Defines the robes mesh: a humanoid part tree whose seven named parts carry no cubes of their
 * own, with the robe pieces attached as children of the body, arms and legs. createRobesLayer
 * builds that tree on a 64 by 64 texture. The constructor passes the root ModelPart to
 * HumanoidModel, so the robe pieces move with whatever pose the humanoid parts are given.
 */
package com.welridor.basicmenumod.client;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class ShinigamiRobesPlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    /**
     * Names this mesh by its resource location plus the layer name main.
     */
    public static final ModelLayerLocation ROBES_LAYER = new ModelLayerLocation(
            new ResourceLocation("bleachrevival", "shinigami_robes_player"), "main");

    public ShinigamiRobesPlayerModel(ModelPart root) {
        super(root);
    }

    public static LayerDefinition createRobesLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        // HumanoidModel looks up these seven child names in the root, so each must exist even
        // though it holds no cubes.
        root.m_171599_("head", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        root.m_171599_("hat", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        root.m_171599_("body", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        // Arm pivots sit 5 units either side of center and 2 down, and leg pivots 1.9 either side
        // and 12 down, so child cubes rotate about those joints.
        root.m_171599_("right_arm", CubeListBuilder.m_171558_(), PartPose.m_171419_(-5.0F, 2.0F, 0.0F));
        root.m_171599_("left_arm", CubeListBuilder.m_171558_(), PartPose.m_171419_(5.0F, 2.0F, 0.0F));
        root.m_171599_("right_leg", CubeListBuilder.m_171558_(), PartPose.m_171419_(-1.9F, 12.0F, 0.0F));
        root.m_171599_("left_leg", CubeListBuilder.m_171558_(), PartPose.m_171419_(1.9F, 12.0F, 0.0F));

        PartDefinition body = root.m_171597_("body");

        // Each m_171514_ sets the texture offset for the box that follows it; the offsets must
        // leave room for that box's unwrapped faces inside the 64 by 64 texture.
        body.m_171599_("outer_torso", CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171488_(-4.3F, 4.0F, -2.45F, 8.6F, 6.0F, 5.1F, CubeDeformation.f_171458_)
                .m_171514_(0, 11).m_171488_(-4.4F, 11.3F, -2.65F, 8.8F, 2.4F, 5.3F, CubeDeformation.f_171458_)
                .m_171514_(32, 36).m_171488_(-4.4F, 0.0F, 0.9F, 8.8F, 6.0F, 1.5F, CubeDeformation.f_171458_)
                .m_171514_(32, 43).m_171488_(-1.4F, -1.0F, 0.9F, 2.8F, 1.0F, 1.3F, CubeDeformation.f_171458_),
                PartPose.f_171404_);

        // The front panels mirror each other, with pivots at x = ±1.0 and y = 6.3 and a z rotation
        // of ±0.1745 radians, about 10 degrees.
        body.m_171599_("left_front_panel", CubeListBuilder.m_171558_()
                .m_171514_(0, 33).m_171488_(-1.0F, -7.1F, -2.1F, 4.5F, 8.8F, 4.2F, CubeDeformation.f_171458_),
                PartPose.m_171423_(1.0F, 6.3F, 0.0F, 0.0F, 0.0F, 0.1745F));

        body.m_171599_("right_front_panel", CubeListBuilder.m_171558_()
                .m_171514_(16, 33).m_171488_(-3.5F, -7.1F, -2.1F, 4.5F, 8.8F, 4.2F, CubeDeformation.f_171458_),
                PartPose.m_171423_(-1.0F, 6.3F, 0.0F, 0.0F, 0.0F, -0.1745F));

        body.m_171599_("belt", CubeListBuilder.m_171558_()
                .m_171514_(32, 30).m_171488_(-4.2F, 10.0F, -2.25F, 8.4F, 2.0F, 4.5F, CubeDeformation.f_171458_)
                .m_171514_(26, 15).m_171488_(-1.2F, 10.0F, -3.25F, 2.4F, 2.0F, 1.5F, CubeDeformation.f_171458_),
                PartPose.f_171404_);

        // Each belt tail has 0.0 depth, so it is a flat plane, tilted ±0.3927 radians (22.5
        // degrees) about z from a pivot at x = ±2.8.
        body.m_171599_("left_belt_tail", CubeListBuilder.m_171558_()
                .m_171514_(38, 43).m_171488_(-0.8F, -6.0F, -2.5F, 1.7F, 3.7F, 0.0F, CubeDeformation.f_171458_),
                PartPose.m_171423_(2.8F, 16.4F, -0.4F, 0.0F, 0.0F, -0.3927F));

        body.m_171599_("right_belt_tail", CubeListBuilder.m_171558_()
                .m_171514_(40, 43).m_171488_(-0.9F, -6.0F, -2.5F, 1.7F, 3.7F, 0.0F, CubeDeformation.f_171458_),
                PartPose.m_171423_(-2.8F, 16.4F, -0.4F, 0.0F, 0.0F, 0.3927F));

        // The right sleeve reuses the left sleeve's texture offsets (31,15) and (41,7), but calls
        // m_171480_ before each box and m_171555_(false) after it; the left sleeve calls neither.
        root.m_171597_("right_arm").m_171599_("right_sleeve", CubeListBuilder.m_171558_()
                .m_171514_(31, 15).m_171480_().m_171488_(-2.3F, -2.1F, -2.2F, 4.6F, 11.2F, 4.4F, CubeDeformation.f_171458_).m_171555_(false)
                .m_171514_(41, 7).m_171480_().m_171488_(-2.4F, 4.9F, -2.4F, 4.8F, 3.6F, 4.8F, CubeDeformation.f_171458_).m_171555_(false),
                PartPose.f_171404_);

        root.m_171597_("left_arm").m_171599_("left_sleeve", CubeListBuilder.m_171558_()
                .m_171514_(31, 15).m_171488_(-2.3F, -2.1F, -2.2F, 4.6F, 11.2F, 4.4F, CubeDeformation.f_171458_)
                .m_171514_(41, 7).m_171488_(-2.4F, 4.9F, -2.4F, 4.8F, 3.6F, 4.8F, CubeDeformation.f_171458_),
                PartPose.f_171404_);

        // Each hakama box starts 1.0 below its leg pivot and runs 11.0 down, and it turns with the
        // leg because it is the leg's child.
        root.m_171597_("left_leg").m_171599_("left_hakama", CubeListBuilder.m_171558_()
                .m_171514_(0, 16).m_171488_(-2.05F, 1.0F, -2.45F, 4.4F, 11.0F, 4.9F, CubeDeformation.f_171458_),
                PartPose.f_171404_);

        root.m_171597_("right_leg").m_171599_("right_hakama", CubeListBuilder.m_171558_()
                .m_171514_(16, 18).m_171488_(-2.35F, 1.0F, -2.45F, 4.4F, 11.0F, 4.9F, CubeDeformation.f_171458_),
                PartPose.f_171404_);

        return LayerDefinition.m_171565_(mesh, 64, 64);
    }
}
