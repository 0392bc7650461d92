/*
 * Draws a hollow GeckoLib model over players whose synced profile marks them as a created hollow
 * that is not an arrancar. The shared HollowGeoAnimatable.INSTANCE is loaded with the current
 * player's stage, variant, id and movement flags. The model then copies the player pose onto its
 * bones, and the GeoObjectRenderer draws it. Because one instance serves every player, all its
 * fields are set before each render and the next player drawn overwrites them.
 */
package com.welridor.basicmenumod.client.gecko;

import com.welridor.basicmenumod.client.ClientProfileSync;
import com.welridor.basicmenumod.profile.WelridorProfile;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;

import software.bernie.geckolib.renderer.GeoObjectRenderer;

public class HollowGeoPlayerLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    /**
     * The renderer is built on this same model instance, so bone changes made by applyPlayerPose
     * are what it draws.
     */
    private final HollowGeoModel model = new HollowGeoModel();
    private final GeoObjectRenderer<HollowGeoAnimatable> renderer =
            new GeoObjectRenderer<>(model).withScale(1.0F);

    public HollowGeoPlayerLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
        super(parent);
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight,
                         AbstractClientPlayer player, float limbSwing, float limbSwingAmount,
                         float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        if (player.m_20145_()) {
            return;
        }

        WelridorProfile profile = ClientProfileSync.getProfile(player.m_20148_());
        // A null profile, an uncreated one, a non-hollow or an arrancar leaves this layer drawing
        // nothing.
        if (profile == null || !profile.isCreated() || !profile.isHollow() || profile.isArrancar()) {
            return;
        }

        HollowGeoAnimatable.INSTANCE.setStage(profile.getHollowStage());
        HollowGeoAnimatable.INSTANCE.setVariant(profile.getHollowVariant());
        HollowGeoAnimatable.INSTANCE.setRenderPlayer(player.m_20148_());
        // Movement counts once limbSwingAmount exceeds 0.05, so tiny residual swing does not
        // register. The two player flags are passed through unchanged.
        HollowGeoAnimatable.INSTANCE.setMoving(limbSwingAmount > 0.05F, player.m_6047_(), player.m_20142_());
        // Must follow the setters, since both model choice and pose copy read stage and variant
        // from the instance.
        model.applyPlayerPose(HollowGeoAnimatable.INSTANCE, m_117386_());

        poseStack.m_85836_();
        // The two 180-degree rotations and the (-0.5, -2.05, -0.5) shift place the model relative
        // to the player. ShinigamiRobesLayer uses the same values.
        poseStack.m_252781_(Axis.f_252529_.m_252977_(180.0F));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F));
        poseStack.m_85837_(-0.5D, -2.05D, -0.5D);
        if (profile.isGillian()) {
            // Extra offset for the Gillian model's origin.
            poseStack.m_85837_(-0.02D, 0.05D, 0.0D);
        }
        renderer.render(poseStack, HollowGeoAnimatable.INSTANCE, bufferSource, null, null, packedLight);
        poseStack.m_85849_();
    }
}
