// Stand-in for Minecraft's PlayerEntity (not served here): a profile on a living entity, its inventory, hunger, and
// melee hits that scale with the attack cooldown of the held item (or of a riptide spin) and knock back further when
// sprinting, and the entities it touches.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public abstract class class_1657 extends class_1309 {
    private GameProfile field_7507;
    private final class_1661 inventory = new class_1661();
    private final class_1730 enderChest = new class_1730();
    private final class_1796 cooldowns = new class_1796();
    private final class_1702 hunger = new class_1702();
    /** Ticks since the last attack or change of the main-hand item. */
    private int lastAttackedTicks;
    private class_1799 lastMainHand = class_1799.field_8037;
    /** The damage of the riptide spin going on. */
    private float riptideDamage;
    /** The entities the player touched on its last move. */
    private java.util.List<class_1297> touching = java.util.List.of();
    /** The menu open on the player's screen, or null. */
    public class_1703 field_7512;

    protected class_1657(class_1937 world, GameProfile profile) {
        super(world, profile.id());
        this.field_7507 = profile;
    }

    public GameProfile method_7334() {
        return field_7507;
    }

    public class_2561 method_5477() {
        return class_2561.method_43470(field_7507.name());
    }

    @Override
    public String method_5820() {
        return field_7507.name();
    }

    public class_1661 method_31548() {
        return inventory;
    }

    public class_1702 method_7344() {
        return hunger;
    }

    public class_1796 method_7357() {
        return cooldowns;
    }

    /** The arrows a bow or crossbow shoots: those in the off hand, else the first in the inventory; empty with none. */
    public class_1799 method_18808(class_1799 weapon) {
        if (method_6079().method_31573(class_3489.field_18317)) return method_6079();
        for (int i = 0; i < inventory.method_5439(); i++) {
            if (inventory.method_5438(i).method_31573(class_3489.field_18317)) return inventory.method_5438(i);
        }
        return class_1799.field_8037;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        cooldowns.method_7903();
        hunger.method_7588(this);
        lastAttackedTicks++;
        if (method_6047() != lastMainHand) {
            lastMainHand = method_6047();
            lastAttackedTicks = 0;
        }
    }

    /** Moves, then finds the entities it touches: those within a block sideways and half a block up or down. */
    @Override
    public void method_6007() {
        super.method_6007();
        touching = world.method_8335(this, method_5829().method_1009(1.0, 0.5, 1.0));
    }

    /** Host side: who the player touched on its last move, for {@code show}. */
    public String touching() {
        return touching.stream().map(class_1297::method_5820).sorted().toList().toString();
    }

    /** How far the attack cooldown has recovered, 0 to 1; a full charge takes 20 / attack speed ticks of the held item. */
    public float method_7261(float baseTime) {
        double period = 20.0 / method_6047().method_7909().attackSpeed;
        return (float) Math.max(0, Math.min(1, (lastAttackedTicks + baseTime) / period));
    }

    public class_1730 method_7274() {
        return enderChest;
    }

    @Override
    public class_1799 method_6118(class_1304 slot) {
        return slot.slot < 0 ? inventory.method_7391() : inventory.method_5438(slot.slot);
    }

    /** Puts {@code stack} in an equipment slot: the selected hotbar slot for the main hand. */
    public void method_5673(class_1304 slot, class_1799 stack) {
        inventory.method_5447(slot.slot < 0 ? inventory.method_67532() : slot.slot, stack);
    }

    /**
     * A melee hit: the held item's damage (a riptide spin's while one goes on), scaled down while the attack cooldown
     * recovers. A mace falling more than 1.5 blocks adds its smash bonus (4 a block for the first 3, 2 for the next 5,
     * then 1), whatever the cooldown, and the fall ends. A sprinting hit at full charge knocks back 0.5 more along the
     * look, and the attacker slows and stops sprinting.
     */
    public void method_7324(class_1297 target) {
        float charge = method_7261(0.5f);
        lastAttackedTicks = 0;
        if (world instanceof class_3218 w) {
            double f = field_6017, smash = 0;
            if (method_6047().method_31574(class_1802.field_49814) && f > 1.5 && !method_6128()) {
                smash = f <= 3 ? 4 * f : f <= 8 ? 12 + 2 * (f - 3) : 22 + (f - 8);
                field_6017 = 0;
            }
            if (target.method_64397(w, new class_1282(smash > 0 ? "mace_smash" : "player", this),
                    (float) ((method_6123() ? riptideDamage : method_6047().method_7909().attackDamage) * (0.2f + charge * charge * 0.8f) + smash))
                    && method_5624() && charge > 0.9f) {
                double yaw = Math.toRadians(method_36454());
                if (target instanceof class_1309 t) t.method_6005(0.5, Math.sin(yaw), -Math.cos(yaw));
                method_18799(new class_243(method_18798().field_1352 * 0.6, method_18798().field_1351, method_18798().field_1350 * 0.6));
                method_5728(false);
            }
        }
    }

    /** Starts a riptide spin of {@code ticks} that hits for {@code damage}. */
    public void method_40126(int ticks, float damage, class_1799 stack) {
        riptideTicks = ticks;
        riptideDamage = damage;
    }

    /** The stand-in's players are all in survival. */
    public boolean method_68878() {
        return false;
    }

    /** Sends a chat line (or, when overlay, an action-bar line) to this player. */
    public void method_7353(class_2561 message, boolean overlay) {
    }
}
