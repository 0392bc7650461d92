/*
 * Overlays a pale blue, see-through copy of the player model on any player whose synced profile is
 * created and marked as a lost soul. The overlay uses a separate model baked from LAYER, whose
 * mesh comes from createLayer. Each frame it copies the parent model's state, reruns the animation
 * setup with the frame's swing and look values, and draws with the player's own skin, tinted and
 * faded. Invisible players are skipped.
 */
package com.welridor.basicmenumod.client;

import com.welridor.basicmenumod.profile.WelridorProfile;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

public class LostSoulPlayerLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(new ResourceLocation("bleachrevival", "lost_soul_player"), "main");
    private final PlayerModel<AbstractClientPlayer> model;

    public LostSoulPlayerLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent, ModelPart root) {
        super(parent);
        this.model = new PlayerModel<>(root, false);
    }

    public static LayerDefinition createLayer() {
        // Wide arms with no inflation on a 64 by 64 texture match the standard player skin layout,
        // so the player's own skin maps onto it.
        MeshDefinition mesh = PlayerModel.m_170825_(CubeDeformation.f_171458_, false);
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, AbstractClientPlayer player,
                         float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        if (player.m_20145_()) return;
        WelridorProfile profile = ClientProfileSync.getProfile(player.m_20148_());
        if (profile == null || !profile.isCreated() || !profile.isLostSoul()) return;

        // Copying from the parent carries over state such as swing progress, crouching and arm
        // poses; the setup call after it then recomputes limb angles.
        m_117386_().m_102872_(this.model);
        this.model.m_8009_(true);
        this.model.m_6973_(player, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);

        VertexConsumer vertexConsumer = bufferSource.m_6299_(RenderType.m_110473_(player.m_108560_()));
        // Colour 0.65, 0.90, 1.0 tints toward light blue, and alpha 0.38 leaves the copy mostly
        // transparent.
        this.model.m_7695_(poseStack, vertexConsumer, packedLight, OverlayTexture.f_118083_, 0.65F, 0.90F, 1.0F, 0.38F);
    }
}
