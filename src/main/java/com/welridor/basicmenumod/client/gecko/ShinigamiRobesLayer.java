/*
 * Draws the robes GeckoLib model on a player whose chest slot holds ModItems.SHINIGAMI_ROBES,
 * unless player.m_20145_() is true. It applies the same pose-stack rotations and shift as the
 * hollow layer. It then copies the player's body, arm and leg rotations onto the robes bones and
 * renders the shared ShinigamiRobesAnimatable.INSTANCE.
 */
package com.welridor.basicmenumod.client.gecko;

import com.welridor.basicmenumod.item.ModItems;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.EquipmentSlot;

import software.bernie.geckolib.renderer.GeoObjectRenderer;

public class ShinigamiRobesLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    private final ShinigamiRobesModel model = new ShinigamiRobesModel();
    /**
     * Draws the robes at 1.13 times the geometry's size, against 1.0 for the hollow layer.
     */
    private final GeoObjectRenderer<ShinigamiRobesAnimatable> renderer =
            new GeoObjectRenderer<>(model).withScale(1.13F);

    public ShinigamiRobesLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
        super(parent);
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight,
                         AbstractClientPlayer player, float limbSwing, float limbSwingAmount,
                         float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        if (!player.m_6844_(EquipmentSlot.CHEST).m_150930_(ModItems.SHINIGAMI_ROBES.get()) || player.m_20145_()) {
            return;
        }

        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252529_.m_252977_(180.0F));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F));
        poseStack.m_85837_(-0.5D, -2.05D, -0.5D);
        // Here the pose is copied after the stack transforms, whereas the hollow layer copies
        // first. The order does not change the result, because applyPlayerPose touches only bones,
        // not the pose stack.
        model.applyPlayerPose(m_117386_());
        renderer.render(poseStack, ShinigamiRobesAnimatable.INSTANCE, bufferSource, null, null, packedLight);
        poseStack.m_85849_();
    }
}
