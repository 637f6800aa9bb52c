// Stand-in for Minecraft's DynamicCustomDialogAction (not served here): a click posts a custom click action with this
// id and the additions, every input's value merged in under its key.
package net.minecraft;

import java.util.Optional;

public record class_11524(class_2960 comp_4397, Optional<class_2487> comp_4398) {
}
