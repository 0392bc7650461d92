/*
 * Defines a sword item that stores a model type string, uses the shared BleachWeaponTier.ASAUCHI
 * tier with a fixed -2.4F third constructor argument, reports itself as not damageable and refuses
 * every repair candidate.
 */
package com.welridor.basicmenumod.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.level.Level;

public class AsauchiItem extends SwordItem {
    /**
     * Set once in the constructor; ModItems passes "type1" or "type2", and only getModelType reads
     * it.
     */
    private final String modelType;

    public AsauchiItem(String modelType, int attackDamage, Item.Properties properties) {
        super(BleachWeaponTier.ASAUCHI, attackDamage, -2.4F, properties);
        this.modelType = modelType;
    }

    public String getModelType() {
        return modelType;
    }


    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
        // Tags the stack through ZanpakutoData before the parent logic runs.
        ZanpakutoData.markExclusive(stack);
        super.m_6883_(stack, level, entity, slotId, isSelected);
    }

    @Override
    public boolean isDamageable(ItemStack stack) {
        return false;
    }

    @Override
    public boolean m_6832_(ItemStack stack, ItemStack repairCandidate) {
        return false;
    }

}
