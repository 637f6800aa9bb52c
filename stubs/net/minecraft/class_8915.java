// Stand-in for Minecraft's ServerTickManager (not served here): the stand-in never sprints ticks.
package net.minecraft;

public class class_8915 extends class_8921 {
    public boolean method_54670() {
        return false;
    }
}
