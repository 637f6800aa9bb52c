// Stand-in for Minecraft's ScreenHandler (not served here): an open menu. The client is told of every slot whose
// stack changed since it was last told.
package net.minecraft;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class class_1703 {
    public final int field_7763;
    /** Host side: the player whose client shows the menu. */
    class_3222 viewer;
    private final Map<Integer, String> shown = new HashMap<>();

    protected class_1703(class_3917<?> type, int syncId) {
        this.field_7763 = syncId;
    }

    /** Every slot's stack. */
    public abstract List<class_1799> method_7602();

    /** A click on a slot; the stand-in moves no stacks. */
    public void method_7593(int slot, int button, class_1713 action, class_1657 player) {
    }

    public void method_7623() {
        List<class_1799> stacks = method_7602();
        for (int i = 0; i < stacks.size(); i++) {
            String now = stacks.get(i).toString();
            if (now.equals(shown.getOrDefault(i, "empty"))) continue;
            shown.put(i, now);
            viewer.field_13987.method_14364(new class_2653(field_7763, i, stacks.get(i)));
        }
    }
}
