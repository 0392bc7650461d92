/*
 * Supplies one shared Tier instance, ASAUCHI, whose methods each return a fixed constant; the
 * private constructor keeps it the only instance, so AsauchiItem and BookOfTheEndItem draw the
 * same values.
 */
package com.welridor.basicmenumod.item;

import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;

public class BleachWeaponTier implements Tier {
    public static final BleachWeaponTier ASAUCHI = new BleachWeaponTier();

    private BleachWeaponTier() {
    }



    @Override
    public int m_6609_() {
        return 900;
    }

    @Override
    public float m_6624_() {
        return 6.0F;
    }

    @Override
    public float m_6631_() {
        return 0.0F;
    }

    @Override
    public int m_6604_() {
        return 2;
    }

    @Override
    public int m_6601_() {
        return 14;
    }

    @Override
    public Ingredient m_6282_() {
        return Ingredient.f_43901_;
    }


}
