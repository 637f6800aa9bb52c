// Stand-in for Minecraft's MovementType (not served here): what moved an entity.
package net.minecraft;

public enum class_1313 { field_6308 }
