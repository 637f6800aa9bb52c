// Stand-in for Minecraft's LivingEntity (not served here): health, equipment, the last damage taken,
// the totem, item use (food is eaten after 32 ticks) and shield blocking, status effects (regeneration heals),
// absorption, hand swings, hurt time, head yaw, knockback from a hit, and movement from input under
// gravity 0.08 and drag 0.98, a riptide spin that hits what its move sweeps, pushing apart from the entities it
// overlaps, and the tick of its enchantments.
package net.minecraft;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.mojang.datafixers.util.Pair;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;

public abstract class class_1309 extends class_1297 {
    private static final class_1322 field_6231 = new class_1322(class_2960.method_60654("sprinting"), 0.3);
    private float health = 20.0f;
    private class_1282 field_6276;
    private long field_6226;
    private final Map<class_1304, class_1799> lastEquipment = new EnumMap<>(class_1304.class);
    /** Movement input: strafe and forward in [-1, 1], and whether jump is held. */
    public float field_6212, field_6250;
    protected boolean field_6282;
    private class_1268 activeHand;
    private int useTicks;
    private float absorption;
    private final Map<class_6880<?>, class_1293> effects = new HashMap<>();
    /** Ticks left of a riptide spin. */
    protected int riptideTicks;
    /** Head yaw, ticks left of the hurt animation, and the hand swing with its ticks. */
    public float field_6241;
    public int field_6235;
    public boolean field_6252;
    public int field_6279;
    /** Host side: how many enchantment ticks ran for this entity, for {@code show}. */
    int enchantTicks;

    protected class_1309(class_1937 world, UUID uuid) {
        super(world, uuid);
    }

    public float method_6032() { return health; }
    public float method_6063() { return 20.0f; }

    public void method_6033(float health) {
        this.health = Math.max(0.0f, Math.min(health, method_6063()));
    }

    @Override
    public boolean method_5805() {
        return !method_31481() && health > 0.0f;
    }

    /** What is in an equipment slot; nothing unless the entity has an inventory. */
    public class_1799 method_6118(class_1304 slot) {
        return class_1799.field_8037;
    }

    public class_1799 method_6047() { return method_6118(class_1304.field_6173); }
    public class_1799 method_6079() { return method_6118(class_1304.field_6171); }

    public float method_5791() { return field_6241; }
    public void method_5847(float headYaw) { field_6241 = headYaw; }
    public float method_6067() { return absorption; }
    public void method_6073(float amount) { absorption = Math.max(0.0f, amount); }
    public boolean method_6123() { return riptideTicks > 0; }
    /** The stand-in has no elytra. */
    public boolean method_6128() { return false; }

    public void method_6019(class_1268 hand) {
        activeHand = hand;
        useTicks = 0;
    }

    public class_1799 method_6030() {
        return activeHand == null ? class_1799.field_8037 : method_6118(activeHand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171);
    }

    /** Blocking: using an item that blocks attacks for at least 5 ticks. */
    public boolean method_6039() {
        return activeHand != null && useTicks >= 5 && method_6030().method_57826(class_9334.field_56396);
    }

    public boolean method_6115() {
        return activeHand != null;
    }

    /** Stops using the item, telling it how long it was used: a bow shoots, a crossbow loads. */
    public void method_6075() {
        if (activeHand != null) method_6030().method_7930(world, this, useTicks);
        activeHand = null;
    }

    public void method_6021() {
        activeHand = null;
        useTicks = 0;
    }

    public int method_6048() {
        return activeHand == null ? 0 : useTicks;
    }

    /** Whether no solid block stands between the two entities' eyes. */
    public boolean method_6057(class_1297 other) {
        return world.method_17742(new class_3959(method_33571(), other.method_33571(), class_3959.class_3960.field_17559,
                class_3959.class_242.field_1348, this)).method_17783() == class_239.class_240.field_1333;
    }

    /** The stand-in's armour gives no points and its attributes are 0. */
    public int method_6096() { return 0; }
    public double method_45325(class_6880<?> attribute) { return 0.0; }
    public class_1293 method_6112(class_6880<?> effect) { return effects.get(effect); }

    /** Adds an effect, replacing one of its type. */
    public boolean method_6092(class_1293 effect) {
        effects.put(effect.method_5579(), effect);
        return true;
    }

    /** Swings a hand; the players that see this entity are told. */
    public void method_6104(class_1268 hand) {
        field_6252 = true;
        field_6279 = -1;
        if (world instanceof class_3218 w) w.method_14178().method_18754(this, new class_2616(this, hand));
    }

    /**
     * Takes damage; at 0 health a totem in hand saves the entity. A raised shield facing the attacker takes the
     * hit instead, and an axe puts it on a 5-second cooldown. Fatal damage fires Fabric API's allow-death event
     * before the totem's check, and its after-death event when the entity died; else the after-damage event follows.
     */
    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        if (!method_5805()) return false;
        class_1297 by = source.method_5529();
        if (by != null && method_6039()) {
            class_243 look = method_5720();
            if ((by.method_23317() - method_23317()) * look.field_1352 + (by.method_23321() - method_23321()) * look.field_1350 > 0) {
                if (by instanceof class_1309 attacker && attacker.method_6047().method_31573(class_3489.field_42612)) {
                    method_6030().method_58694(class_9334.field_56396).method_67200(world, this, 5.0f, method_6030());
                }
                ServerLivingEntityEvents.AFTER_DAMAGE.invoker().afterDamage(this, source, 0, 0, true);
                return false;
            }
        }
        field_6235 = 10;
        field_6276 = source;
        field_6226 = world.method_8503().method_3780();
        float absorbed = Math.min(absorption, amount);
        absorption -= absorbed;
        method_6033(health - amount + absorbed);
        if (by != null) method_6005(0.4, by.method_23317() - method_23317(), by.method_23321() - method_23321());
        if (health <= 0 && ServerLivingEntityEvents.ALLOW_DEATH.invoker().allowDeath(this, source, amount) && !method_6095(source)) {
            System.out.println(method_5820() + " died (" + source.type() + ")");
            ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
        } else if (health > 0) {
            ServerLivingEntityEvents.AFTER_DAMAGE.invoker().afterDamage(this, source, amount, amount, false);
        }
        return true;
    }

    /** Host side: the last damage taken, for {@code show}. */
    public String lastDamage() {
        return field_6276 == null ? "none" : field_6276.type() + " at " + field_6226;
    }

    /** Knockback: half the horizontal velocity, less {@code strength} toward (x, z); on the ground a hop of up to 0.4. */
    public void method_6005(double strength, double x, double z) {
        while (x * x + z * z < 1.0E-5) {
            x = (Math.random() - Math.random()) * 0.01;
            z = (Math.random() - Math.random()) * 0.01;
        }
        double d = Math.sqrt(x * x + z * z);
        class_243 v = method_18798();
        method_18799(new class_243(v.field_1352 / 2 - x / d * strength, onGround ? Math.min(0.4, v.field_1351 / 2 + strength) : v.field_1351,
                v.field_1350 / 2 - z / d * strength));
    }

    public void method_6100(boolean jumping) {
        field_6282 = jumping;
    }

    /** A jump: at least 0.42 up, keeping a faster climb. */
    public void method_6043() {
        method_18799(new class_243(method_18798().field_1352, Math.max(0.42, method_18798().field_1351), method_18798().field_1350));
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (field_6235 > 0) field_6235--;
        if (field_6252 && ++field_6279 >= 6) {
            field_6252 = false;
            field_6279 = 0;
        }
        if (activeHand != null && ++useTicks >= 32 && method_6030().method_57826(class_9334.field_50075)) {
            method_6030().method_7910(world, this);
            method_6021();
        }
        effects.replaceAll((type, e) -> new class_1293(type, e.method_5584() - 1, e.method_5578()));
        effects.values().removeIf(e -> e.method_5584() <= 0);
        class_1293 regen = effects.get(class_1294.field_5924);
        if (regen != null && method_5805() && regen.method_5584() % Math.max(1, 50 >> regen.method_5578()) == 0) method_6033(health + 1);
        if (method_5805()) method_6007();
        method_30128();
    }

    /** The part of a tick every entity runs, and the tick of its equipped enchantments. */
    @Override
    public void method_5670() {
        super.method_5670();
        if (world instanceof class_3218 w) class_1890.method_60154(w, this);
    }

    /** Host side: {@code show}'s enchant ticks. */
    public int enchantTicks() {
        return enchantTicks;
    }

    /** Input, then the move, then gravity and drag, then a riptide spin's tick, then pushing. */
    public void method_6007() {
        class_243 from = method_73189();
        if (field_6282 && onGround) method_6043();
        double speed = 0.1 * (method_5624() ? 1 + field_6231.comp_2449() : 1) * (method_5715() ? 0.3 : 1);
        double yaw = Math.toRadians(method_36454());
        double dx = (field_6212 * Math.cos(yaw) - field_6250 * Math.sin(yaw)) * speed;
        double dz = (field_6250 * Math.cos(yaw) + field_6212 * Math.sin(yaw)) * speed;
        class_243 v = method_18798().method_1031(dx, 0, dz);
        method_5784(class_1313.field_6308, v);
        v = method_18798().method_1031(dx, 0, dz);
        method_18799(new class_243(v.field_1352 * 0.546, (v.field_1351 - 0.08) * 0.98, v.field_1350 * 0.546));
        if (riptideTicks > 0) {
            // The spin attacks (as a player) the first other living entity in the box the move swept, ends and bounces
            // back; a move into a block ends it too (the stand-in's moves pass through walls).
            class_1297 hit = world.method_8335(this, method_5829().method_18804(from.method_1019(method_73189().method_1021(-1))))
                    .stream().filter(e -> e instanceof class_1309).findFirst().orElse(null);
            if (hit != null && this instanceof class_1657 p) p.method_7324(hit);
            if (hit != null) method_18799(method_18798().method_1021(-0.2));
            class_2338 at = method_24515();
            riptideTicks = hit != null || world.isSolid(at.x, at.y, at.z) ? 0 : riptideTicks - 1;
        }
        method_6070();
    }

    /** Entities whose boxes overlap push each other apart, 0.05 a tick each. */
    protected void method_6070() {
        for (class_1297 other : world.method_66349(this, method_5829())) {
            double dx = other.method_23317() - method_23317(), dz = other.method_23321() - method_23321();
            double d = Math.sqrt(dx * dx + dz * dz);
            if (d < 0.01) continue;
            dx *= 0.05 / d;
            dz *= 0.05 / d;
            method_18799(method_18798().method_1031(-dx, 0, -dz));
            other.method_18799(other.method_18798().method_1031(dx, 0, dz));
        }
    }

    /** Tells the players that see this entity about every equipment slot that changed. */
    private void method_30128() {
        List<Pair<class_1304, class_1799>> changed = new ArrayList<>();
        for (class_1304 slot : class_1304.values()) {
            class_1799 now = method_6118(slot);
            class_1799 was = lastEquipment.getOrDefault(slot, class_1799.field_8037);
            if (now.toString().equals(was.toString())) continue;
            lastEquipment.put(slot, now.method_7972());
            changed.add(Pair.of(slot, now));
        }
        if (!changed.isEmpty() && world instanceof class_3218 w) w.method_14178().method_18754(this, new class_2744(method_5628(), changed));
    }

    /** A totem of undying in either hand is used up and leaves the entity at 1 health. */
    private boolean method_6095(class_1282 source) {
        for (class_1304 hand : new class_1304[] {class_1304.field_6173, class_1304.field_6171}) {
            class_1799 stack = method_6118(hand);
            if (stack.method_31574(class_1802.field_8288)) {
                stack.method_7939(stack.method_7947() - 1);
                method_6033(1.0f);
                return true;
            }
        }
        return false;
    }

    /** The thorns sound, for the players near the entity. */
    private void method_66283(class_1282 source) {
        if (world instanceof class_3218 w) {
            w.playSound(this, new class_3414(class_2960.method_60654("enchant.thorns.hit")), class_3419.field_15248);
        }
    }
}
