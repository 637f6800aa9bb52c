// Stand-in for Minecraft's DialogBody (not served here): a part of a dialog's body.
package net.minecraft;

public interface class_11432 {
}
