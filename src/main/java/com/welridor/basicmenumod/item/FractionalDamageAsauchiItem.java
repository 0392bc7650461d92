/*
 * Extends AsauchiItem with a float bonus dealt to the target as a separate damage call before the
 * normal sword handling runs.
 */
package com.welridor.basicmenumod.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class FractionalDamageAsauchiItem extends AsauchiItem {
    private final float extraDamage;

    public FractionalDamageAsauchiItem(String modelType, int attackDamage, float extraDamage, Item.Properties properties) {
        super(modelType, attackDamage, properties);
        this.extraDamage = extraDamage;
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        if (extraDamage > 0.0F) {
            // Zeroes f_19802_ on the target before the bonus m_6469_ call; when extraDamage is 0
            // or negative neither step runs and only the parent logic applies.
            target.f_19802_ = 0;
            target.m_6469_(attacker.m_269291_().m_269333_(attacker), extraDamage);
        }
        return super.m_7579_(stack, target, attacker);
    }
}
