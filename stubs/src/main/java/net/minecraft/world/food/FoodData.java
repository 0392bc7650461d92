// Stand-in for Minecraft's FoodData: not the real thing, only what the mod calls.
package net.minecraft.world.food;

public class FoodData {
    private int foodLevel = 20;

    // Eat: more food (up to 20); saturation is not kept, as nothing reads it.
    public void m_38707_(int food, float saturationModifier) {
        foodLevel = Math.min(20, foodLevel + food);
    }

    public int getFoodLevel() {
        return foodLevel;
    }
}
