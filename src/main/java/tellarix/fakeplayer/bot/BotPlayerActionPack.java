package tellarix.fakeplayer.bot;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_3222;

/** What a player (a bot) is told to do; held per player and applied at the start of each of its ticks. */
public final class BotPlayerActionPack {
    /** Melee reach of an attack, in blocks. */
    private static final double REACH = 3.0;
    private final class_3222 player;
    private float forward;
    private float strafing;
    private boolean sneaking;
    private boolean sprinting;
    private boolean jump;
    private boolean use;
    /** Whether use was held on the last update: releasing lets go of that use only, not of one the AI started. */
    private boolean held;
    private boolean attack;

    public BotPlayerActionPack(class_3222 player) {
        this.player = player;
    }

    public BotPlayerActionPack setForward(float value) {
        forward = value;
        return this;
    }

    public BotPlayerActionPack setStrafing(float value) {
        strafing = value;
        return this;
    }

    public BotPlayerActionPack setSneaking(boolean value) {
        sneaking = value;
        return this;
    }

    public BotPlayerActionPack setSprinting(boolean value) {
        sprinting = value;
        return this;
    }

    /** Jumps once, on the next tick. */
    public BotPlayerActionPack jump() {
        jump = true;
        return this;
    }

    /** Holds or releases use of the main-hand item; a use starts through the interaction manager, as a player's does. */
    public BotPlayerActionPack setUse(boolean value) {
        use = value;
        return this;
    }

    /** Attacks once, on the next tick: whatever the player looks at within reach. */
    public BotPlayerActionPack attack() {
        attack = true;
        return this;
    }

    /** Stops moving, using and every held action. */
    public BotPlayerActionPack stopAll() {
        forward = strafing = 0;
        sneaking = sprinting = jump = use = attack = false;
        return this;
    }

    public void onUpdate() {
        player.method_5660(sneaking);
        player.method_5728(sprinting && !sneaking);
        player.field_6250 = forward;
        player.field_6212 = strafing;
        player.method_6100(jump);
        jump = false;
        if (use && !player.method_6115()) player.field_13974.method_14256(player, player.method_51469(), player.method_6047(), class_1268.field_5808);
        else if (!use && held && player.method_6115()) player.method_6075();
        held = use;
        if (attack) {
            attack = false;
            class_1297 target = lookedAt();
            if (target != null) player.method_7324(target);
            player.method_6104(class_1268.field_5808);
        }
    }

    /** The nearest living player within reach in front of the player (within 30 degrees of its yaw). */
    private class_1297 lookedAt() {
        class_1297 best = null;
        double bestDist = REACH;
        for (class_1309 e : player.method_51469().method_18456()) {
            if (e == player || !e.method_5805()) continue;
            double dx = e.method_23317() - player.method_23317(), dz = e.method_23321() - player.method_23321();
            double dist = Math.sqrt(dx * dx + dz * dz + Math.pow(e.method_23318() - player.method_23318(), 2));
            double yaw = Math.toDegrees(Math.atan2(-dx, dz));
            double off = Math.abs(((yaw - player.method_36454()) % 360 + 540) % 360 - 180);
            if (dist <= bestDist && off <= 30) {
                best = e;
                bestDist = dist;
            }
        }
        return best;
    }

    @Override
    public String toString() {
        return "forward=" + forward + " strafe=" + strafing + " sneak=" + sneaking + " sprint=" + sprinting
                + " jump=" + jump + " use=" + use + " attack=" + attack;
    }
}
