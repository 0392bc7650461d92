/*
 * Draws mark textures over the head of the local player only, once for each texture path listed in
 * the client's synced profile. Each path is parsed as a resource location, and a path that fails
 * to parse is skipped without stopping the others.
 */
package com.welridor.basicmenumod.client;

import com.welridor.basicmenumod.profile.WelridorProfile;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

public class MarkFaceLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

    public MarkFaceLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
        super(parent);
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight,
                         AbstractClientPlayer player, float limbSwing, float limbSwingAmount,
                         float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        // Only render for the local player
        Minecraft mc = Minecraft.m_91087_();
        // The UUID check limits drawing to the local player, because the no-argument profile
        // lookup below is not tied to the player being rendered.
        if (mc.f_91074_ == null || !player.m_20148_().equals(mc.f_91074_.m_20148_())) return;
        if (player.m_20145_()) return;

        WelridorProfile profile = ClientProfileSync.getProfile();
        if (profile == null || !profile.isCreated() || !profile.hasMarks()) return;

        for (String texPath : profile.getMarkTextures()) {
            ResourceLocation tex = ResourceLocation.m_135820_(texPath);
            if (tex == null) continue;

            // Each mark is drawn on the parent model's head part in its current pose, at full
            // colour and alpha, so the marks stack in list order.
            VertexConsumer vertexConsumer = bufferSource.m_6299_(RenderType.m_110473_(tex));
            this.m_117386_().f_102809_.m_104306_(poseStack, vertexConsumer, packedLight,
                    OverlayTexture.f_118083_, 1.0f, 1.0f, 1.0f, 1.0f);
        }
    }
}
