/*
 * Draws the inner spirit mob as a player-shaped figure at reduced alpha. It uses its owner's skin
 * when the client knows that player, and the default wide skin otherwise. The render step copies
 * arm poses and swing progress onto the model before the base render runs. The model's animation
 * setup then reads that swing progress, the entity's horizontal motion and its main-hand item to
 * pick an idle pose for released greatsword or spear types.
 */
package com.welridor.basicmenumod.client;

import com.welridor.basicmenumod.entity.InnerSpiritMob;
import com.welridor.basicmenumod.item.ModItems;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

public class InnerSpiritMobRenderer extends MobRenderer<InnerSpiritMob, PlayerModel<InnerSpiritMob>> {
    private static final ResourceLocation FALLBACK = new ResourceLocation("minecraft", "textures/entity/player/wide/steve.png");

    public InnerSpiritMobRenderer(EntityRendererProvider.Context context) {
        // The model is null at this call and is assigned just below, so nothing may render before
        // the constructor finishes.
        super(context, null, 0.35f);
        // Poses go on after the model's own animation setup, and the translucency into the vertices it draws
        f_115290_ = new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false) {
            @Override
            public void m_6973_(InnerSpiritMob entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
                super.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
                // The idle pose applies only when the mob is nearly still and not swinging:
                // horizontal speed squared under 0.01 (below 0.1 blocks per tick) and swing
                // progress of 0.05 or less.
                if (isGreatsword(entity.m_21205_()) && entity.m_20184_().m_165925_() < 0.01D && f_102608_ <= 0.05f) {
                    applyGreatswordIdle(ageInTicks);
                } else if (isSpear(entity.m_21205_()) && entity.m_20184_().m_165925_() < 0.01D && f_102608_ <= 0.05f) {
                    applySpearIdle(ageInTicks);
                }
            }

            @Override
            public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
                // Every vertex keeps its colour, but alpha is scaled to 42 percent, e.g. 1.0
                // becomes 0.42; the translucent render type chosen below lets this blend.
                super.m_7695_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha * 0.42F);
            }
        };
    }

    @Override
    public void m_7392_(InnerSpiritMob entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        f_115290_.f_102816_ = entity.m_21205_().m_41619_() ? HumanoidModel.ArmPose.EMPTY : HumanoidModel.ArmPose.ITEM;
        f_115290_.f_102815_ = entity.m_21206_().m_41619_() ? HumanoidModel.ArmPose.EMPTY : HumanoidModel.ArmPose.ITEM;
        // The animation setup above reads this swing progress, so it must be set before the base
        // render call.
        f_115290_.f_102608_ = entity.m_21324_(partialTicks);
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    protected boolean m_5933_(InnerSpiritMob entity) {
        return false;
    }

    @Nullable
    @Override
    protected RenderType m_7225_(InnerSpiritMob entity, boolean bodyVisible, boolean translucent, boolean glowing) {
        return RenderType.m_110473_(m_5478_(entity));
    }

    @Override
    public ResourceLocation m_5478_(InnerSpiritMob entity) {
        UUID owner = entity.getOwnerId();
        // The owner's skin needs an owner id, a live connection and a player-list entry for that
        // id; failing any of these gives the default skin.
        if (owner != null && Minecraft.m_91087_().m_91403_() != null) {
            PlayerInfo info = Minecraft.m_91087_().m_91403_().m_104949_(owner);
            if (info != null) return info.m_105337_();
        }
        return FALLBACK;
    }

    private void applyGreatswordIdle(float tick) {
        // Sine of tick times 0.12 repeats about every 52 ticks, and scaling by 0.035 radians sways
        // the arms roughly 2 degrees each way.
        float bob = Mth.m_14031_(tick * 0.12F) * 0.035F;
        // The body tilt is added to the angle the base setup computed, while the arm angles below
        // replace theirs outright.
        f_115290_.f_102810_.f_104203_ += degrees(2.5F);
        f_115290_.f_102811_.f_104203_ = degrees(-14.0F) + bob;
        f_115290_.f_102811_.f_104204_ = degrees(24.0F);
        f_115290_.f_102811_.f_104205_ = degrees(12.0F);
        f_115290_.f_102812_.f_104203_ = degrees(-9.0F) + bob;
        f_115290_.f_102812_.f_104204_ = degrees(-18.0F);
        f_115290_.f_102812_.f_104205_ = degrees(-8.0F);
    }

    private void applySpearIdle(float tick) {
        // Same 52-tick sway, but 0.025 radians (about 1.4 degrees), and only on the right arm's
        // pitch.
        float bob = Mth.m_14031_(tick * 0.12F) * 0.025F;
        f_115290_.f_102811_.f_104203_ = degrees(-90.0F) + bob;
        f_115290_.f_102811_.f_104204_ = degrees(67.5F);
        f_115290_.f_102811_.f_104205_ = 0.0F;
        f_115290_.f_102812_.f_104203_ = degrees(-18.0F);
        f_115290_.f_102812_.f_104204_ = degrees(-20.0F);
        f_115290_.f_102813_.f_104204_ = degrees(12.5F);
        f_115290_.f_102814_.f_104204_ = degrees(-12.5F);
    }

    private static boolean isGreatsword(ItemStack stack) {
        // Only the released zanpakuto item with a tag qualifies, and the ReleaseType string then
        // decides; any other value returns false.
        if (!stack.m_150930_(ModItems.RELEASED_ZANPAKUTO.get()) || !stack.m_41782_() || stack.m_41783_() == null) return false;
        String type = stack.m_41783_().m_128461_("ReleaseType");
        return "Zangetsu".equals(type) || "Zabimaru".equals(type) || "Nodachi".equals(type);
    }

    private static boolean isSpear(ItemStack stack) {
        if (!stack.m_150930_(ModItems.RELEASED_ZANPAKUTO.get()) || !stack.m_41782_() || stack.m_41783_() == null) return false;
        String type = stack.m_41783_().m_128461_("ReleaseType");
        return "Spear".equals(type);
    }

    private static float degrees(float value) {
        // Model part angles are in radians, e.g. 90 gives about 1.5708.
        return value * ((float) Math.PI / 180.0F);
    }
}
