// Stand-in for Minecraft's Dialog (not served here): a server-built screen the client shows.
package net.minecraft;

public interface class_11419 {
}
