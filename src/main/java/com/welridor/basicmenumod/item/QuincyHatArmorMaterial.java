/*
 * Defines a single-instance armor material for the Quincy hat. m_266425_ returns 140 for every
 * type, only the helmet gets a non-zero m_7366_ value, and both float getters return zero.
 */
package com.welridor.basicmenumod.item;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.crafting.Ingredient;

public enum QuincyHatArmorMaterial implements ArmorMaterial {
    INSTANCE;

    @Override
    public int m_266425_(ArmorItem.Type type) {
        return 140;
    }

    @Override
    public int m_7366_(ArmorItem.Type type) {
        return type == ArmorItem.Type.HELMET ? 1 : 0;
    }

    @Override
    public int m_6646_() {
        return 12;
    }

    @Override
    public SoundEvent m_7344_() {
        return SoundEvents.f_11678_;
    }

    @Override
    public Ingredient m_6230_() {
        return Ingredient.f_43901_;
    }

    @Override
    public String m_6082_() {
        return "bleachrevival:quincy_hat";
    }

    @Override
    public float m_6651_() {
        return 0.0F;
    }

    @Override
    public float m_6649_() {
        return 0.0F;
    }
}
