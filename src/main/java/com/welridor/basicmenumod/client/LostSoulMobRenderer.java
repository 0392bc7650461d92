/*
 * Draws the lost soul mob as a standard wide-armed player model with the default wide skin, in a
 * translucent entity render type, with its name tag never shown.
 */
package com.welridor.basicmenumod.client;

import com.welridor.basicmenumod.entity.LostSoulMob;

import javax.annotation.Nullable;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class LostSoulMobRenderer extends MobRenderer<LostSoulMob, PlayerModel<LostSoulMob>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("minecraft", "textures/entity/player/wide/steve.png");

    public LostSoulMobRenderer(EntityRendererProvider.Context context) {
        super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false), 0.35f);
    }

    @Override
    protected boolean m_5933_(LostSoulMob entity) {
        return false;
    }

    @Nullable
    @Override
    protected RenderType m_7225_(LostSoulMob entity, boolean bodyVisible, boolean translucent, boolean glowing) {
        // Both the render type and the texture lookup use the fixed skin, so every lost soul looks
        // the same whatever its own data.
        return RenderType.m_110473_(TEXTURE);
    }

    @Override
    public ResourceLocation m_5478_(LostSoulMob entity) {
        return TEXTURE;
    }
}
