// Stand-in for Minecraft's PositionFlag (not served here): which teleport coordinates are relative.
package net.minecraft;

public enum class_2709 { field_12400, field_12398, field_12399, field_12401, field_12397 }
