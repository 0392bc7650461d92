// Stand-in for Minecraft's Item: not the real thing, only what the mod calls.
package net.minecraft.world.item;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.registries.ForgeRegistries;

public class Item implements ItemLike {
    final int maxStackSize;
    int maxDamage;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
    }

    public static class Properties {
        int maxStackSize = 64;

        public Properties m_41487_(int size) {
            maxStackSize = size;
            return this;
        }

        // Fire resistance only matters to dropped items, which burn nowhere here
        public Properties m_41486_() {
            return this;
        }
    }

    // Registry name such as "bleachrevival:hogyoku"
    public String id() {
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(this);
        return key == null ? "unregistered" : key.toString();
    }

    // The registered item of a saved stack's id
    static Item byId(String id) {
        ResourceLocation key = ResourceLocation.m_135820_(id);
        return key == null ? null : ForgeRegistries.ITEMS.getValue(key);
    }

    @Override
    public Item m_5456_() {
        return this;
    }

    // Called every tick for each stack in an inventory
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slotId, boolean selected) {
    }

    // Right click with the item: by default nothing happens
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.m_19100_(player.m_21120_(hand));
    }

    // Right click on a block: by default it passes, and the plain use follows
    public InteractionResult useOn(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    // Letting go of the use button after holding it
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
    }

    // After the holder hit a target with the item
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        return false;
    }

    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
    }

    public Component m_7626_(ItemStack stack) {
        return Component.m_237113_(descriptionId());
    }

    // No lang files are loaded, so a name shows as its key, as the game shows untranslated names
    protected String descriptionId() {
        // Minecraft also turns a '/' in the path into '.'; this stub keeps it.
        return "item." + id().replace(':', '.');
    }

    public boolean m_6832_(ItemStack stack, ItemStack repairCandidate) {
        return false;
    }

    public int m_8105_(ItemStack stack) {
        return 0;
    }

    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.NONE;
    }

    public boolean isDamageable(ItemStack stack) {
        return maxDamage > 0;
    }

    // Attribute modifiers the item gives while in the slot
    Map<Attribute, Collection<AttributeModifier>> modifiers(EquipmentSlot slot) {
        return Map.of();
    }
}
