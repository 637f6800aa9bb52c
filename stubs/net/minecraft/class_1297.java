// Stand-in for Minecraft's Entity (not served here): position, velocity, rotation, ground contact and
// fall distance in a level, eye height 1.62, a player-sized box, water and lava at the feet, command tags.
package net.minecraft;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public abstract class class_1297 {
    private static int nextId;
    private static final Map<Integer, class_1297> BY_ID = new HashMap<>();
    private final int id = ++nextId;
    private final UUID uuid;
    protected class_1937 world;
    private double x, y, z;
    private class_243 velocity = class_243.field_1353;
    private float yaw, pitch;
    protected boolean onGround;
    private boolean removed, sneaking, sprinting;
    private boolean field_44873;
    public double field_6017;
    /** Set when the server changed the velocity; the stand-in has no client to tell. */
    public boolean field_6037;
    public int field_6012;
    private final Set<String> commandTags = new HashSet<>();

    protected class_1297(class_1937 world, UUID uuid) {
        this.world = world;
        this.uuid = uuid;
        BY_ID.put(id, this);
    }

    /** Host side: the name of the entity with this id, for printed packets. */
    static String nameOf(int id) {
        class_1297 e = BY_ID.get(id);
        return e == null ? "#" + id : e.method_5820();
    }

    public int method_5628() { return id; }
    /** The command tags ({@code /tag}), a live set. */
    public Set<String> method_5752() { return commandTags; }
    public UUID method_5667() { return uuid; }
    public String method_5820() { return uuid.toString(); }
    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }
    public class_243 method_73189() { return new class_243(x, y, z); }
    public class_243 method_18798() { return velocity; }
    public void method_18799(class_243 v) { velocity = v; }
    public class_243 method_33571() { return new class_243(x, y + 1.62, z); }
    public double method_23320() { return y + 1.62; }
    public float method_5751() { return 1.62f; }
    public float method_17681() { return 0.6f; }
    public float method_17682() { return 1.8f; }
    public class_2338 method_24515() { return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
    public float method_36454() { return yaw; }
    public float method_36455() { return pitch; }
    public void method_36456(float yaw) { this.yaw = yaw; }
    public void method_36457(float pitch) { this.pitch = pitch; }
    public boolean method_24828() { return onGround; }
    public boolean method_31481() { return removed; }
    public boolean method_5805() { return !removed; }
    public boolean method_5715() { return sneaking; }
    public void method_5660(boolean sneaking) { this.sneaking = sneaking; }
    public boolean method_5624() { return sprinting; }
    public boolean method_5799() { return blockAtFeet().endsWith("water"); }
    public boolean method_5771() { return blockAtFeet().endsWith("lava"); }
    /** Burning: the stand-in has no fire, only lava. */
    public boolean method_5809() { return method_5771(); }
    public boolean method_5681() { return sprinting && method_5799(); }
    /** The stand-in has no game modes, so no spectators. */
    public boolean method_7325() { return false; }
    /** The box the entity takes up: 0.6 wide and 1.8 high, a player's size. */
    public class_238 method_5829() { return new class_238(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3); }
    /** Whether {@code other} stops this entity like a solid block; no entity of the stand-in does. */
    public boolean method_30949(class_1297 other) { return false; }
    /** The stand-in has no rain. */
    public boolean method_5721() { return method_5799(); }
    /** The stand-in has no vehicles. */
    public boolean method_5765() { return false; }

    private String blockAtFeet() {
        return world.blockId((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public float method_5739(class_1297 other) {
        return (float) Math.sqrt(method_5858(other));
    }

    public double method_5858(class_1297 other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** The unit vector the entity looks along. */
    public class_243 method_5720() {
        double p = Math.toRadians(pitch), w = Math.toRadians(-yaw);
        return new class_243(Math.sin(w) * Math.cos(p), -Math.sin(p), Math.cos(w) * Math.cos(p));
    }
    /** The look at a partial tick: the stand-in's rotation does not ease between ticks. */
    public class_243 method_5828(float tickDelta) { return method_5720(); }
    public void method_5728(boolean sprinting) { this.sprinting = sprinting; }

    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void method_5808(double x, double y, double z, float yaw, float pitch) {
        method_5814(x, y, z);
        this.yaw = yaw;
        this.pitch = pitch;
    }

    /**
     * Moves by {@code v}, slowed to a quarter sideways and a twentieth up or down in a cobweb; the first solid block
     * below, however fast the fall, stops it and puts the entity on the ground.
     */
    public void method_5784(class_1313 type, class_243 v) {
        v = method_17835(v);
        if (blockAtFeet().endsWith("cobweb")) v = new class_243(v.field_1352 * 0.25, v.field_1351 * 0.05, v.field_1350 * 0.25);
        double nx = x + v.field_1352, ny = y + v.field_1351, nz = z + v.field_1350;
        int floor = (int) Math.floor(y);
        while (v.field_1351 < 0 && floor >= (int) Math.floor(ny) && !world.isSolid((int) Math.floor(nx), floor, (int) Math.floor(nz))) floor--;
        boolean landed = v.field_1351 < 0 && floor >= (int) Math.floor(ny);
        if (landed) {
            ny = floor + 1;
            velocity = new class_243(velocity.field_1352, 0, velocity.field_1350);
        }
        field_6017 = landed ? 0 : field_6017 + Math.max(0, -v.field_1351);
        onGround = landed;
        method_5814(nx, ny, nz);
    }

    /**
     * The movement cut short by the solid entities in its way: they stop it horizontally. No entity of the stand-in
     * is solid, so this is the crowd mixin's call site more than a limit.
     */
    private class_243 method_17835(class_243 movement) {
        java.util.List<class_265> solid = world.method_20743(this, method_5829().method_18804(movement));
        return solid.isEmpty() ? movement : new class_243(0, movement.field_1351, 0);
    }

    /** Takes damage; an entity that is neither living nor an end crystal takes none. */
    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        return false;
    }

    /** Removes the entity from its level. */
    public void method_31472() {
        removed = true;
    }

    /** One game tick. */
    public void method_5773() {
        field_6012++;
        method_5670();
    }

    /** The part of a tick every entity runs. */
    public void method_5670() {
    }
}
