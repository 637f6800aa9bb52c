// Stand-in for Minecraft's BlocksAttacksComponent (not served here): a shield's blocking, which an axe
// can disable for a while.
package net.minecraft;

public record class_10707(float disableCooldownScale) {
    /** Puts the blocking item on cooldown for {@code seconds}, scaled. */
    public void method_67200(class_3218 world, class_1309 blocker, float seconds, class_1799 stack) {
        int ticks = Math.round(seconds * disableCooldownScale * 20.0f);
        if (ticks > 0 && blocker instanceof class_1657 player) {
            player.method_7357().method_62835(stack, ticks);
            blocker.method_6075();
        }
    }
}
