// Stand-in for Minecraft's DataComponentTypes (not served here): the item data the stand-in items carry.
package net.minecraft;

/**
 * Names each item-data key by a bare string, with none of the codecs Minecraft's keys carry; tool,
 * weapon and kinetic_weapon take plain Object values here.
 */
public final class class_9334 {
    public static final class_9331<class_9304> field_49633 = new class_9331<>("enchantments");
    public static final class_9331<Integer> field_50072 = new class_9331<>("damage");
    public static final class_9331<class_2561> field_49631 = new class_9331<>("custom_name");
    public static final class_9331<class_10707> field_56396 = new class_9331<>("blocks_attacks");
    public static final class_9331<class_12125> field_63631 = new class_9331<>("piercing_weapon");
    public static final class_9331<Object> field_63632 = new class_9331<>("kinetic_weapon");
    public static final class_9331<Object> field_55878 = new class_9331<>("weapon");
    public static final class_9331<Object> field_50077 = new class_9331<>("tool");
    public static final class_9331<class_4174> field_50075 = new class_9331<>("food");
    public static final class_9331<class_9278> field_49649 = new class_9331<>("charged_projectiles");

    private class_9334() {
    }
}
