// Stand-in for Minecraft's DialogInput (not served here): an input control with the key its value is posted under.
package net.minecraft;

public record class_11424(String key, class_11438 control) {
}
