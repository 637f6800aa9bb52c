// Stand-in for Minecraft's PlayerEntity (not served here): a profile on a living entity.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public abstract class class_1657 extends class_1309 {
    private GameProfile gameProfile;

    protected class_1657(class_1937 world, GameProfile profile) {
        super(world, profile.id());
        this.gameProfile = profile;
    }

    public GameProfile method_7334() {
        return gameProfile;
    }

    public class_2561 method_5477() {
        return class_2561.method_43470(gameProfile.name());
    }

    public String method_5820() {
        return gameProfile.name();
    }

    /** Sends a chat line (or, when overlay, an action-bar line) to this player. */
    public void method_7353(class_2561 message, boolean overlay) {
    }
}
