// Stand-in for Minecraft's ActionResult (not served here): PASS lets an action go on, SUCCESS is one done.
package net.minecraft;

public enum class_1269 {
    field_5811, field_5812;

    public boolean method_23665() {
        return this == field_5812;
    }
}
