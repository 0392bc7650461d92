/*
 * Single shared GeckoLib animatable for the robes that registers no animation controllers. Its
 * tick is the client world's m_46467_ value, or 0 while no world is loaded.
 */
package com.welridor.basicmenumod.client.gecko;

import net.minecraft.client.Minecraft;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class ShinigamiRobesAnimatable implements GeoAnimatable {
    public static final ShinigamiRobesAnimatable INSTANCE = new ShinigamiRobesAnimatable();

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /**
     * The private constructor leaves INSTANCE as the only object of this class.
     */
    private ShinigamiRobesAnimatable() {
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    @Override
    public double getTick(Object object) {
        Minecraft minecraft = Minecraft.m_91087_();
        return minecraft.f_91073_ == null ? 0.0D : minecraft.f_91073_.m_46467_();
    }
}
