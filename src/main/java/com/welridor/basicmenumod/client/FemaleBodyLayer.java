/*
 * A player render layer that draws FemaleBodyModel over the client's own player, using the
 * player's own texture. It returns early when minecraft.f_91074_ is null, when the rendered player
 * does not match it by m_20148_, or when m_20145_ is true. It then checks the synced profile
 * before posing the model with the profile's bust scale and drawing it in white at full alpha.
 */
package com.welridor.basicmenumod.client;

import com.welridor.basicmenumod.profile.WelridorProfile;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;

public class FemaleBodyLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    private final FemaleBodyModel<AbstractClientPlayer> model;

    public FemaleBodyLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent, ModelPart root) {
        super(parent);
        this.model = new FemaleBodyModel<>(root);
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, AbstractClientPlayer player,
                        float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw,
                        float headPitch) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || !player.m_20148_().equals(minecraft.f_91074_.m_20148_()) || player.m_20145_()) {
            return;
        }
        WelridorProfile profile = ClientProfileSync.getProfile();
        // && binds tighter than ||, so a hollow is skipped unless it is also an arrancar; the
        // layer also needs a created profile that uses the feminine model.
        if (profile == null || !profile.isCreated() || !profile.isFeminineModel() || profile.isHollow() && !profile.isArrancar()) {
            return;
        }
        // The parent model's m_102872_ is applied to this model before m_8009_(false) and before
        // f_102810_ is forced visible. The bust scale is set before m_6973_ poses the model and
        // the draw.
        this.m_117386_().m_102872_(this.model);
        this.model.m_8009_(false);
        this.model.f_102810_.f_104207_ = true;
        this.model.setBustScale(bustScale(profile.getBustSize()));
        this.model.m_6973_(player, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_110458_(player.m_108560_()));
        this.model.m_7695_(poseStack, consumer, packedLight, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
    }

    /**
     * "Small" gives 0.78, "Big" 1.22 and any other string gives 1.0; bustSize must not be null,
     * because a switch on a null String throws.
     */
    private static float bustScale(String bustSize) {
        return switch (bustSize) {
            case "Small" -> 0.78F;
            case "Big" -> 1.22F;
            default -> 1.0F;
        };
    }
}
