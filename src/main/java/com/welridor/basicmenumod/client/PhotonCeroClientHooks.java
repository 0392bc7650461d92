/*
 * Plays Photon particle effects for the cero attack stages on the client. The Photon library is
 * reached only through reflection, and the method returns early when that mod is not loaded. A
 * stage number picks an effect id, falling back to the plain cero effect when the stage's own
 * effect is not found. The effect is spawned as a block effect at the start block, with a
 * sub-block offset, unit scale and a rotation that turns its forward axis along the look vector.
 * Reflection or linking failures are printed once per run and otherwise ignored.
 */
package com.welridor.basicmenumod.client;

import com.welridor.basicmenumod.network.ServerboundUseCeroPacket;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModList;

import org.joml.Quaternionf;

public final class PhotonCeroClientHooks {
    private static final ResourceLocation CERO_FX = new ResourceLocation("photon", "cero");
    private static final ResourceLocation BALA_FX = new ResourceLocation("photon", "bala");
    private static final ResourceLocation SMALL_CERO_FX = new ResourceLocation("photon", "small_cero");
    private static final ResourceLocation CHARGE_FX = new ResourceLocation("photon", "cero_charge");
    /**
     * This is set on the first failure, so later failures print nothing.
     */
    private static boolean warnedMissingPhoton;

    private PhotonCeroClientHooks() {
    }

    public static void playCero(Vec3 start, Vec3 look) {
        playCero(start, look, ServerboundUseCeroPacket.STAGE_CERO);
    }

    public static void playCero(Vec3 start, Vec3 look, int stage) {
        if (!ModList.get().isLoaded("photon")) return;
        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft.f_91073_;
        if (level == null) return;

        try {
            Class<?> fxClass = Class.forName("com.lowdragmc.photon.client.fx.FX");
            Class<?> helperClass = Class.forName("com.lowdragmc.photon.client.fx.FXHelper");
            Method getFx = helperClass.getMethod("getFX", ResourceLocation.class);
            // If Photon has no effect for the requested stage, the plain cero effect is tried
            // instead, unless that was already the one requested.
            Object fx = getFx.invoke(null, fxForStage(stage));
            if (fx == null && stage != ServerboundUseCeroPacket.STAGE_CERO) {
                fx = getFx.invoke(null, CERO_FX);
            }
            if (fx == null) return;

            Class<?> blockEffectClass = Class.forName("com.lowdragmc.photon.client.fx.BlockEffect");
            Constructor<?> constructor = blockEffectClass.getConstructor(fxClass, Level.class, BlockPos.class);
            // The effect is anchored to the block that contains start, and the offset below
            // restores the fractional part; e.g. start (10.3, 64.8, -2.4) gives block (10, 64, -3)
            // and offset (0.3, 0.8, 0.6).
            BlockPos origin = BlockPos.m_274446_(start);
            Object effect = constructor.newInstance(fx, level, origin);

            Vec3 offset = start.m_82492_(origin.m_123341_(), origin.m_123342_(), origin.m_123343_());
            blockEffectClass.getMethod("setOffset", org.joml.Vector3f.class)
                    .invoke(effect, new org.joml.Vector3f((float) offset.f_82479_, (float) offset.f_82480_, (float) offset.f_82481_));
            blockEffectClass.getMethod("setAllowMulti", boolean.class).invoke(effect, true);
            blockEffectClass.getMethod("setScale", org.joml.Vector3f.class)
                    .invoke(effect, new org.joml.Vector3f(1.0F, 1.0F, 1.0F));
            blockEffectClass.getMethod("setRotation", Quaternionf.class).invoke(effect, rotationFor(look));
            blockEffectClass.getMethod("start").invoke(effect);
        } catch (ReflectiveOperationException | LinkageError ex) {
            if (!warnedMissingPhoton) {
                warnedMissingPhoton = true;
                System.err.println("[Bleach Revival] Could not play Photon Cero FX: " + ex.getMessage());
            }
        }
    }

    private static ResourceLocation fxForStage(int stage) {
        // Unknown stage numbers map to the plain cero effect, as does the cero stage itself.
        return switch (stage) {
            case ServerboundUseCeroPacket.STAGE_CHARGE -> CHARGE_FX;
            case ServerboundUseCeroPacket.STAGE_BALA -> BALA_FX;
            case ServerboundUseCeroPacket.STAGE_SMALL_CERO -> SMALL_CERO_FX;
            default -> CERO_FX;
        };
    }

    private static Quaternionf rotationFor(Vec3 look) {
        // A look vector with squared length of 0.0001 or less cannot be normalised reliably, so it
        // falls back to +Z, which gives no rotation.
        Vec3 normalized = look.m_82556_() <= 0.0001 ? new Vec3(0.0, 0.0, 1.0) : look.m_82541_();
        org.joml.Vector3f forward = new org.joml.Vector3f(0.0F, 0.0F, 1.0F);
        org.joml.Vector3f target = new org.joml.Vector3f(
                (float) normalized.f_82479_,
                (float) normalized.f_82480_,
                (float) normalized.f_82481_);
        // This is the shortest rotation taking +Z onto the look direction; e.g. look (1, 0, 0)
        // gives a 90-degree turn about +Y.
        return new Quaternionf().rotationTo(forward, target);
    }
}
