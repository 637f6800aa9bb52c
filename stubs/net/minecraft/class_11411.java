// Stand-in for Minecraft's CustomClickActionC2SPacket (not served here): a client posts a custom click action.
package net.minecraft;

import java.util.Optional;

public record class_11411(class_2960 comp_4294, Optional<class_2520> comp_4295) implements class_2596<Object> {
}
