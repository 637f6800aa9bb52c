// Stand-in for Minecraft's InputControl (not served here): a dialog's input control.
package net.minecraft;

public interface class_11438 {
}
