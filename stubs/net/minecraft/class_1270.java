// Stand-in for Minecraft's ScreenHandlerFactory (not served here): makes a player's menu.
package net.minecraft;

@FunctionalInterface
public interface class_1270 {
    class_1703 createMenu(int syncId, class_1661 inventory, class_1657 player);
}
