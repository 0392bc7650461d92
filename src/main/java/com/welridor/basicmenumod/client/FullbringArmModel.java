/*
 * A standalone model with a single "arm" part made of three boxes on a 64×64 texture. createLayer
 * defines the mesh registered under LAYER, and the constructor fetches the "arm" child from a root
 * baked from it. render gets a buffer for a given texture through the model's render-type function
 * (RenderType::m_110458_) and draws the part without colour values, while m_7695_ draws to a
 * consumer the caller supplies and passes colour and alpha through.
 */
package com.welridor.basicmenumod.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

public class FullbringArmModel extends Model {
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            new ResourceLocation("bleachrevival", "fullbring_arm"), "main");

    private final ModelPart arm;

    public FullbringArmModel(ModelPart root) {
        super(RenderType::m_110458_);
        this.arm = root.m_171324_("arm");
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        // Each box is centred on x and z because its start is minus half its size (-2.9 with 5.8,
        // -3.7 with 7.4, -2.2 with 4.4). Going down in y, the boxes use UV 0,0, then 24,0, then
        // 0,20, and the wider middle box starts at y 3.8, inside the first box's span from -2.2 to
        // 10.2.
        root.m_171599_("arm", CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171488_(-2.9F, -2.2F, -2.9F, 5.8F, 12.4F, 5.8F, CubeDeformation.f_171458_)
                .m_171514_(24, 0).m_171488_(-3.7F, 3.8F, -3.7F, 7.4F, 6.8F, 7.4F, CubeDeformation.f_171458_)
                .m_171514_(0, 20).m_171488_(-2.2F, 9.6F, -2.2F, 4.4F, 4.0F, 4.4F, CubeDeformation.f_171458_),
                PartPose.f_171404_);
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    public void render(MultiBufferSource bufferSource, PoseStack poseStack, int packedLight, ResourceLocation texture) {
        this.arm.m_104301_(poseStack, bufferSource.m_6299_(m_103119_(texture)), packedLight, OverlayTexture.f_118083_);
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay,
                        float red, float green, float blue, float alpha) {
        this.arm.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
