/*
 * Changes how players are drawn on the client based on their synced WelridorProfile. The Pre
 * handler does one of three things: it calls m_8009_(false) on the model for hollow non-arrancar
 * and lost soul profiles, redraws the player through the renderer registered under the profile's
 * model key, or adds a katana idle pose to the current model. The Post handler calls m_8009_(true)
 * after every render, which undoes the Pre change.
 */
package com.welridor.basicmenumod.client;

import com.welridor.basicmenumod.item.ModItems;
import com.welridor.basicmenumod.profile.WelridorProfile;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;

public class PlayerModelEvents {

    // Guards against re-entering this handler while rendering through a substitute renderer
    private static boolean renderingOverride = false;

    @SubscribeEvent
    public void onRenderPlayer(RenderPlayerEvent.Pre event) {
        if (event.getEntity() instanceof AbstractClientPlayer player) {
            // Checked first so that the nested Pre event raised by the substitute draw returns at
            // once.
            if (renderingOverride) return;

            WelridorProfile profile = ClientProfileSync.getProfile(player.m_20148_());
            if (profile == null || !profile.isCreated()) {
                return;
            }

            if (profile.isHollow() && !profile.isArrancar()) {
                event.getRenderer().m_7200_().m_8009_(false);
                return;
            }

            if (profile.isLostSoul()) {
                event.getRenderer().m_7200_().m_8009_(false);
                return;
            }

            PlayerRenderer desiredRenderer = getRenderer(profile.getPlayerModelKey());
            // An unknown key, a renderer that is not a PlayerRenderer, or the same renderer as the
            // event's all fall through to the else branch.
            if (desiredRenderer != null && desiredRenderer != event.getRenderer()) {
                // Cancels the default draw and draws the player once through desiredRenderer,
                // using the event's pose stack, buffers, light and partial tick.
                event.setCanceled(true);
                renderingOverride = true;
                PlayerAnimatorCompat.applyOldHeavyPose(
                        event.getPoseStack(),
                        desiredRenderer.m_7200_(),
                        player,
                        event.getPartialTick()
                );
                desiredRenderer.m_7392_(player, player.m_146908_(), event.getPartialTick(), event.getPoseStack(), event.getMultiBufferSource(), event.getPackedLight());
                renderingOverride = false;
            } else if (!PlayerAnimatorCompat.applyOldHeavyPose(event.getPoseStack(), event.getRenderer().m_7200_(), player, event.getPartialTick())
                    && !ModList.get().isLoaded("playeranimator")) {
                // Runs only if applyOldHeavyPose returns false and playeranimator is not loaded;
                // the override branch above ignores that return value.
                applyKatanaIdlePose(event, player);
            }
        }
    }

    @SubscribeEvent
    public void onRenderPlayerPost(RenderPlayerEvent.Post event) {
        // Runs for every player render, including those that returned early in Pre, so the model
        // is set back to true before its next use.
        event.getRenderer().m_7200_().m_8009_(true);
    }

    private void applyKatanaIdlePose(RenderPlayerEvent.Pre event, AbstractClientPlayer player) {
        if (!isKatanaIdleCandidate(player)) return;

        PlayerModel<AbstractClientPlayer> model = event.getRenderer().m_7200_();
        // amount is 1 minus the m_165925_ velocity value divided by 0.012, bounded to 0..1: a
        // value of 0.006 gives 0.5, and standing still gives 1.0.
        float amount = (float) Mth.m_14008_(1.0D - player.m_20184_().m_165925_() / 0.012D, 0.0D, 1.0D);
        // The phase advances 0.12 per tick, with the partial tick included.
        float bob = Mth.m_14031_((player.f_19797_ + event.getPartialTick()) * 0.12F);

        // Head, body and leg rotations are offsets added to the existing pose and scaled by
        // amount.
        model.f_102808_.f_104204_ += degrees(4.0F) * amount;
        model.f_102808_.f_104201_ += bob * -0.12F * amount;
        model.f_102810_.f_104204_ += degrees(-8.0F) * amount;

        // These arm angles are set through Mth.m_14179_ toward fixed targets using amount, not
        // added to the existing pose.
        model.f_102811_.f_104203_ = Mth.m_14179_(amount, model.f_102811_.f_104203_, degrees(5.1229F));
        model.f_102811_.f_104204_ = Mth.m_14179_(amount, model.f_102811_.f_104204_, degrees(21.9385F));
        model.f_102811_.f_104205_ = Mth.m_14179_(amount, model.f_102811_.f_104205_, degrees(13.4936F));
        model.f_102811_.f_104201_ += bob * -0.25F * amount;

        model.f_102812_.f_104204_ = Mth.m_14179_(amount, model.f_102812_.f_104204_, degrees(-22.0F));
        model.f_102812_.f_104201_ += bob * -0.32F * amount;

        model.f_102813_.f_104204_ += degrees(8.0F) * amount;
        model.f_102813_.f_104201_ += bob * -0.12F * amount;
        model.f_102814_.f_104204_ += degrees(-7.0F) * amount;
        model.f_102814_.f_104201_ += bob * -0.12F * amount;
    }

    /**
     * The 0.012 cap matches the divisor in applyKatanaIdlePose, so any candidate's amount is above
     * 0.
     */
    private boolean isKatanaIdleCandidate(AbstractClientPlayer player) {
        return isModKatana(player.m_21205_())
                && player.m_20096_()
                && !player.m_6047_()
                && !player.m_6117_()
                && player.m_21324_(0.0F) <= 0.2F
                && player.m_20184_().m_165925_() < 0.012D;
    }

    private boolean isModKatana(ItemStack stack) {
        return stack.m_150930_(ModItems.ASAUCHI_TYPE1.get())
                || stack.m_150930_(ModItems.ZANPAKUTO.get())
                || stack.m_150930_(ModItems.RELEASED_ZANPAKUTO.get())
                || stack.m_150930_(ModItems.ASAUCHI_MENOSKAR.get())
                || stack.m_150930_(ModItems.ASAUCHI_ADJUCHAR.get())
                || stack.m_150930_(ModItems.ASAUCHI_VASTOCAR.get());
    }

    private static float degrees(float degrees) {
        // 0.017453292 is pi over 180, so degrees(4.0F) is about 0.0698 radians.
        return degrees * 0.017453292F;
    }

    private PlayerRenderer getRenderer(String modelKey) {
        Map<String, EntityRenderer<? extends Player>> skinMap = Minecraft.m_91087_().m_91290_().getSkinMap();
        EntityRenderer<? extends Player> renderer = skinMap.get(modelKey);
        return renderer instanceof PlayerRenderer playerRenderer ? playerRenderer : null;
    }
}
