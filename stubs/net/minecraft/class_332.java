// Stand-in for Minecraft's DrawContext (not served here): draws into an image, every coordinate through the
// matrix stack (which starts at the GUI scale), with fills blended by their alpha and the built-in font.
package net.minecraft;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class class_332 {
    private final Graphics2D graphics;
    private final Matrix3x2fStack matrices = new Matrix3x2fStack(16);

    /** Host side: a context drawing into {@code image} at {@code guiScale} pixels per GUI unit. */
    public class_332(BufferedImage image, float guiScale) {
        this.graphics = image.createGraphics();
        matrices.scaling(guiScale);
    }

    public Matrix3x2fStack method_51448() {
        return matrices;
    }

    public void method_25294(int x0, int y0, int x1, int y1, int argb) {
        rect(Math.min(x0, x1), Math.min(y0, y1), Math.abs(x1 - x0), Math.abs(y1 - y0), argb);
    }

    /** Draws {@code s} with its top left at x, y, and with a darker copy one unit down and right under it when shadowed. */
    public void method_51433(class_327 font, String s, int x, int y, int argb, boolean shadow) {
        if (shadow) font.draw(this, s, x + 1, y + 1, (argb & 0xFF000000) | (argb & 0xFCFCFC) >> 2);
        font.draw(this, s, x, y, argb);
    }

    /** Host side: a w x h rectangle at x, y in the current coordinates. */
    void rect(int x, int y, int w, int h, int argb) {
        Vector2f a = matrices.transformPosition(x, y, new Vector2f());
        Vector2f b = matrices.transformPosition(x + w, y + h, new Vector2f());
        int px = Math.round(a.x), py = Math.round(a.y);
        graphics.setColor(new Color(argb, true));
        graphics.fillRect(px, py, Math.round(b.x) - px, Math.round(b.y) - py);
    }
}
