// Stand-in for Minecraft's AfterAction (not served here): what the client does after a dialog's button is clicked.
package net.minecraft;

public enum class_11520 {
    /** Keep a waiting screen until the server answers. */
    field_60964
}
