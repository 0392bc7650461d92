/*
 * A humanoid model with two extra cubes, chest_left and chest_right, hung under the body part.
 * createLayer builds the mesh that is registered under LAYER, the constructor fetches both
 * children from a root baked from that mesh, and setBustScale writes one factor into both parts.
 * The child names in the constructor must match the ones in createLayer, or the lookup fails.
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

public class FemaleBodyModel<T extends LivingEntity> extends HumanoidModel<T> {
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            new ResourceLocation("bleachrevival", "female_body"), "main");

    private final ModelPart chestLeft;
    private final ModelPart chestRight;

    public FemaleBodyModel(ModelPart root) {
        super(root);
        this.chestLeft = this.f_102810_.m_171324_("chest_left");
        this.chestRight = this.f_102810_.m_171324_("chest_right");
    }

    /**
     * Writes the same value into f_233553_, f_233554_ and f_233555_ of both parts, so the two
     * sides always match.
     */
    public void setBustScale(float scale) {
        this.chestLeft.f_233553_ = scale;
        this.chestLeft.f_233554_ = scale;
        this.chestLeft.f_233555_ = scale;
        this.chestRight.f_233553_ = scale;
        this.chestRight.f_233554_ = scale;
        this.chestRight.f_233555_ = scale;
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = HumanoidModel.m_170681_(CubeDeformation.f_171458_, 0.0F);
        PartDefinition body = mesh.m_171576_().m_171597_("body");
        // Both cubes use texture offset 27,20 and the same last three dimensions. The left cube
        // starts at x -3.75 and the right one at 0.0, so they sit side by side, and m_171480_ is
        // applied only to the right one. Their poses differ only in the sign of the last value
        // (0.03 vs -0.03).
        body.m_171599_("chest_left", CubeListBuilder.m_171558_()
                .m_171514_(27, 20)
                .m_171481_(-3.75F, 2.5F, -2.72F, 3.75F, 2.5F, 1.45F), PartPose.m_171430_(-0.35F, 0.0F, 0.03F));
        body.m_171599_("chest_right", CubeListBuilder.m_171558_()
                .m_171480_()
                .m_171514_(27, 20)
                .m_171481_(0.0F, 2.5F, -2.72F, 3.75F, 2.5F, 1.45F), PartPose.m_171430_(-0.35F, 0.0F, -0.03F));
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }
}
