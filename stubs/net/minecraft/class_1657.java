// Stand-in for Minecraft's PlayerEntity (not served here): a profile on a living entity.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public abstract class class_1657 extends class_1309 {
    private GameProfile field_7507;
    private final class_1661 inventory = new class_1661();
    private final class_1730 enderChest = new class_1730();
    private final class_1796 cooldowns = new class_1796();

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

    public class_1796 method_7357() {
        return cooldowns;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        cooldowns.method_7903();
    }

    public class_1730 method_7274() {
        return enderChest;
    }

    @Override
    public class_1799 method_6118(class_1304 slot) {
        return slot.slot < 0 ? inventory.method_7391() : inventory.method_5438(slot.slot);
    }

    /** A melee hit: 1 damage by hand. */
    public void method_7324(class_1297 target) {
        if (target instanceof class_1309 living && world instanceof class_3218 w) {
            living.method_64397(w, new class_1282("player", this), 1.0f);
        }
    }

    /** Sends a chat line (or, when overlay, an action-bar line) to this player. */
    public void method_7353(class_2561 message, boolean overlay) {
    }
}
