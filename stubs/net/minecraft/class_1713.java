// Stand-in for Minecraft's SlotActionType (not served here): how a slot is clicked.
package net.minecraft;

public enum class_1713 {
    /** A plain click. */
    field_7790
}
