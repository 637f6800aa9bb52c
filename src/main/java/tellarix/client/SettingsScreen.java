package tellarix.client;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

import tellarix.TellaRix;
import tellarix.net.SettingsClick;
import tellarix.net.SettingsSnapshot;

/**
 * The bot settings in a window on your own client. Every entry point is wrapped so that a failure closes the
 * screen instead of crashing the client.
 *
 * <p>Every pixel and click is {@link SettingsUi}'s; this class is only the window plumbing. The layout is
 * designed at 420 px and scaled down to fit, so the button maths is written once instead of once per window
 * size.
 */
public class SettingsScreen extends class_437 implements SettingsUi.Host, SettingsUi.Canvas {

    /**
     * Set in method_25426 and cleared in method_25432. It lets open() hand data to a screen that
     * is already showing instead of stacking a second one.
     */
    private static SettingsScreen current;

    private final SettingsUi ui;
    /** The graphics of the frame being drawn, for the Canvas methods. */
    private class_332 currentGraphics;
    private float scale = 1f;
    private int left, top;

    /**
     * Only open() creates screens.
     */
    private SettingsScreen(SettingsSnapshot data) {
        super(class_2561.method_43470("Settings"));
        this.ui = new SettingsUi(this, data);
    }

    /** Whether the screen may be offered; always true. */
    public static boolean available() {
        return true;
    }

    /** Open the screen, or hand new data to the one already open. */
    public static void open(SettingsSnapshot data) {
        try {
            if (current != null) { current.ui.accept(data); return; }
            class_310.method_1551().method_1507(new SettingsScreen(data));
        } catch (Throwable t) {
            TellaRix.LOGGER.warn("[TellaRix] could not open the settings screen", t);
            // Cleared so the next open() builds a new screen rather than feeding one that may not
            // exist.
            current = null;
        }
    }

    /**
     * current is set before layout, so a failed layout still registers the screen. Closing it
     * through bail then clears current again.
     */
    @Override
    protected void method_25426() {
        current = this;
        try { layout(); }
        catch (Throwable t) { TellaRix.LOGGER.warn("[TellaRix] settings screen failed to lay out", t); bail(); }
    }

    private void layout() {
        float nativeW = SettingsUi.WIDTH, nativeH = SettingsUi.HEIGHT; // the panel as SettingsUi designs it
        // Leaves a 10 px margin. For a 300×200 window: min(290/420, 190/250) ≈ 0.690. That gives
        // left = round(10.1/2) = 5 and top = round(27.4/2) = 14.
        float fit = Math.min((field_22789 - 10f) / nativeW, (field_22790 - 10f) / nativeH);
        // Never scaled above 1. A 1000×600 window shows the panel at native size at left 290 and
        // top 175.
        scale = Math.min(1f, fit);
        left = Math.round((field_22789 - nativeW * scale) / 2f);
        top = Math.round((field_22790 - nativeH * scale) / 2f);
    }

    /**
     * Only clears current if it still points here, so an older screen's removal cannot clear a
     * newer one.
     */
    @Override
    public void method_25432() { if (current == this) current = null; }

    // --- Host --------------------------------------------------------------

    @Override
    public void close() { method_25419(); }

    /**
     * The command is dropped silently when there is no player.
     */
    @Override
    public void runCommand(String command) {
        // Sent as a command of the player.
        if (field_22787 != null && field_22787.field_1724 != null) field_22787.field_1724.field_3944.method_45730(command);
    }

    @Override
    public void send(SettingsClick click) {
        // Send failures are logged and not rethrown, so a click never closes the screen.
        try { ClientPlayNetworking.send(click); }
        catch (Throwable t) { TellaRix.LOGGER.warn("[TellaRix] could not send a settings click", t); }
    }

    // --- Canvas ------------------------------------------------------------

    @Override public void fill(int x0, int y0, int x1, int y1, int argb) {
        // currentGraphics is non-null only during method_25394. Canvas drawing calls are valid
        // only from ui.draw.
        currentGraphics.method_25294(x0, y0, x1, y1, argb);
    }

    @Override public void text(int x, int y, String s, int argb) {
        currentGraphics.method_51433(field_22793, s, x, y, argb, true);
    }

    @Override public int width(String s) { return field_22793.method_1727(s); }

    @Override public String trim(String s, int max) { return field_22793.method_27523(s, max); }

    // --- Window ------------------------------------------------------------

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        // The matrix is popped only if it was pushed, which keeps the stack balanced on any
        // failure.
        boolean begun = false;
        try {
            // Draw the background; everything of ours goes over it, scaled into the panel.
            method_25420(graphics, mouseX, mouseY, partialTick);
            currentGraphics = graphics;
            graphics.method_51448().pushMatrix();
            begun = true;
            graphics.method_51448().translate(left, top);
            graphics.method_51448().scale(scale, scale);
            ui.draw(this, localX(mouseX), localY(mouseY));
        } catch (Throwable t) {
            TellaRix.LOGGER.warn("[TellaRix] settings screen failed to draw", t);
            if (begun) graphics.method_51448().popMatrix();
            currentGraphics = null;
            bail();
            return;
        }
        graphics.method_51448().popMatrix();
        currentGraphics = null;
    }

    /** Close the screen. Never throws, since it runs after another failure. */
    private void bail() {
        try { method_25419(); } catch (Throwable ignored) {}
    }

    /**
     * Inverse of translate then scale. With left 5 and scale 0.69, screen x 74 maps to round(69 /
     * 0.69) = 100.
     */
    private int localX(double screenX) { return (int) Math.round((screenX - left) / scale); }

    private int localY(double screenY) { return (int) Math.round((screenY - top) / scale); }

    @Override
    public boolean method_25402(class_11909 event, boolean doubled) {
        try {
            boolean shift = (event.comp_4797() & 1) != 0;   // GLFW_MOD_SHIFT
            // Clicks the panel does not handle go on to the base screen.
            if (ui.clicked(localX(event.comp_4798()), localY(event.comp_4799()), event.method_74245(), shift)) return true;
        } catch (Throwable t) {
            TellaRix.LOGGER.warn("[TellaRix] settings screen failed on a click", t);
            bail();
            return true;   // consumed: the window is closing
        }
        return super.method_25402(event, doubled);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Scroll is always consumed. Failures close the screen without logging.
        try { ui.scrolled(scrollY); } catch (Throwable t) { bail(); }
        return true;
    }

    @Override
    public boolean method_25400(class_11905 event) {
        // Keys are handled by typed character here and by key code in method_25404.
        try { if (ui.typed(event.method_74226())) return true; }
        catch (Throwable t) { TellaRix.LOGGER.warn("[TellaRix] settings screen failed on a keystroke", t); bail(); return true; }
        return super.method_25400(event);
    }

    @Override
    public boolean method_25404(class_11908 event) {
        try { if (ui.key(event.comp_4795())) return true; }
        catch (Throwable t) { TellaRix.LOGGER.warn("[TellaRix] settings screen failed on a key", t); bail(); return true; }
        return super.method_25404(event);
    }

    @Override
    public boolean method_25421() {
        // Does not pause a singleplayer world while open.
        return false;
    }
}
