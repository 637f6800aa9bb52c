// Stand-in for Minecraft's HungerManager (not served here): a player's food level and saturation, and the
// natural healing they give a hurt player: with a full bar and saturation, up to 1 HP every 10 ticks paid from
// the saturation; at 18 food and more, 1 HP every 80 ticks paid from the bar (exhaustion: 4 of it costs 1).
package net.minecraft;

public class class_1702 {
    private int foodLevel = 20;
    private float saturation = 5.0f;
    private float exhaustion;
    private int foodTickTimer;

    public int method_7586() { return foodLevel; }
    public float method_7589() { return saturation; }
    public void method_7580(int foodLevel) { this.foodLevel = foodLevel; }

    /** Eating: the food's nutrition fills the bar up to 20, its saturation up to the food level. */
    public void method_7579(class_4174 food) {
        foodLevel = Math.min(20, foodLevel + food.comp_2491());
        saturation = Math.min(foodLevel, saturation + food.comp_2492());
    }

    /** One player tick. */
    public void method_7588(class_1657 player) {
        if (exhaustion > 4.0f) {
            exhaustion -= 4.0f;
            if (saturation > 0.0f) saturation = Math.max(saturation - 1.0f, 0.0f);
            else foodLevel = Math.max(foodLevel - 1, 0);
        }
        boolean hurt = player.method_5805() && player.method_6032() < player.method_6063();
        boolean saturated = saturation > 0.0f && foodLevel >= 20;
        if (!hurt || !saturated && foodLevel < 18) {
            foodTickTimer = 0;
        } else if (++foodTickTimer >= (saturated ? 10 : 80)) {
            float amount = saturated ? Math.min(saturation, 6.0f) : 6.0f;
            player.method_6033(player.method_6032() + (saturated ? amount / 6.0f : 1.0f));
            exhaustion += amount;
            foodTickTimer = 0;
        }
    }
}
