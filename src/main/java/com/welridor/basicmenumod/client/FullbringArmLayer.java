/*
 * Draws FullbringArmModel on a player whose synced fullbring state has the active type "Brazo
 * Izquierdo del Diablo". It skips players where m_20145_ is true or that have no state. The arm is
 * placed through the parent model's f_102811_ part and raised by 0.02 on y.
 */
package com.welridor.basicmenumod.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.resources.ResourceLocation;

public class FullbringArmLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("bleachrevival", "textures/entity/fullbring/rightarmfullbring.png");

    private final FullbringArmModel model;

    public FullbringArmLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent,
                             ModelPart root) {
        super(parent);
        this.model = new FullbringArmModel(root);
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight,
            AbstractClientPlayer player, float limbSwing, float limbSwingAmount, float partialTick,
            float ageInTicks, float netHeadYaw, float headPitch) {
        if (player.m_20145_()) {
            return;
        }
        ClientFullbringSync.State state = ClientFullbringSync.get(player.m_20148_());
        if (state == null || !"Brazo Izquierdo del Diablo".equals(state.activeType())) {
            return;
        }

        // The part transform and the 0.02 offset are applied only between this push and the
        // m_85849_ below, so they do not carry over into later layers.
        poseStack.m_85836_();
        this.m_117386_().f_102811_.m_104299_(poseStack);
        poseStack.m_85837_(0.0D, 0.02D, 0.0D);
        this.model.render(bufferSource, poseStack, packedLight, TEXTURE);
        poseStack.m_85849_();
    }
}
