// Stand-in for Minecraft's MinecraftClient (not served here): one client in the console's process, signed in
// under a name, with its keyboard (clipboard), player, font and the screen it shows in a 480x270 GUI-unit window.
package net.minecraft;

public class class_310 {
    /** Host side: the window in GUI units, drawn at two pixels a unit. */
    public static final int WIDTH = 480, HEIGHT = 270, GUI_SCALE = 2;
    private static class_310 instance;
    public final class_309 field_1774 = new class_309();
    public class_746 field_1724;
    /** The screen shown, or null. */
    public class_437 field_1755;
    /** Host side: the font screens draw with. */
    public final class_327 font = new class_327();
    private final class_320 session;

    /** Host side: the client starts, signed in with {@code session}. */
    public class_310(class_320 session) {
        this.session = session;
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public class_320 method_1548() {
        return session;
    }

    /** Shows {@code screen} (null closes the one shown): the old one is told it is removed, the new one is laid out. */
    public void method_1507(class_437 screen) {
        if (field_1755 != null) field_1755.method_25432();
        field_1755 = screen;
        System.out.println("[client] screen: " + (screen == null ? "none" : screen.getClass().getSimpleName()));
        if (screen != null) screen.init(this, WIDTH, HEIGHT);
    }
}
