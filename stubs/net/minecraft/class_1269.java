// Stand-in for Minecraft's ActionResult (not served here): only PASS, letting an action go on.
package net.minecraft;

public enum class_1269 { field_5811 }
