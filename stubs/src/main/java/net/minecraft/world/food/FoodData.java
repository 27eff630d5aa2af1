// Stand-in for Minecraft's FoodData: a player's food level and saturation.
package net.minecraft.world.food;

public class FoodData {
    public static final int MAX_FOOD = 20;
    private int foodLevel = MAX_FOOD;
    private float saturationLevel = 5.0F;

    public int getFoodLevel() {
        return foodLevel;
    }

    public void setFoodLevel(int foodLevel) {
        this.foodLevel = foodLevel;
    }

    public boolean needsFood() {
        return foodLevel < MAX_FOOD;
    }

    /** Adds the food's nutrition (up to 20) and its saturation (up to the food level). */
    public void eat(FoodProperties food) {
        foodLevel = Math.min(foodLevel + food.nutrition(), MAX_FOOD);
        saturationLevel = Math.min(saturationLevel + food.saturation(), foodLevel);
    }
}
