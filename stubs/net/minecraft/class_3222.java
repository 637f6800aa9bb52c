// Stand-in for Minecraft's ServerPlayerEntity (not served here): a player on the server, reached
// through its network handler, and the menu it has open.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public class_3244 field_13987;
    public final class_3225 field_13974 = new class_3225();
    /** Set by the mod after it launches the player (riptide). */
    public boolean field_64356;
    private final MinecraftServer server;
    class_4076 field_13990;
    private int screenSyncId;

    public class_3222(MinecraftServer server, class_3218 world, GameProfile profile) {
        super(world, profile);
        this.server = server;
    }

    public class_3218 method_51469() {
        return (class_3218) world;
    }

    public class_4076 method_14232() {
        return field_13990;
    }

    @Override
    public void method_5773() {
        super.method_5773();
    }

    public MinecraftServer method_5682() {
        return server;
    }

    public class_2168 method_64396() {
        return new class_2168(server, this, server.method_3760().permissionLevel(this));
    }

    /** Opens a menu: the client is told its title, then its slots. */
    public java.util.OptionalInt method_17355(class_747 factory) {
        class_1703 menu = factory.createMenu(screenSyncId = screenSyncId % 100 + 1, method_31548(), this);
        field_7512 = menu;
        menu.viewer = this;
        field_13987.method_14364(new class_3944(menu.field_7763, factory.method_5476()));
        menu.method_7623();
        return java.util.OptionalInt.of(menu.field_7763);
    }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        field_13987.method_14364(new class_7439(message, overlay));
    }
}
