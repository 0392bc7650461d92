// Stand-in for Minecraft's Ingredient: not the real thing, only what the mod calls.
package net.minecraft.world.item.crafting;

public class Ingredient {
    public static final Ingredient f_43901_ = new Ingredient();

    private Ingredient() {
    }
}
