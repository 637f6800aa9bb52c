// Stand-in for Minecraft's CustomPayload (not served here): a mod's own packet, named by its id.
package net.minecraft;

public interface class_8710 extends class_2596<Object> {
    class_9154<? extends class_8710> method_56479();

    /** A payload's id. */
    record class_9154<T extends class_8710>(class_2960 comp_2242) {
    }
}
