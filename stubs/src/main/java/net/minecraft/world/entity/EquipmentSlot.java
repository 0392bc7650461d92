// Stand-in for Minecraft's EquipmentSlot: not the real thing, only what the mod calls.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD;

    // Index of an armour slot in the player's armour list (feet first); -1 for the hands.
    public int armorIndex() {
        return ordinal() >= 2 ? ordinal() - 2 : -1;
    }
}
