/*
 * Defines the Soul Phone item. It marks its stack through markExclusive on every m_6883_ call,
 * opens the Soul Phone screen through a client hook when used where m_5776_ is true, and adds one
 * fixed tooltip line.
 */
package com.welridor.basicmenumod.item;

import com.welridor.basicmenumod.client.SoulPhoneClientHooks;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

public class SoulPhoneItem extends Item {
    public SoulPhoneItem(Properties properties) {
        super(properties);
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slotId, boolean selected) {
        ZanpakutoData.markExclusive(stack);
        super.m_6883_(stack, level, entity, slotId, selected);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        if (level.m_5776_()) {
            // DistExecutor.unsafeRunWhenOn runs the supplier only on the client distribution, so
            // SoulPhoneClientHooks is only reached there.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> SoulPhoneClientHooks::openSoulPhone);
        }
        // The same m_5776_ flag is passed as the result's second argument, so the returned result
        // differs between the two sides.
        return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.m_5776_());
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        // The fixed line is added ahead of anything the parent class appends.
        tooltip.add(Component.m_237113_("Racial item. Opens the Soul Phone shop."));
        super.m_7373_(stack, level, tooltip, flag);
    }
}
