/*
 * Draws robes over a player whose chest slot holds SHINIGAMI_ROBES, using its own
 * ShinigamiRobesPlayerModel built from the given ModelPart. Each render passes that model to the
 * parent model's m_102872_, sets f_104207_ false on two of its parts, and draws it with the robes
 * texture inside a pushed pose.
 */
package com.welridor.basicmenumod.client;

import com.welridor.basicmenumod.item.ModItems;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public class ShinigamiRobesPlayerLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("bleachrevival", "textures/entity/shinigami_robes.png");
    private final ShinigamiRobesPlayerModel<AbstractClientPlayer> model;

    public ShinigamiRobesPlayerLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent, ModelPart root) {
        super(parent);
        this.model = new ShinigamiRobesPlayerModel<>(root);
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, AbstractClientPlayer player, float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        ItemStack chest = player.m_6844_(EquipmentSlot.CHEST);
        if (!chest.m_150930_(ModItems.SHINIGAMI_ROBES.get()) || player.m_20145_()) {
            return;
        }

        // Placed before m_8009_ and the part flags so that those settings are applied last.
        this.m_117386_().m_102872_(this.model);
        this.model.m_8009_(true);
        this.model.f_102808_.f_104207_ = false;
        this.model.f_102809_.f_104207_ = false;

        VertexConsumer vertexConsumer = bufferSource.m_6299_(RenderType.m_110458_(TEXTURE));
        poseStack.m_85836_();
        // Any skin model string other than "slim" gets the 1.115/1.055/1.115 scale, so the
        // 8.6-wide torso box becomes about 9.59 wide; slim players are drawn unscaled.
        if (!"slim".equals(player.m_108564_())) {
            poseStack.m_85841_(1.115F, 1.055F, 1.115F);
        }
        this.model.m_7695_(poseStack, vertexConsumer, packedLight, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
        // Popping matches the push above, so the scale does not carry into later layers.
        poseStack.m_85849_();
    }
}
