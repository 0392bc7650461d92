/*
 * Draws three extra textured copies of a player model over a client player whose synced profile
 * marks them as hollow, but not arrancar, at the stage this layer was built for. Each layer
 * instance owns body, bone and eye models, each built from its own model root. The render entry
 * point filters on invisibility and the profile. It then calls renderModel once per model, in that
 * order, with the same pose stack, buffers and light. renderModel scales by 1.25 for stage 2,
 * copies state from the parent model, and hides both arm parts for stage 1 before posing and
 * drawing.
 */
package com.welridor.basicmenumod.client;

import com.welridor.basicmenumod.profile.WelridorProfile;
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

/**
 * 虚状態のプレイヤーにモデルを重ね描きするレイヤー。
 *
 * レイヤー構成:
 *   1. 黒ベース
 *   2. 白骨オーバーレイ
 *   3. 黄目
 *
 * ステージ 1: 両腕を非表示にする
 * ステージ 2: モデル全体を 1.25 倍に拡大する
 *
 * プロファイル未取得・未作成、虚でない、アランカル、ステージ不一致の場合は何もしない。
 */
public class HollowPlayerLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

    /**
     * The three textures pair one-to-one with the three models below and are drawn body, bone, eye
     * in that order.
     */
    private static final ResourceLocation HOLLOW_TEXTURE =
            new ResourceLocation("bleachrevival", "textures/entity/hollow_black.png");
    private static final ResourceLocation BONE_TEXTURE =
            new ResourceLocation("bleachrevival", "textures/entity/hollow_white.png");
    private static final ResourceLocation EYE_TEXTURE =
            new ResourceLocation("bleachrevival", "textures/entity/hollow_yellow.png");

    /**
     * Separate model instances per texture, so renderModel sets each one's visibility and pose
     * independently.
     */
    private final HollowPlayerModel<AbstractClientPlayer> bodyModel;
    private final HollowPlayerModel<AbstractClientPlayer> boneModel;
    private final HollowPlayerModel<AbstractClientPlayer> eyeModel;

    /** このレイヤーが描画する虚ステージ（1=両腕非表示, 2=1.25 倍に拡大） */
    private final int stage;

    /**
     * Delegates with stage 0, so a layer built this way draws only for profiles whose hollow stage
     * is 0, and neither scaling nor arm hiding applies.
     */
    public HollowPlayerLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent,
                              ModelPart bodyRoot, ModelPart boneRoot, ModelPart eyeRoot) {
        this(parent, bodyRoot, boneRoot, eyeRoot, 0);
    }

    public HollowPlayerLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent,
                              ModelPart bodyRoot, ModelPart boneRoot, ModelPart eyeRoot, int stage) {
        super(parent);
        this.bodyModel = new HollowPlayerModel<>(bodyRoot);
        this.boneModel = new HollowPlayerModel<>(boneRoot);
        this.eyeModel  = new HollowPlayerModel<>(eyeRoot);
        this.stage     = stage;
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight,
                        AbstractClientPlayer player, float limbSwing, float limbSwingAmount,
                        float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {

        if (player.m_20145_()) {
            return; // 透明状態ではモデル非表示
        }

        // The profile is looked up by the player's ID from the client-side sync; a null or
        // not-yet-created profile ends rendering for this frame.
        WelridorProfile profile = ClientProfileSync.getProfile(player.m_20148_());
        if (profile == null || !profile.isCreated()) {
            return;
        }

        // 虚でない、またはアランカルの場合は何もしない
        if (!profile.isHollow() || profile.isArrancar()) {
            return;
        }
        // Several layers can be attached with different stages, and this equality check lets only
        // the matching one draw; for example, a profile at stage 2 is skipped by a stage 1 layer.
        if (profile.getHollowStage() != this.stage) return;

        renderModel(bodyModel, HOLLOW_TEXTURE, poseStack, bufferSource, packedLight,
                player, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        renderModel(boneModel, BONE_TEXTURE, poseStack, bufferSource, packedLight,
                player, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        renderModel(eyeModel, EYE_TEXTURE, poseStack, bufferSource, packedLight,
                player, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
    }

    private void renderModel(HollowPlayerModel<AbstractClientPlayer> model,
                             ResourceLocation texture, PoseStack poseStack,
                             MultiBufferSource bufferSource, int packedLight,
                             AbstractClientPlayer player, float limbSwing, float limbSwingAmount,
                             float ageInTicks, float netHeadYaw, float headPitch) {

        poseStack.m_85836_();

        // ステージ 2: モデル全体を拡大する（レンダリング時のみ）
        float bodyScaler = (this.stage == 2) ? 1.25f : 1.0f;
        // Stage 2 gives 1.25 on all three axes; stages 0 and 1 give 1.0 and skip the scale call.
        if (bodyScaler != 1.0f) {
            poseStack.m_85841_(bodyScaler, bodyScaler, bodyScaler);
        }

        // PlayerModel の状態 (騎乗 / 姿勢 等) をコピーする
        this.m_117386_().m_102872_(model);
        // This must run before the stage 1 arm hiding, because it sets every part visible again on
        // each call, so the hiding below has to come after it.
        model.m_8009_(true); // 全パーツ可視化

        // ステージ 1: 両腕を非表示
        if (this.stage == 1) {
            model.f_102812_.f_104207_ = false;
            model.f_102811_.f_104207_ = false;
        }

        // Posing happens after the state copy, so the player's animation values are applied on top
        // of the copied state.
        model.m_6973_(player, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        // Each call asks the buffer source for a consumer tied to this model's texture, so the
        // three passes draw with different textures.
        VertexConsumer vertexConsumer = bufferSource.m_6299_(RenderType.m_110458_(texture));
        model.m_7695_(poseStack, vertexConsumer, packedLight, OverlayTexture.f_118083_,
                1.0f, 1.0f, 1.0f, 1.0f);

        poseStack.m_85849_();
    }

}
