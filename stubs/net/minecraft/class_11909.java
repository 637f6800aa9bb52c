// Stand-in for Minecraft's Click (not served here): a mouse click at GUI coordinates, its button and modifiers.
package net.minecraft;

public record class_11909(double comp_4798, double comp_4799, int button, int comp_4797) {
    public int method_74245() {
        return button;
    }
}
